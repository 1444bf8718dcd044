// Stand-in for the PDF SDK, which can't be had: written from the app's calls.
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/** One annotation of a document, on a 1-based page. */
public class Annot {

    private final PDAnnotation annotation;
    private final int pageNumber;

    public Annot(PDAnnotation annotation, int pageNumber) {
        this.annotation = annotation;
        this.pageNumber = pageNumber;
    }

    @Override
    public String toString() {
        return annotation.getSubtype() + ", page " + pageNumber;
    }
}
