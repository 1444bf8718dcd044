/*
 * Creates the fixtures the document and tab tests share. It writes a blank one-page PDF into the
 * app files directory, inserts a Documents row and stores an attendee id in the sign-in
 * preferences.
 */
package com.dralatix.conference.document.details;

import android.content.ContentValues;
import android.content.Context;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.activerecord.Database;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/** Rows and files as the rest of the app and sign-in would leave them. */
public class TestDocuments {

    /**
     * Overwrites any file of the same name; try-with-resources closes the PDFBox document once it
     * is saved.
     */
    public static File makePdf(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(file);
        }
        return file;
    }

    /**
     * The document id is always "D-" plus the title, so two rows with the same title share an id.
     * It returns the new row id from SQLite insert, which is -1 if the insert fails.
     */
    static long storeDocument(String title, String url) {
        ContentValues row = new ContentValues();
        row.put("documentId", "D-" + title);
        row.put("title", title);
        row.put("url", url);
        return Database.get().insert(Database.TABLES_INFO.TABLES.Documents.name(), null, row);
    }

    /**
     * commit writes synchronously, so the attendee id can be read as soon as this returns.
     */
    static void signIn(String attendeeId) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(QPUserManagerClassic.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(QPUserManagerClassic.ATTENDEE_ID, attendeeId).commit();
    }
}
