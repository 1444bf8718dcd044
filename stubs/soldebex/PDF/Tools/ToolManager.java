// Stand-in for the PDF SDK, which can't be had: written from the app's calls.
package soldebex.PDF.Tools;

import soldebex.PDF.PDFViewCtrl;

/** Holds the tool that gets the viewer's touches. */
public class ToolManager {

    private final PDFViewCtrl mPDFView;
    private Tool mTool;

    public ToolManager(PDFViewCtrl pdfViewCtrl) {
        mPDFView = pdfViewCtrl;
        mTool = new Pan(pdfViewCtrl);
    }

    /** A tool for the mode; a mode that adds no annotation gives Pan. */
    public Tool createTool(int mode, Tool current) {
        switch (mode) {
            case Tool.STICKY_NOTE:
            case Tool.FREE_TEXT:
            case Tool.TEXT_HIGHLIGHT:
                return new Tool(mPDFView, mode);
            default:
                return new Pan(mPDFView);
        }
    }

    public void setTool(Tool tool) {
        mTool = tool;
    }

    public Tool getTool() {
        return mTool;
    }
}
