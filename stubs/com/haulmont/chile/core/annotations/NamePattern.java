/*
 * Stands in for the platform's NamePattern annotation, which no reachable registry serves. The value
 * is a format, a bar, and the comma separated attributes whose values fill the format, for example
 * "%s|name". InstanceUtils.getInstanceName reads it.
 */
package com.haulmont.chile.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NamePattern {
    String value();
}
