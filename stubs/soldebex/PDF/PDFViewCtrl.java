// Stand-in for the PDF SDK, which can't be had: written from the app's calls. It draws no pages;
// it holds the open document and hands its touches to the tool manager's current tool.
package soldebex.PDF;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.pdfbox.pdmodel.DefaultResourceCache;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Tools.ToolManager;

public class PDFViewCtrl extends View {

    public interface RenderingListener {
        void onRenderingStarted();

        void onRenderingFinished();
    }

    public interface DocumentDownloadListener {
        void onDownloadEvent(int type, int pageNum, int pageDownloaded, int pageCount, String message);
    }

    /** The type of the download event sent when openURL has the whole file. */
    public static final int DOWNLOAD_FINISHED = 2;

    private PDFDoc mDoc;
    private ToolManager mToolManager;
    private DocumentDownloadListener mDownloadListener;
    private boolean mPaused;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolManager(ToolManager toolManager) {
        mToolManager = toolManager;
    }

    public void setPagePresentationMode(int mode) {
    }

    public void setPageViewMode(int mode) {
    }

    public void setupThumbnails(boolean useEmbedded, boolean generate, boolean useDiskCache,
                                int maxSideLength, int maxAbsoluteCacheSize, double maxPercentageCacheSize) {
    }

    public void setHighlightFields(boolean highlight) {
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        mDoc = doc;
    }

    public PDFDoc getDoc() {
        return mDoc;
    }

    /** 1-based; this viewer shows the first page. */
    public int getCurrentPage() {
        return mDoc == null ? 0 : 1;
    }

    /** Copies the URL to the cache file and opens it. */
    public void openURL(String url, String cacheFile, String password, Object options) throws PDFNetException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(cacheFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new PDFNetException("Cannot download " + url, e);
        }
        setDoc(new PDFDoc(cacheFile));
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadEvent(DOWNLOAD_FINISHED, 0, 0, 0, url);
        }
    }

    public void setDocumentDownloadListener(DocumentDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Closes the document. */
    public void destroy() {
        if (mDoc != null) {
            mDoc.close();
            mDoc = null;
        }
    }

    /** Drops the fonts and images that the document has cached. */
    public void purgeMemory() {
        if (mDoc != null) {
            mDoc.getPDDocument().setResourceCache(new DefaultResourceCache());
        }
    }

    /** The point of the current page under a point of this view. */
    public float[] toPagePoint(float x, float y) {
        PDRectangle box = mDoc.getPDDocument().getPage(getCurrentPage() - 1).getMediaBox();
        float scaleX = getWidth() > 0 ? box.getWidth() / getWidth() : 1;
        float scaleY = getHeight() > 0 ? box.getHeight() / getHeight() : 1;
        return new float[] {box.getLowerLeftX() + x * scaleX, box.getUpperRightY() - y * scaleY};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mToolManager != null && mDoc != null && mToolManager.getTool().onTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
