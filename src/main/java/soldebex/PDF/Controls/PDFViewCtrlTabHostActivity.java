/*
 * Hosts PDF viewer fragments in the tabs of a CustomFragmentTabHost, with each tab tagged by its
 * file path. addTab checks that the file exists, packs the path, password and layout ids into a
 * Bundle for the fragment, and records the TabSpec in the PDFViewCtrlTabsManager singleton.
 * removeTab updates the manager first and then rebuilds the host from the manager's list, so the
 * two lists must stay in step. onCreate must run before any tab call because it sets up mTabHost,
 * and every tab change restyles all the tab indicators.
 */
package soldebex.PDF.Controls;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.soldebex.pdf.tools.R;

import java.io.File;

import soldebex.PDF.Utils.PDFViewCtrlTabsManager;

/**
 * Top level activity in which multiple {@link soldebex.PDF.Controls.PDFViewCtrlTabFragment}s can be added
 * using Tabs.
 * <p>
 * Uses {@link soldebex.PDF.Utils.PDFViewCtrlTabsManager} to keep track of the tabs.
 * <p>
 * Each fragment tab is uniquely identified by its file path.
 */

public class PDFViewCtrlTabHostActivity extends ActionBarActivity implements TabHost.OnTabChangeListener {

    protected CustomFragmentTabHost mTabHost;
    /**
     * When true, a lone tab keeps the strip hidden, and every show or hide switches visibility at
     * once instead of animating.
     */
    protected boolean mHideTabWidgetForSingleTab = false;
    /**
     * Holds the last margin given to toggleTabWidgetVisibility, so the close button can reuse it
     * when it re-shows the strip.
     */
    protected int mTabWidgetTopMargin = 0;

