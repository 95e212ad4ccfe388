/*
 * Stands in for the platform's marker interface, which no reachable registry serves. Entities
 * whose setters already fire propertyChanged implement it.
 */
package com.haulmont.cuba.core.sys;

public interface CubaEnhanced {
}
