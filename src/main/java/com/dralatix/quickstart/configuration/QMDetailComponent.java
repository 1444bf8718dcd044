/*
 * Holds one component's parsed details and looks them up by name in the loaded event's
 * componentDetails table.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Hashtable;

/** A component's entry in Components.xml. */
public class QMDetailComponent {

    String className;
    Hashtable<String, String> arguments = new Hashtable<String, String>();
    ArrayList<QMTab> tabs = new ArrayList<QMTab>();
    ArrayList<QMHeader> headers = new ArrayList<QMHeader>();
    /**
     * Stays true unless the parser reads homeButtonVisible="false".
     */
    boolean homeButtonVisible = true;

    public boolean isHomeButtonVisible() {
        return homeButtonVisible;
    }

    /** Null when the details are not parsed or have no entry for that name. */
    public static QMDetailComponent getDetailComponentByName(String name) {
        Hashtable<String, QMDetailComponent> details = QMSnapEvent.COMPONENTS.componentDetails;
        return details == null || name == null ? null : details.get(name);
    }
}
