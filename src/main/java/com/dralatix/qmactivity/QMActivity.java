/*
 * Base for the app's screens. Subclasses supply styleViews and bindContents, and may override
 * getMenuItemIsVisible and getAnalyticsParams. Before the options menu shows, each item's
 * visibility comes from getMenuItemIsVisible, always called with a null header. Details screens
 * start from a component's details class name looked up by component name. Analytics events are
 * written as debug lines named by the component's analytics name.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.localization.L;

/** The base of the app's screens. */
public abstract class QMActivity extends ActionBarActivity {

    protected abstract void styleViews();

    protected abstract void bindContents();

    public String[] getAnalyticsParams() {
        return new String[0];
    }

    protected boolean getMenuItemIsVisible(int menuId, QMHeader header) {
        // By default every item is shown; subclasses hide items by id.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId(), null));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /** Each item's title is the event's text keyed by the item id's resource entry name. */
    protected void updateOptionsMenuTitle(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // An item with id add_to_favourite takes the event string keyed add_to_favourite as
            // its title, and keeps its current title when the event has no such string.
            String key = getResources().getResourceEntryName(item.getItemId());
            item.setTitle(L.getString(key, String.valueOf(item.getTitle())));
        }
    }

    /** Starts the details screen of the named component. */
    protected void launchDetailsActivity(Bundle bundle, String componentName) {
        Intent intent = new Intent();
        intent.setClassName(this, QMComponent.getComponentByName(componentName).getDetailsClassName());
        // The bundle's extras become the intent's extras, so the details screen reads them under
        // the same keys.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** No analytics service is part of this code: the event goes to the log. */
    protected void reportAnalytics(String action, String[] params) {
        QMComponent component = QMComponent.getComponentWithClassRecursive(getClass());
        // Falls back to the class's simple name when no component maps to this class.
        String name = component != null ? component.getAnalyticsName() : getClass().getSimpleName();
        // The params are joined with commas, so an empty array adds nothing after the action's
        // trailing space.
        QL.with(this).d("Analytics " + name + " " + action + " " + TextUtils.join(",", params));
    }

    protected void reportAnalyticsWithName(String componentName, String action, String objectId) {
        QMComponent component = QMComponent.getComponentByName(componentName);
        // An unknown component name is logged as given.
        String name = component != null ? component.getAnalyticsName() : componentName;
        QL.with(this).d("Analytics " + name + " " + action + " " + objectId);
    }
}
