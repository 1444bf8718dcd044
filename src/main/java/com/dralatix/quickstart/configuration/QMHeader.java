package com.dralatix.quickstart.configuration;

/** One <header> of a component in Components.xml. */
public class QMHeader {
}
