// Stand-in for the PDF tools library, which can't be had: written from its callers.
package soldebex.PDF.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The open tabs, keyed by tag in the order added, and the order in which they were viewed, which
 * is kept in the app's SharedPreferences.
 */
public class PDFViewCtrlTabsManager {

    private static final String PREFERENCES = "PDFViewCtrlTabsManager";
    private static final String VIEWED = "viewed";
    private static final PDFViewCtrlTabsManager INSTANCE = new PDFViewCtrlTabsManager();

    private final LinkedHashMap<String, TabHost.TabSpec> mTabs = new LinkedHashMap<String, TabHost.TabSpec>();

    public static PDFViewCtrlTabsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTab(String tag, TabHost.TabSpec tabSpec) {
        mTabs.put(tag, tabSpec);
    }

    public synchronized void removeTab(Context context, String tag) {
        mTabs.remove(tag);
        List<String> viewed = getViewed(context);
        viewed.remove(tag);
        setViewed(context, viewed);
    }

    public synchronized List<TabHost.TabSpec> getTabs() {
        return new ArrayList<TabHost.TabSpec>(mTabs.values());
    }

    /** Records the tag as the one viewed last. */
    public void setLatestViewedTab(Context context, String tag) {
        List<String> viewed = getViewed(context);
        viewed.remove(tag);
        viewed.add(tag);
        setViewed(context, viewed);
    }

    /** The most recently viewed tab that is still open, or null. */
    public static String getLatestViewedTabTag(Context context) {
        List<String> viewed = getViewed(context);
        for (int i = viewed.size() - 1; i >= 0; i--) {
            synchronized (INSTANCE) {
                if (INSTANCE.mTabs.containsKey(viewed.get(i))) {
                    return viewed.get(i);
                }
            }
        }
        return null;
    }

    private static List<String> getViewed(Context context) {
        String viewed = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(VIEWED, "");
        return viewed.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(viewed.split("\n")));
    }

    private static void setViewed(Context context, List<String> viewed) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(VIEWED, TextUtils.join("\n", viewed)).apply();
    }
}
