/*
 * Base for screens that show one record. It holds the record in mDetailObject, offers an
 * observable through which the screen's parts are notified, and inflates details_menu as the
 * options menu. Subclasses implement refresh and may override setupActivity.
 */
package com.dralatix.qmactivity.details;

import android.view.Menu;

import com.dralatix.lowes.nsm.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.Observable;

/** The base of the screens that show one record. */
public abstract class QMDetailsActivity extends QMActivity {

    /** Tells its observers of every notification. */
    public static class DetailsObservable extends Observable {
        @Override
        public void notifyObservers(Object code) {
            // Observable notifies only after setChanged, so calling it here makes every
            // notifyObservers call reach the observers.
            setChanged();
            super.notifyObservers(code);
        }
    }

    protected ActiveRecord mDetailObject;

    protected final DetailsObservable mObservable = new DetailsObservable();

    /** What the screen's parts observe for the screen's events. */
    public Observable getObservable() {
        return mObservable;
    }

    protected void setupActivity() {
    }

    public abstract void refresh();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's visibility is set by QMActivity.onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.details_menu, menu);
        return true;
    }
}
