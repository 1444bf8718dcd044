// Stand-in for the PDF SDK, which can't be had: written from the app's calls. Annotations are
// added with Apache PDFBox.
package soldebex.PDF.Tools;

import android.view.MotionEvent;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;

import soldebex.PDF.PDFViewCtrl;

/** A tool of the viewer: a touch on the page adds the annotation of its mode there. */
public class Tool {

    public static final int PAN = 1;
    public static final int STICKY_NOTE = 8;
    public static final int FREE_TEXT = 12;
    public static final int INK = 14;
    public static final int TEXT_HIGHLIGHT = 18;

    private static final float SIZE = 20;

    protected final PDFViewCtrl mPDFView;
    private final int mMode;

    public Tool(PDFViewCtrl pdfViewCtrl, int mode) {
        mPDFView = pdfViewCtrl;
        mMode = mode;
    }

    /** True when the touch was used. */
    public boolean onTouch(MotionEvent event) {
        if (mMode != STICKY_NOTE && mMode != FREE_TEXT && mMode != TEXT_HIGHLIGHT) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float[] point = mPDFView.toPagePoint(event.getX(), event.getY());
            PDRectangle rect = new PDRectangle(point[0], point[1] - SIZE, SIZE, SIZE);
            PDAnnotation annotation;
            if (mMode == STICKY_NOTE) {
                annotation = new PDAnnotationText();
            } else if (mMode == FREE_TEXT) {
                annotation = new PDAnnotationFreeText();
            } else {
                PDAnnotationHighlight highlight = new PDAnnotationHighlight();
                highlight.setQuadPoints(new float[] {
                        rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getUpperRightY(),
                        rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getUpperRightX(), rect.getLowerLeftY()});
                annotation = highlight;
            }
            annotation.setRectangle(rect);
            addAnnotation(annotation);
        }
        return true;
    }

    /** Adds the annotation to the current page and marks the document modified. */
    protected void addAnnotation(PDAnnotation annotation) {
        PDPage page = mPDFView.getDoc().getPDDocument().getPage(mPDFView.getCurrentPage() - 1);
        try {
            List<PDAnnotation> annotations = page.getAnnotations();
            annotations.add(annotation);
            page.setAnnotations(annotations);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the page's annotations", e);
        }
        mPDFView.getDoc().setModified();
    }
}
