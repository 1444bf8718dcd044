/*
 * Drives the tabbed viewer under Robolectric. For each comma-separated path in the pdfs property
 * it adds a tab and idles the main looper, then prints every tab tag the tabs manager holds and
 * the TabHost's current tag.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soldebex.PDF.Controls.PDFViewCtrlTabHostActivity;
import soldebex.PDF.Utils.PDFViewCtrlTabsManager;

/**
 * Starts the tabbed PDF viewer, adds a tab for each PDF file given with -Dpdfs (separated by
 * commas), and prints the tabs and the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFViewCtrlTabHostExample {

    @Test
    public void run() {
        PDFViewCtrlTabHostActivity viewer = Robolectric.buildActivity(PDFViewCtrlTabHostActivity.class).setup().get();
        // split keeps the spaces around names, so "a.pdf, b.pdf" gives the path " b.pdf". A
        // missing property throws NullPointerException.
        for (String path : System.getProperty("pdfs").split(",")) {
            viewer.addTab(path, "");
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (TabHost.TabSpec tab : PDFViewCtrlTabsManager.getInstance().getTabs()) {
            System.out.println("Tab: " + tab.getTag());
        }
        System.out.println("Current: " + ((TabHost) viewer.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
