// Stand-in for the PDF SDK, which can't be had: written from the app's calls.
package soldebex.PDF.Tools;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;

import soldebex.PDF.PDFViewCtrl;

/** Collects the strokes drawn on the page; commitAnnotation adds them as one ink annotation. */
public class FreehandCreate extends Tool {

    private final List<float[]> mStrokes = new ArrayList<float[]>();
    private final List<Float> mStroke = new ArrayList<Float>();

    public FreehandCreate(PDFViewCtrl pdfViewCtrl) {
        super(pdfViewCtrl, INK);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStroke.clear();
        }
        float[] point = mPDFView.toPagePoint(event.getX(), event.getY());
        mStroke.add(point[0]);
        mStroke.add(point[1]);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float[] stroke = new float[mStroke.size()];
            for (int i = 0; i < stroke.length; i++) {
                stroke[i] = mStroke.get(i);
            }
            mStrokes.add(stroke);
        }
        return true;
    }

    public void commitAnnotation() {
        if (mStrokes.isEmpty()) {
            return;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] stroke : mStrokes) {
            for (int i = 0; i < stroke.length; i += 2) {
                minX = Math.min(minX, stroke[i]);
                maxX = Math.max(maxX, stroke[i]);
                minY = Math.min(minY, stroke[i + 1]);
                maxY = Math.max(maxY, stroke[i + 1]);
            }
        }
        PDAnnotationInk ink = new PDAnnotationInk();
        ink.setInkList(mStrokes.toArray(new float[0][]));
        ink.setRectangle(new PDRectangle(minX, minY, maxX - minX, maxY - minY));
        addAnnotation(ink);
        mStrokes.clear();
    }
}
