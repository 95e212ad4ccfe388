/*
 * Stands in for the platform's InstanceUtils, which no reachable registry serves. It holds the two
 * helpers the entities rely on: the comparison their setters make before firing propertyChanged,
 * and the instance name built from their @NamePattern.
 */
package com.haulmont.chile.core.model.utils;

import com.haulmont.chile.core.annotations.NamePattern;

import java.util.Objects;

public final class InstanceUtils {

    private InstanceUtils() {
    }

    /**
     * True for the same object or for equal values, so that a setter given an equal value fires no
     * event. Either value may be null.
     */
    public static boolean propertyValueEquals(Object oldValue, Object newValue) {
        return Objects.equals(oldValue, newValue);
    }

    /**
     * Fills the format before the bar of the class's @NamePattern with the attributes named after
     * it, each read through the instance's getter. An instance without a pattern gives its
     * toString.
     */
    public static String getInstanceName(Object instance) {
        NamePattern namePattern = instance.getClass().getAnnotation(NamePattern.class);
        if (namePattern == null) {
            return String.valueOf(instance);
        }
        String pattern = namePattern.value();
        int bar = pattern.indexOf('|');
        String[] attributes = pattern.substring(bar + 1).split(",");
        Object[] values = new Object[attributes.length];
        try {
            for (int i = 0; i < attributes.length; i++) {
                String attribute = attributes[i].trim();
                String getter = "get" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
                values[i] = instance.getClass().getMethod(getter).invoke(instance);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the name pattern " + pattern + " of " + instance.getClass(), e);
        }
        return String.format(pattern.substring(0, bar), values);
    }
}
