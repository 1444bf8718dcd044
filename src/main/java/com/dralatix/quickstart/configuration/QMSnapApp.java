/*
 * Application that stores itself as the static instance and then loads the event. The shipped
 * Event.xml and Components.xml assets are copied into the files folder once, the event file is
 * parsed, and then the components are parsed. The database helper is created lazily and shared.
 */
package com.dralatix.quickstart.configuration;

import android.app.Application;
import android.content.Context;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.localization.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's start: it loads the event's configuration. */
public class QMSnapApp extends Application {

    private static QMSnapApp instance;

    private Database database;

    public static QMSnapApp getInstance() {
        return instance;
    }

    public synchronized Database getDatabase() {
        if (database == null) {
            database = new Database(this);
        }
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before loadEvent, because QPUserManagerClassic and Database.get reach the app
        // through getInstance.
        instance = this;
        loadEvent(this);
    }

    /**
     * Copies the shipped event files into the event path when they are not there yet, then
     * loads the event file and Components.xml.
     */
    public static void loadEvent(Context context) {
        QMSnapEvent.setEventPath(context.getFilesDir().getPath());
        try {
            for (String name : new String[] {QMSnapEvent.EVENT_XML, QMComponent.COMPONENT_XML}) {
                File file = new File(QMSnapEvent.getEventPath() + name);
                // Existing files are kept, so a copy already in the files folder wins over the
                // shipped asset.
                if (!file.exists()) {
                    try (InputStream in = context.getAssets().open(name);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            // Any failure, including a missing asset or bad XML, is only logged, and
            // QMComponent.parse still runs afterwards.
            QMSnapEvent.load();
        } catch (Exception e) {
            QL.tag("QMSnapApp").e("Failed to load the event: " + e);
        }
        QMComponent.parse(context);
    }

    public static boolean isLocaleEnabled() {
        return !L.strings.isEmpty();
    }
}
