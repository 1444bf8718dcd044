/*
 * Reads the attendee id from the app's private User preferences through one shared instance. Being
 * logged in means that id is non-empty.
 */
package com.dralatix.conference.user;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.QMSnapApp;

/** The signed-in attendee, as sign-in stored it in the app's SharedPreferences. */
public class QPUserManagerClassic {

    public static final String PREFERENCES = "User";
    public static final String ATTENDEE_ID = "attendeeId";

    private static final QPUserManagerClassic SHARED = new QPUserManagerClassic();

    public static QPUserManagerClassic sharedUserManager() {
        return SHARED;
    }

    /** "" when nobody signed in. */
    public String getUserAttendeeId() {
        // Reads on every call, so a later sign-in or sign-out shows at once. It needs
        // QMSnapApp.onCreate to have run first, because that is where getInstance gets its value.
        return QMSnapApp.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(ATTENDEE_ID, "");
    }

    public boolean getUserLoggedIn() {
        return !TextUtils.isEmpty(getUserAttendeeId());
    }
}
