/*
 * A Documents row by _id whose objectId is its documentId column, read lazily on first use.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class Document extends ActiveRecord {

    public Document(long _id) {
        super(Database.TABLES_INFO.TABLES.Documents, _id);
    }

    @Override
    public String getObjectId() {
        return getString("documentId");
    }
}
