/*
 * SQLiteOpenHelper for event.db at version 1 that creates the Documents and MyFavourites tables.
 * The enum constant names are the table names, and get opens the running app's single helper for
 * writing.
 */
package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralatix.quickstart.configuration.QMSnapApp;

/** The app's SQLite database. */
public class Database extends SQLiteOpenHelper {

    public static class TABLES_INFO {
        public enum TABLES {
            /**
             * Each constant's name() is used as the SQL table name in queries, so it must match
             * the CREATE TABLE statements.
             */
            Documents("Document"),
            MyFavourites("MyFavourite");

            private final String objectName;

            TABLES(String objectName) {
                this.objectName = objectName;
            }

            /** The simple class name of the table's records. */
            public String getObjectName() {
                return objectName;
            }
        }
    }

    public Database(Context context) {
        super(context, "event.db", null, 1);
    }

    /** The database of the running app. */
    public static SQLiteDatabase get() {
        return QMSnapApp.getInstance().getDatabase().getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Documents (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " documentId TEXT, title TEXT, url TEXT)");
        db.execSQL("CREATE TABLE MyFavourites (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " attendeeId TEXT, objectType TEXT, objectId TEXT, active INTEGER DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
