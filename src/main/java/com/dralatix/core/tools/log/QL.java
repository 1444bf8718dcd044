/*
 * A small log wrapper: with tags entries by the object's fully qualified class name, tag uses a
 * given string, and d and e write debug and error entries.
 */
package com.dralatix.core.tools.log;

import android.util.Log;

/** Writes to android.util.Log under an object's class name or a tag. */
public class QL {

    private final String tag;

    private QL(String tag) {
        this.tag = tag;
    }

    public static QL with(Object object) {
        return new QL(object.getClass().getName());
    }

    public static QL tag(String tag) {
        return new QL(tag);
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void e(String message) {
        Log.e(tag, message);
    }
}