    /**
     * These fields hold resource ids, not resolved values. updateTabColor applies the plain set to
     * every tab and then the Selected set to the current tab, so a subclass can restyle the tabs
     * by changing them after super.onCreate.
     */
    protected int mTabWidgetBgDrawable;
    protected int mTabWidgetTextColor;
    protected int mTabWidgetCloseBtnDrawable;
    protected int mTabWidgetBgDrawableSelected;
    protected int mTabWidgetTextColorSelected;
    protected int mTabWidgetCloseBtnDrawableSelected;
    protected int mTabWidgetBgColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.controls_fragment_tabbed_pdfviewctrl);

        // The cast needs the layout's tabhost view to be a CustomFragmentTabHost; setup puts the
        // tab fragments into the realtabcontent container.
        mTabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setOnTabChangedListener(this);

        mTabWidgetBgDrawable = R.drawable.border_tab;
        mTabWidgetTextColor = R.color.tools_light_gray;
        mTabWidgetCloseBtnDrawable = R.drawable.ic_close_white_18dp;
        mTabWidgetBgDrawableSelected = R.drawable.border_tab_selected;
        mTabWidgetTextColorSelected = R.color.tools_dark_gray;
        mTabWidgetCloseBtnDrawableSelected = R.drawable.ic_close_grey600_18dp;
        mTabWidgetBgColor = R.color.tools_dark_gray;
    }

    /**
     * The tag is the full path, but the label shows only the file name: "/sdcard/docs/report.pdf"
     * is tagged with the whole path and shows "report.pdf".
     */
    public void addTab(String filepath, String filePassword, int contentLayoutResId, int pdfviewctrlResId, Class<?> clss) {
        File fileToOpen = new File(filepath);
        // Missing paths and directories are ignored without any error or tab.
        if (!fileToOpen.isFile() || !fileToOpen.exists()) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("bundle_tab_tag", filepath);
        args.putString("bundle_file_password", filePassword);
        args.putInt("bundle_tab_content_layout", contentLayoutResId);
        args.putInt("bundle_tab_pdfviewctrl_id", pdfviewctrlResId);
        TabHost.TabSpec tabSpec = createTab(filepath, fileToOpen.getName());
        mTabHost.addTab(tabSpec, clss, args);
        // The manager keeps the same spec, and removeTab rebuilds the host from this list.
        PDFViewCtrlTabsManager.getInstance().addTab(filepath, tabSpec);
    }

    public void addTab(String filepath, String filePassword, int contentLayoutResId, int pdfviewctrlResId) {
        addTab(filepath, filePassword, contentLayoutResId, pdfviewctrlResId, PDFViewCtrlTabFragment.class);
    }

    public void addTab(String filepath, String filePassword) {
        // Passes 0 for both resource ids and uses the default fragment class.
        addTab(filepath, filePassword, 0, 0);
    }

    public void removeTab(String filepath) {
        if (filepath == null) {
            return;
        }

        // Reads the current tag before clearAllTabs wipes the host's tabs.
        String curTab = mTabHost.getCurrentTabTag();

        PDFViewCtrlTabsManager.getInstance().removeTab(this, filepath);

        // Instead of removing one tab, the host is cleared and refilled from the manager's
        // remaining specs. A failing addTab is swallowed so the remaining tabs are still restored.
        mTabHost.clearAllTabs();
        for (TabHost.TabSpec tabSpec : PDFViewCtrlTabsManager.getInstance().getTabs()) {
            try {
                mTabHost.addTab(tabSpec);
            } catch (Exception e) {
            }
        }

        if (curTab.equals(filepath)) {
            // removing the current tab, so we need to set latest viewed
            curTab = PDFViewCtrlTabsManager.getLatestViewedTabTag(this);
        }

        // A null fallback leaves the selection as the rebuild set it.
        if (curTab != null) {
            mTabHost.setCurrentTabByTag(curTab);
        }
    }

    protected PDFViewCtrlTabFragment getCurrentPDFViewCtrlFragment() {
        // The fragment tag is the tab tag, which is the file path; findFragmentByTag gives null
        // when no fragment has that tag.
        return (PDFViewCtrlTabFragment) getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
    }

    public void toggleTabWidgetVisibility(int topMargin, boolean showTabWidget) {
        mTabWidgetTopMargin = topMargin;
        final TabWidget tabWidget = mTabHost.getTabWidget();

        // a single tab stays hidden when so configured
        if (mHideTabWidgetForSingleTab &&
                tabWidget.getTabCount() == 1) {
            showTabWidget = false;
        }
        if (showTabWidget) {
            // Ends a running hide first, so its end cannot set the widget gone after this show.
            tabWidget.clearAnimation();
            if (tabWidget.getVisibility() != View.VISIBLE) {
                if (mHideTabWidgetForSingleTab) {
                    tabWidget.setVisibility(View.VISIBLE);
                } else {
                    // Starts the strip above its final place by the margin plus its measured
                    // height, then slides down. For example, a margin of 56 and a height of 48
                    // start it at -104 and bring it to 0 over 250 ms.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, (-topMargin - tabWidget.getMeasuredHeight()), 0);
                    anim.setDuration(250);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            tabWidget.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // INVISIBLE keeps the layout space during the slide; onAnimationStart then
                    // makes the strip visible.
                    tabWidget.setVisibility(View.INVISIBLE);
                    tabWidget.startAnimation(anim);
                }
            }
        } else {
            if (tabWidget.getVisibility() != View.GONE) {
                if (mHideTabWidgetForSingleTab) {
                    tabWidget.setVisibility(View.GONE);
                } else {
                    // Hides by sliding up the same distance over 150 ms. GONE is set only when the
                    // slide ends, so the strip stays drawn while it moves.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, 0, (-topMargin - tabWidget.getMeasuredHeight()));
                    anim.setDuration(150);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tabWidget.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    tabWidget.startAnimation(anim);
                }
            }
        }
    }

    /**
     * Takes the file path used as the tag in addTab.
     */
    public void setCurrentTab(String tag) {
        mTabHost.setCurrentTabByTag(tag);
    }

    /**
     * The close listener captures the tag. If other tabs remain, it goes through removeTab;
     * otherwise the last tab is dropped only from the manager, stays in the host, and
     * onLastTabClosed is called.
     */
    protected TabHost.TabSpec createTab(final String tag, String tabName) {
        View tabView = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout
                .controls_fragment_tabbed_pdfviewctrl_tab, null);
        TextView tabName_tv = (TextView) (tabView.findViewById(R.id.tab_pdfviewctrl_text));
        tabName_tv.setText(tabName);
        final ImageButton tabClose_ib = (ImageButton) (tabView.findViewById(R.id.tab_pdfviewctrl_close_button));
        tabClose_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabHost.getTabWidget().getTabCount() > 1) {
                    removeTab(tag);
                    if (mHideTabWidgetForSingleTab) {
                        // Calling show with one tab left makes toggleTabWidgetVisibility force a
                        // hide. Closing the second of two tabs therefore hides the strip, while
                        // with three or more tabs it stays shown.
                        toggleTabWidgetVisibility(mTabWidgetTopMargin, true);
                    }
                } else {
                    PDFViewCtrlTabsManager.getInstance().removeTab(PDFViewCtrlTabHostActivity.this, tag);
                    onLastTabClosed();
                }
            }
        });

        // updateTabColor finds the text and close button inside this custom indicator view by
        // their ids.
        return mTabHost.newTabSpec(tag).setIndicator(tabView);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Restyling runs on every change, because the highlight must move to the new current tab.
        updateTabColor();
    }

    //
    // Subclasses Overrides
    //

    protected void onLastTabClosed() {

    }

    //
    // Private
    //

    private void updateTabColor() {
        // First resets every tab to the plain style; the current tab is then given the selected
        // style below.
        mTabHost.getTabWidget().setBackgroundColor(getResources().getColor(mTabWidgetBgColor));

        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            View tab = mTabHost.getTabWidget().getChildAt(i);
            tab.setBackgroundResource(mTabWidgetBgDrawable);
            TextView tv = (TextView) tab.findViewById(R.id.tab_pdfviewctrl_text);

            tv.setTextColor(getResources().getColor(mTabWidgetTextColor));
            ImageButton closeBtn = (ImageButton) tab.findViewById(R.id.tab_pdfviewctrl_close_button);
            closeBtn.setImageResource(mTabWidgetCloseBtnDrawable);
        }

        // The current tab index is used as the child index. The null check skips restyling when no
        // child exists at that index.
        View tabSelected = mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab());
        if (tabSelected != null) {
            tabSelected.setBackgroundResource(mTabWidgetBgDrawableSelected);
            TextView tv = (TextView) tabSelected.findViewById(R.id.tab_pdfviewctrl_text);
            tv.setTextColor(getResources().getColor(mTabWidgetTextColorSelected));

            ImageButton closeBtn = (ImageButton) tabSelected.findViewById(R.id.tab_pdfviewctrl_close_button);
            closeBtn.setImageResource(mTabWidgetCloseBtnDrawableSelected);
        }
    }
}
