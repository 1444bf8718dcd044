/*
 * Tests PDFViewCtrlTabHostActivity together with the singleton PDFViewCtrlTabsManager, which keeps
 * tabs across activities, so startHost empties it first. Tabs are tagged by file path. addPdf
 * writes a PDF and opens it as a tab. hostTabs reads the tags from the tab widget and managerTabs
 * reads them from the manager, so the two can be compared. close finds a tab by its label and
 * presses its close button. Host counts how often the last tab is closed.
 */
package soldebex.PDF.Controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dralatix.conference.document.details.TestDocuments;
import com.soldebex.pdf.tools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import soldebex.PDF.Utils.PDFViewCtrlTabsManager;

@RunWith(RobolectricTestRunner.class)
public class PDFViewCtrlTabHostActivityTest {

    /**
     * Records each onLastTabClosed call instead of running the default behaviour, so a test can
     * count them.
     */
    public static class Host extends PDFViewCtrlTabHostActivity {
        int lastTabClosed;

        @Override
        protected void onLastTabClosed() {
            lastTabClosed++;
        }
    }

    private Host host;

    @Before
    public void startHost() {
        // Removes tabs left by earlier tests, since the manager instance persists in the process.
        for (TabHost.TabSpec tab : PDFViewCtrlTabsManager.getInstance().getTabs()) {
            PDFViewCtrlTabsManager.getInstance().removeTab(RuntimeEnvironment.getApplication(), tab.getTag());
        }
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String addPdf(String name) throws IOException {
        String path = TestDocuments.makePdf(name).getPath();
        host.addTab(path, "");
        idle();
        return path;
    }

    private List<String> hostTabs() {
        List<String> tags = new ArrayList<String>();
        // Reads each tag by selecting its tab, so calling this leaves the last tab selected.
        for (int i = 0; i < host.mTabHost.getTabWidget().getTabCount(); i++) {
            host.mTabHost.setCurrentTab(i);
            tags.add(host.mTabHost.getCurrentTabTag());
        }
        return tags;
    }

    private List<String> managerTabs() {
        List<String> tags = new ArrayList<String>();
        for (TabHost.TabSpec tab : PDFViewCtrlTabsManager.getInstance().getTabs()) {
            tags.add(tab.getTag());
        }
        return tags;
    }

    private void close(String tag) {
        TabWidget tabs = host.mTabHost.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView name = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_pdfviewctrl_text);
            // The label shows only the end of the path, so a tag matches when it ends with the
            // label text. The first match is closed, and nothing happens when no label matches.
            if (tag.endsWith(name.getText().toString())) {
                tabs.getChildTabViewAt(i).findViewById(R.id.tab_pdfviewctrl_close_button).performClick();
                idle();
                return;
            }
        }
    }

    @Test
    public void tabsOpenSwitchAndClose() throws Exception {
        String a = addPdf("a.pdf");
        String b = addPdf("b.pdf");
        String c = addPdf("c.pdf");
        // A directory and a nonexistent path add no tab, so the manager lists only a, b and c. The
        // first tab added stays current.
        host.addTab(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "");
        host.addTab(a + ".missing", "");
        assertEquals(List.of(a, b, c), managerTabs());
        assertEquals(a, host.mTabHost.getCurrentTabTag());
        assertEquals(a, host.getCurrentPDFViewCtrlFragment().getPDFViewCtrl().getDoc().getFileName());

        host.setCurrentTab(c);
        idle();
        host.setCurrentTab(b);
        idle();
        assertEquals(b, host.getCurrentPDFViewCtrlFragment().getPDFViewCtrl().getDoc().getFileName());
        // The selected tab has dark text and the selected border, and the others have light text
        // and the plain border.
        int dark = host.getResources().getColor(R.color.tools_dark_gray);
        int light = host.getResources().getColor(R.color.tools_light_gray);
        View selected = host.mTabHost.getTabWidget().getChildTabViewAt(1);
        View other = host.mTabHost.getTabWidget().getChildTabViewAt(0);
        assertEquals(dark, ((TextView) selected.findViewById(R.id.tab_pdfviewctrl_text)).getCurrentTextColor());
        assertEquals(light, ((TextView) other.findViewById(R.id.tab_pdfviewctrl_text)).getCurrentTextColor());
        assertEquals(R.drawable.border_tab_selected, shadowOf(selected.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.border_tab, shadowOf(other.getBackground()).getCreatedFromResId());

        // b was viewed last, then c before it: closing b falls back to c, not to its neighbour a
        close(b);
        assertEquals(c, host.mTabHost.getCurrentTabTag());
        assertEquals(c, PDFViewCtrlTabsManager.getLatestViewedTabTag(host));
        assertEquals(managerTabs(), hostTabs());
        assertEquals(List.of(a, c), managerTabs());

        // Closing a tab while others remain does not call onLastTabClosed. Closing the final one
        // calls it once and clears the latest-viewed tag.
        close(a);
        assertEquals(0, host.lastTabClosed);
        close(c);
        assertEquals(1, host.lastTabClosed);
        assertTrue(managerTabs().isEmpty());
        assertNull(PDFViewCtrlTabsManager.getLatestViewedTabTag(host));
    }

    @Test
    public void tabBarHidesAndShows() throws IOException {
        addPdf("a.pdf");
        TabWidget tabs = host.mTabHost.getTabWidget();
        // Idling for a second lets the hide and show take effect before the visibility is checked.
        host.toggleTabWidgetVisibility(56, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, tabs.getVisibility());
        host.toggleTabWidgetVisibility(56, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // With single-tab hiding on and one tab open, a show request leaves the bar hidden
        // straight away. After a second tab, the bar shows.
        host.mHideTabWidgetForSingleTab = true;
        host.toggleTabWidgetVisibility(0, true);
        assertEquals(View.GONE, tabs.getVisibility());
        addPdf("b.pdf");
        host.toggleTabWidgetVisibility(0, true);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }
}
