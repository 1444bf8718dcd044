/*
 * Holds the class name read from a classMapping element. Only code in the configuration package
 * can create one.
 */
package com.dralatix.quickstart.configuration;

/** The class that a component name maps to. */
public class QMClassMapping {

    private final String className;

    QMClassMapping(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
