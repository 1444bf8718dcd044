/*
 * Implements both abstract hooks of QMActivity with empty bodies, so the screen styles and binds
 * nothing.
 */
package com.dralatix.conference.myFavourites;

import com.dralatix.qmactivity.QMActivity;

/** The My lists screen; only its class is referenced here, by the configuration. */
public class MyFavouritesActivity extends QMActivity {

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }
}
