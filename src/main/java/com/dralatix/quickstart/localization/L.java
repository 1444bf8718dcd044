/*
 * Static table of the event's localized strings. Each getString returns the event's text for a
 * key, or the given fallback when the key is null or has no text.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;

import java.util.Hashtable;

/** The event's localized strings, by key. */
public class L {

    public static final String BUTTON_OK = "BUTTON_OK";
    public static final String BUTTON_CANCEL = "BUTTON_CANCEL";
    public static final String BUTTON_ADD_TO_BRIEFCASE = "BUTTON_ADD_TO_BRIEFCASE";
    public static final String BUTTON_REMOVE_BRIEFCASE = "BUTTON_REMOVE_BRIEFCASE";
    public static final String ALERT_ADD_MESSAGE = "ALERT_ADD_MESSAGE";
    public static final String ALERT_REMOVE_MESSAGE = "ALERT_REMOVE_MESSAGE";

    /** Filled when the event is loaded. */
    public static final Hashtable<String, String> strings = new Hashtable<String, String>();

    public static String getString(String key, String fallback) {
        String text = key == null ? null : strings.get(key);
        return text != null ? text : fallback;
    }

    public static String getString(Context context, String key, int resId) {
        // The resource string is looked up even when the key has event text.
        return getString(key, context.getString(resId));
    }

    public static String formatWithLocalizedKey(String key, String fallbackFormat, Object... args) {
        // The format comes from the event when the key has text, so its placeholders must fit
        // args: the text "%s of %d" with ("a", 2) gives "a of 2".
        return String.format(getString(key, fallbackFormat), args);
    }
}
