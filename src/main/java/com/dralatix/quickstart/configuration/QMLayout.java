/*
 * Immutable icon and order values, created only inside the configuration package while the event
 * loads.
 */
package com.dralatix.quickstart.configuration;

/** A component's icon and order on the home screen, keyed by component id. */
public class QMLayout {

    private final String icon;
    private final int order;

    QMLayout(String icon, int order) {
        this.icon = icon;
        this.order = order;
    }

    public String getIcon() {
        return icon;
    }

    public int getOrder() {
        return order;
    }
}
