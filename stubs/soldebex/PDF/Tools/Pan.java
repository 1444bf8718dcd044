// Stand-in for the PDF SDK, which can't be had: written from the app's calls.
package soldebex.PDF.Tools;

import soldebex.PDF.PDFViewCtrl;

/** Moves about the document; adds nothing. */
public class Pan extends Tool {

    public Pan(PDFViewCtrl pdfViewCtrl) {
        super(pdfViewCtrl, PAN);
    }
}
