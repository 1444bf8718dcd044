package com.dralatix.quickstart.configuration;

/** One <tab> of a component in Components.xml. */
public class QMTab {
}
