/*
 * Only a nested enum of note sources, with the single value DOCUMENT_TYPE.
 */
package com.dralatix.quickstart.model;

public class MyNote {

    /** What a note was written about. */
    public enum FROM_TYPE {
        DOCUMENT_TYPE
    }
}
