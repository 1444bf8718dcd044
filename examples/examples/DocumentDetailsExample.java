/*
 * Drives the document details screen under Robolectric. It inserts a Documents row for the file
 * named by the pdf system property and starts DocumentDetailsFragmentActivity with that row's id
 * as the ID extra. It then runs the main looper until idle and prints the title, each visible
 * action button and the add_to_favourite menu item. The row's documentId and title are both the
 * file's name, and its url is the file's file URI, so the screen reads a local file.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.widget.TextView;

import com.dralatix.conference.document.details.DocumentDetailsFragmentActivity;
import com.dralatix.lowes.nsm.R;
import com.dralatix.quickstart.activerecord.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The host's part of the app's start: stores a Documents row for the PDF file given with -Dpdf,
 * starts the details screen with that row's id as the Documents list would, and prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDetailsExample {

    @Test
    public void run() {
        // File rejects a null path with NullPointerException, so the run fails at once when -Dpdf
        // is not given.
        File pdf = new File(System.getProperty("pdf"));
        ContentValues row = new ContentValues();
        row.put("documentId", pdf.getName());
        row.put("title", pdf.getName());
        row.put("url", pdf.toURI().toString());
        // insert returns the new row's _id, or -1 when the insert fails, and that value is what
        // the screen receives.
        long id = Database.get().insert(Database.TABLES_INFO.TABLES.Documents.name(), null, row);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailsFragmentActivity.class)
                .putExtra("ID", id);
        DocumentDetailsFragmentActivity screen =
                Robolectric.buildActivity(DocumentDetailsFragmentActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper, so work the screen posted during setup is
        // finished before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((TextView) screen.findViewById(R.id.document_title)).getText());
        for (int button : new int[] {R.id.document_download, R.id.document_cancel, R.id.document_open}) {
            TextView view = (TextView) screen.findViewById(button);
            // The fragment hides the buttons that do not apply with GONE, so only the one or two
            // that apply are printed.
            if (view.isShown()) {
                System.out.println("Button: " + view.getText());
            }
        }
        ActionMenuItemView item = (ActionMenuItemView) screen.findViewById(R.id.add_to_favourite);
        // findViewById gives null when no view with that id is in the hierarchy, and that case
        // prints none.
        System.out.println("Menu item: " + (item == null ? "none" : item.getItemData().getTitle()));
    }
}
