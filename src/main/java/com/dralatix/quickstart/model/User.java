/*
 * Static shortcut to the shared user manager's attendee id.
 */
package com.dralatix.quickstart.model;

import com.dralatix.conference.user.QPUserManagerClassic;

public class User {

    public static String getUserAttendeeId() {
        return QPUserManagerClassic.sharedUserManager().getUserAttendeeId();
    }
}
