package com.dralatix.quickstart.configuration;

/** A list item of a component, itself a component. */
public class QMListItem extends QMComponent {
}
