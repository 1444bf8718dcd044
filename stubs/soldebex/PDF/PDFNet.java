// Stand-in for the PDF SDK, which can't be had: written from the app's calls. PDFBox needs no
// set-up and this viewer keeps no cache, so both calls do nothing.
package soldebex.PDF;

import android.content.Context;

public class PDFNet {

    public static void initialize(Context context, int layoutResId) {
    }

    public static void setViewerCache(int maxBytes, boolean onDisk) {
    }
}
