/*
 * Maps one row of a table by _id. Values load lazily on the first getString and stay cached until
 * invalidate. save writes the cached values back, inserting when _id is 0 or less and keeping the
 * new id.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/** A row of one table, loaded by _id when first read. */
public abstract class ActiveRecord {

    private final Database.TABLES_INFO.TABLES table;
    private long _id;
    protected ContentValues values;

    protected ActiveRecord(Database.TABLES_INFO.TABLES table, long _id) {
        this.table = table;
        this._id = _id;
    }

    public long getId() {
        return _id;
    }

    /** The id by which other tables refer to this record. */
    public abstract String getObjectId();

    /** Null when the row or the column has no value. */
    public String getString(String column) {
        if (values == null) {
            // Assigned before the query, so a missing row leaves an empty set, and later reads
            // return null without querying again.
            values = new ContentValues();
            try (Cursor cursor = Database.get().query(table.name(), null, "_id = ?",
                    new String[] {String.valueOf(_id)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                }
            }
        }
        return values.getAsString(column);
    }

    /** Inserts the record, or updates its row when it has one. */
    public void save() {
        ContentValues row = new ContentValues(values);
        // The copy leaves out _id, so the primary key is never written by hand.
        row.remove("_id");
        if (_id > 0) {
            Database.get().update(table.name(), row, "_id = ?", new String[] {String.valueOf(_id)});
        } else {
            // insertOrThrow raises SQLException on failure, so _id is never set to -1 here.
            _id = Database.get().insertOrThrow(table.name(), null, row);
        }
    }

    /** Drops the loaded values, so the next read loads the row again. */
    public void invalidate() {
        values = null;
    }
}
