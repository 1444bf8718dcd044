// Stand-in for the PDF SDK, which can't be had: written from the app's calls.
package soldebex.Common;

public class PDFNetException extends Exception {

    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
