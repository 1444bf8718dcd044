/*
 * Runs PDFActivity on a blank one-page PDF and checks the title, menu tools, touch-placed
 * annotations, saving, emailing and how lifecycle calls reach PDFViewCtrl. start stores a
 * Documents row with a file: URL, launches with both the path and the row id, keeps the viewer and
 * idles the looper. click and touch act on the activity menu and the viewer. annotations reads the
 * subtypes back from the PDFBox document the viewer holds, so results are checked in the live
 * document rather than on disk unless a save is involved.
 */
package com.dralatix.conference.document.details;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.lowes.nsm.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.MyFavourite;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import soldebex.PDF.PDFViewCtrl;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

    /**
     * Set only by startWithPdf; it stays null in the bad-path test.
     */
    private File pdf;
    private ActivityController<PDFActivity> controller;
    private PDFActivity activity;
    private PDFViewCtrl view;

    /**
     * The title shown ("Handbook") comes from the stored row found through "ID", while the file
     * opened comes from PDF_PATH.
     */
    private void start(String path) throws IOException {
        long id = TestDocuments.storeDocument("Handbook", "file:" + path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra(QMBundleKeys.PDF_PATH, path).putExtra("ID", id);
        controller = Robolectric.buildActivity(PDFActivity.class, intent).setup();
        activity = controller.get();
        view = (PDFViewCtrl) activity.findViewById(R.id.pdfviewctrl);
        idle();
    }

    private void startWithPdf() throws IOException {
        pdf = TestDocuments.makePdf("handbook.pdf");
        start(pdf.getPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    private void touch(int action, float x, float y) {
        // Both times are 0 and the meta state is 0, giving a single-pointer event at (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap() {
        // Touches the point (50, 50) and lifts at the same point, which places whatever the
        // current tool adds.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
    }

    private List<String> annotations() throws IOException {
        List<String> subtypes = new ArrayList<String>();
        // Reads page 0 only, which is the sole page makePdf creates.
        for (PDAnnotation annotation : view.getDoc().getPDDocument().getPage(0).getAnnotations()) {
            subtypes.add(annotation.getSubtype());
        }
        return subtypes;
    }

    @Test
    public void opensTheDocumentWithItsTitle() throws Exception {
        startWithPdf();
        assertEquals(pdf.getPath(), view.getDoc().getFileName());
        assertEquals("Handbook", activity.getTitle().toString());
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Save is offered and the newnote item is hidden.
        assertTrue(menu.findItem(R.id.save_file).isVisible());
        assertFalse(menu.findItem(R.id.newnote).isVisible());
    }

    @Test
    public void aBadPathSaysSoAndClosesTheViewer() throws IOException {
        // The file does not exist, so no document loads, a toast is shown and the activity
        // finishes. The closing tap must not throw while no document is loaded.
        start(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.pdf").getPath());
        assertNull(view.getDoc());
        assertEquals("Could not open the document", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        tap();
    }

    @Test
    public void menuToolsAnnotateWhereTouched() throws IOException {
        startWithPdf();
        // Each tool is chosen from the menu and then placed with one tap. Subtypes come back in
        // click order: stickynote gives Text, freetext gives FreeText and highlight gives
        // Highlight.
        int[] items = {R.id.stickynote, R.id.freetext, R.id.highlight};
        for (int item : items) {
            click(item);
            tap();
        }
        assertEquals(List.of("Text", "FreeText", "Highlight"), annotations());
        assertTrue(view.getDoc().isModified());
    }

    @Test
    public void freehandTogglesDrawingAndCommitsTheStroke() throws IOException {
        startWithPdf();
        View freehand = activity.findViewById(R.id.freehand);
        // The first freehand click selects the tool. The stroke that follows adds nothing until a
        // second click deselects it and commits one Ink annotation. A later tap adds nothing more.
        click(R.id.freehand);
        assertTrue(freehand.isSelected());
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 40, 60);
        touch(MotionEvent.ACTION_UP, 80, 90);
        assertTrue(annotations().isEmpty());

        click(R.id.freehand);
        assertFalse(freehand.isSelected());
        assertEquals(List.of("Ink"), annotations());
        tap();
        assertEquals(1, annotations().size());
    }

    @Test
    public void pickingFromTheAnnotationListClosesIt() throws IOException {
        startWithPdf();
        click(R.id.stickynote);
        tap();
        click(R.id.viewAnnotations);
        // The annotation list is a DialogFragment tagged "dialog" whose view is a ListView with
        // one row for the sticky note. Picking the row must remove the fragment.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView list = (ListView) dialog.getView();
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list, 0, 0);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    private static long favourites() {
        // Counts every MyFavourites row, active or not.
        return DatabaseUtils.queryNumEntries(Database.get(), Database.TABLES_INFO.TABLES.MyFavourites.name());
    }

    @Test
    public void saveWritesAModifiedDocumentAndAddsItToMyDocuments() throws Exception {
        TestDocuments.signIn("A-1");
        startWithPdf();
        byte[] unmodified = Files.readAllBytes(pdf.toPath());
        click(R.id.save_file);
        // Saving an unchanged document leaves the file byte for byte as it was and adds no
        // favourite.
        assertArrayEquals(unmodified, Files.readAllBytes(pdf.toPath()));
        assertEquals(0, favourites());

        click(R.id.stickynote);
        tap();
        click(R.id.save_file);
        // After a sticky note, the save writes it to disk and adds the document to the signed-in
        // attendee's favourites.
        try (PDDocument saved = Loader.loadPDF(pdf)) {
            assertEquals(1, saved.getPage(0).getAnnotations().size());
        }
        assertTrue(MyFavourite.isMyFavouriteInDB("A-1", "Document", "D-Handbook"));

        tap();
        click(R.id.save_file);
        // A further tap and save still leaves a single favourite row.
        assertEquals(1, favourites());
    }

    @Test
    public void aReadOnlyFileIsNotWritten() throws Exception {
        startWithPdf();
        byte[] original = Files.readAllBytes(pdf.toPath());
        // Requires setReadOnly to succeed before relying on it.
        assertTrue(pdf.setReadOnly());
        // root may write to any file that is not immutable
        boolean immutable = pdf.canWrite()
                && new ProcessBuilder("chattr", "+i", pdf.getPath()).start().waitFor() == 0;
        // The finally clears the immutable attribute only if it was set, so the file can be
        // changed or removed afterwards.
        try {
            click(R.id.stickynote);
            tap();
            click(R.id.save_file);
            // The file keeps its original bytes and the user is told the save failed.
            assertArrayEquals(original, Files.readAllBytes(pdf.toPath()));
            assertEquals("Did not save document", ShadowToast.getTextOfLatestToast());
        } finally {
            if (immutable) {
                new ProcessBuilder("chattr", "-i", pdf.getPath()).start().waitFor();
            }
        }
    }

    @Test
    public void emailSendsTheFileUri() throws IOException {
        startWithPdf();
        click(R.id.email);
        // Email starts a chooser that wraps an ACTION_SEND of type application/pdf carrying the
        // file's file: Uri as its stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void lifecycleReachesTheViewer() throws IOException {
        startWithPdf();
        // Pause and resume must reach the viewer's paused state.
        controller.pause();
        assertTrue(view.isPaused());
        controller.resume();
        assertFalse(view.isPaused());

        PDDocument document = view.getDoc().getPDDocument();
        Object cache = document.getResourceCache();
        // A low-memory call must give the PDFBox document a new resource cache object.
        activity.onLowMemory();
        assertNotSame(cache, document.getResourceCache());

        // Destroying the activity clears the viewer's document and closes the underlying PDFBox
        // document.
        controller.pause().stop().destroy();
        assertNull(view.getDoc());
        assertTrue(document.getDocument().isClosed());
    }
}
