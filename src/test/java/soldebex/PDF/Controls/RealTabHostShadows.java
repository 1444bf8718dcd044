/*
 * Neither nested class declares an implementation method, so TabHost and TabSpec calls reach the
 * framework code, while RealTabHost still inherits the ViewGroup shadowing of ShadowViewGroup.
 */
package soldebex.PDF.Controls;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows, registered in robolectric.properties, that replace Robolectric's own TabHost
 * shadows so that the real TabHost runs.
 */
public class RealTabHostShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
