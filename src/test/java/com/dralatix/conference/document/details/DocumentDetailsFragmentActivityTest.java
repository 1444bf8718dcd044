/*
 * Drives DocumentDetailsFragmentActivity under Robolectric, using rows stored through
 * TestDocuments and, for downloads, a local JDK HttpServer. Each test starts the activity with a
 * document row id under "ID" and idles the main looper so setup work has run. It then checks
 * button visibility, the favourite menu item's title and icon, MyFavourites rows and log output.
 * The server sends the first 100 bytes of a PDF and, for slow.pdf, blocks on the shared latch
 * until a test or teardown releases it. This lets tests see the cancel state mid-download. waitFor
 * polls while idling the looper, because download results arrive from another thread.
 */
package com.dralatix.conference.document.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.lowes.nsm.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MyFavourite;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DocumentDetailsFragmentActivityTest {

    /**
     * Assigned by each serve call and stopped in teardown; stays null in tests that never serve.
     */
    private HttpServer server;
    /**
     * Holds the slow.pdf handler between its first 100 bytes and the rest. Once counted down,
     * every later await returns at once, so only the first slow download in a test can be held.
     */
    private final CountDownLatch slow = new CountDownLatch(1);

    @After
    public void stopServer() {
        // Releasing the latch before stopping lets a handler still waiting in await finish at once
        // instead of sitting out its 10-second timeout.
        slow.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Puts the Documents row id under "ID", runs the activity through setup and idles the main
     * looper so posted work has run before assertions. It returns the controller, not the
     * activity, so a test can recreate the screen.
     */
    private static ActivityController<DocumentDetailsFragmentActivity> controller(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailsFragmentActivity.class)
                .putExtra("ID", id);
        ActivityController<DocumentDetailsFragmentActivity> controller =
                Robolectric.buildActivity(DocumentDetailsFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static DocumentDetailsFragmentActivity start(long id) {
        return controller(id).get();
    }

    private static MenuItem favouriteItem(DocumentDetailsFragmentActivity activity) {
        // The action view is absent when the menu item is not shown, so this returns null instead
        // of throwing; the hidden-component test relies on that.
        ActionMenuItemView view = (ActionMenuItemView) activity.findViewById(R.id.add_to_favourite);
        return view == null ? null : view.getItemData();
    }

    /**
     * Relies on the favourite click having opened an AlertDialog, which is taken as the latest one
     * shown and confirmed with its positive button. Idling afterwards lets the add or remove work
     * and the menu refresh finish.
     */
    private static void confirm(DocumentDetailsFragmentActivity activity) {
        activity.findViewById(R.id.add_to_favourite).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(DocumentDetailsFragmentActivity activity, int buttonId) {
        return activity.findViewById(buttonId).getVisibility() == View.VISIBLE;
    }

    /**
     * Checks the condition at most every 20 ms for up to 10 seconds, failing with "timed out"
     * after that. Each round idles the main looper so results posted from the download thread
     * reach the views.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsTheStoredDocument() throws Exception {
        // The file: URL is only stored, not fetched, so a fresh screen shows just the download
        // button.
        DocumentDetailsFragmentActivity activity = start(TestDocuments.storeDocument("Handbook", "file:/none.pdf"));
        assertEquals("Handbook", ((TextView) activity.findViewById(R.id.document_title)).getText().toString());
        assertTrue(shown(activity, R.id.document_download));
        assertFalse(shown(activity, R.id.document_cancel));
        assertFalse(shown(activity, R.id.document_open));
        assertEquals("Add to My Documents", favouriteItem(activity).getTitle().toString());
    }

    @Test
    public void addsToAndRemovesFromMyDocuments() throws Exception {
        // Favourites are keyed by the signed-in attendee, so "A-1" has to be stored before the
        // add.
        TestDocuments.signIn("A-1");
        DocumentDetailsFragmentActivity activity = start(TestDocuments.storeDocument("Handbook", "file:/none.pdf"));
        confirm(activity);
        // storeDocument prefixes the title with "D-", which gives the document id "D-Handbook".
        assertTrue(MyFavourite.isMyFavouriteInDB("A-1", "Document", "D-Handbook"));
        assertEquals("Remove from My Documents", favouriteItem(activity).getTitle().toString());
        assertEquals(R.drawable.button_remove, shadowOf(favouriteItem(activity).getIcon()).getCreatedFromResId());
        // get(0) reads the first entry for each tag, so the add must be the first thing logged
        // under both tags.
        assertTrue(ShadowLog.getLogsForTag("GameSubmitUtility").get(0).msg.contains("myBriefcase"));
        assertTrue(ShadowLog.getLogsForTag(DocumentDetailsFragmentActivity.class.getName()).get(0).msg
                .contains("Documents add:primary D-Handbook"));

        // A second confirm on the same screen removes the favourite and restores the add icon and
        // title.
        confirm(activity);
        assertEquals(R.drawable.button_add, shadowOf(favouriteItem(activity).getIcon()).getCreatedFromResId());
        assertFalse(MyFavourite.isMyFavouriteInDB("A-1", "Document", "D-Handbook"));
        assertEquals("Add to My Documents", favouriteItem(activity).getTitle().toString());

        // This confirm adds the document again, and the next line presses the same dialog's
        // positive button a second time.
        confirm(activity);
        // the add dialog confirmed a second time adds no second row
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After add, remove, add and the repeated press, exactly one row is active and two rows
        // exist in total, so the extra press created nothing.
        assertEquals(1, DatabaseUtils.queryNumEntries(Database.get(), "MyFavourites", "active = 1"));
        assertEquals(2, DatabaseUtils.queryNumEntries(Database.get(), "MyFavourites"));
    }

    @Test
    public void theItemIsHiddenWithoutADocumentFavouritesComponent() throws Exception {
        // Overwrites the components XML in the event directory so My Documents favours Speaker
        // instead of Document, then reloads the event before the screen starts.
        try (FileWriter out = new FileWriter(QMSnapEvent.getEventPath() + QMComponent.COMPONENT_XML)) {
            out.write("<components><component name='My Documents'>"
                    + "<argument name='FavouriteType'>Speaker</argument></component></components>");
        }
        QMSnapApp.loadEvent(RuntimeEnvironment.getApplication());
        assertNull(favouriteItem(start(TestDocuments.storeDocument("Handbook", "file:/none.pdf"))));
    }

    /**
     * Binds to loopback port 0 so the OS picks a free port, and returns the URL for the given name
     * on that port. It assumes the generated PDF is longer than 100 bytes, since the first write
     * takes exactly 100.
     */
    private String serve(String name) throws Exception {
        byte[] pdf = Files.readAllBytes(TestDocuments.makePdf("source.pdf").toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/missing.pdf")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A length of 0 means the body is streamed with no declared size, so the first 100
                // bytes can be flushed before the rest exists.
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(pdf, 0, 100);
                    out.flush();
                    if (path.equals("/slow.pdf")) {
                        // Only slow.pdf waits here, for at most 10 seconds, which keeps the
                        // download in progress while the test looks at the cancel button.
                        slow.await(10, TimeUnit.SECONDS);
                    }
                    out.write(pdf, 100, pdf.length - 100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag on the server thread; the rest of the body is
                    // then never written.
                    Thread.currentThread().interrupt();
                }
            }
            // Ends the exchange in both branches so the client sees the response finish.
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    @Test
    public void downloadsAndOpensTheDocument() throws Exception {
        // Stores a real http URL this time, so the download button fetches from the local server.
        long id = TestDocuments.storeDocument("Handbook", serve("doc.pdf"));
        DocumentDetailsFragmentActivity activity = start(id);
        activity.findViewById(R.id.document_download).performClick();
        // The open button only appears once the download has finished.
        waitFor(() -> shown(activity, R.id.document_open));
        assertFalse(shown(activity, R.id.document_download));

        activity.findViewById(R.id.document_open).performClick();
        // Opening starts PDFActivity with the same row id and a local file path. A size above 100
        // shows the whole body arrived, not just the first chunk.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("ID", 0));
        assertTrue(Files.size(new File(intent.getStringExtra(QMBundleKeys.PDF_PATH)).toPath()) > 100);
    }

    @Test
    public void cancelledAndFailedDownloadsLeaveNoFile() throws Exception {
        // Covers two failures in one test: slow.pdf is cancelled mid-stream and missing.pdf gets a
        // 404. Each round serves afresh and stops its own server at the end.
        for (String name : new String[] {"slow.pdf", "missing.pdf"}) {
            DocumentDetailsFragmentActivity activity = start(TestDocuments.storeDocument(name, serve(name)));
            activity.findViewById(R.id.document_download).performClick();
            if (name.equals("slow.pdf")) {
                waitFor(() -> shown(activity, R.id.document_cancel));
                activity.findViewById(R.id.document_cancel).performClick();
                // Releases the held handler after the cancel so the server thread can finish.
                slow.countDown();
            }
            // Both failures return the screen to the download state with no cancel button.
            waitFor(() -> shown(activity, R.id.document_download));
            assertFalse(shown(activity, R.id.document_cancel));
            // No file whose name starts with the "D-" document-id prefix may remain in the files
            // directory after a cancelled or failed download.
            assertEquals(0, activity.getFilesDir().list((dir, file) -> file.startsWith("D-")).length);
            server.stop(0);
        }
    }

    @Test
    public void aRecreatedScreenKeepsTheRunningDownload() throws Exception {
        long id = TestDocuments.storeDocument("Handbook", serve("slow.pdf"));
        // Keeps the controller so the same screen can be recreated.
        ActivityController<DocumentDetailsFragmentActivity> first = controller(id);
        first.get().findViewById(R.id.document_download).performClick();
        waitFor(() -> shown(first.get(), R.id.document_cancel));
        // The download is still held by the latch while the activity is torn down and rebuilt.
        first.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // After recreate, get returns the new activity instance, which must still show cancel and
        // then reach open once the latch is released.
        DocumentDetailsFragmentActivity second = first.get();
        assertTrue(shown(second, R.id.document_cancel));
        slow.countDown();
        waitFor(() -> shown(second, R.id.document_open));
    }
}
