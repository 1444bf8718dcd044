/*
 * A MyFavourites row identified by attendee, object type and object id. New favourites start
 * unsaved with id 0 and active 1, so save inserts them. isMyFavouriteInDB counts active matches,
 * and inactivate sets active to 0 on every match rather than deleting rows.
 */
package com.dralatix.quickstart.model;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/** An object that an attendee added to one of the My lists. */
public class MyFavourite extends ActiveRecord {

    private static final String MATCH = "attendeeId = ? AND objectType = ? AND objectId = ?";

    public MyFavourite(String objectId, String attendeeId, String objectType) {
        // Id 0 makes save insert. Because values are set here, getString never queries for this
        // unsaved record.
        super(Database.TABLES_INFO.TABLES.MyFavourites, 0);
        values = new ContentValues();
        values.put("objectId", objectId);
        values.put("attendeeId", attendeeId);
        values.put("objectType", objectType);
        values.put("active", 1);
    }

    public static MyFavourite create(ActiveRecord record, String attendeeId) {
        // The type is the record's simple class name, so a Document is stored with objectType
        // Document.
        return new MyFavourite(record.getObjectId(), attendeeId, record.getClass().getSimpleName());
    }

    /** True when an active row matches. */
    public static boolean isMyFavouriteInDB(String attendeeId, String objectType, String objectId) {
        return DatabaseUtils.queryNumEntries(Database.get(), Database.TABLES_INFO.TABLES.MyFavourites.name(),
                MATCH + " AND active = 1", new String[] {attendeeId, objectType, objectId}) > 0;
    }

    @Override
    public String getObjectId() {
        return getString("objectId");
    }

    /** Every row that matches this favourite becomes inactive. */
    public void inactivate() {
        ContentValues inactive = new ContentValues();
        inactive.put("active", 0);
        // Matches by the three columns rather than by _id, so it works on an unsaved instance and
        // also switches off duplicate rows.
        Database.get().update(Database.TABLES_INFO.TABLES.MyFavourites.name(), inactive, MATCH,
                new String[] {getString("attendeeId"), getString("objectType"), getObjectId()});
    }
}
