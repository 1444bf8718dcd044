// Stand-in for the PDF SDK, which can't be had: written from the app's calls. The PDF work is
// handed to Apache PDFBox.
package soldebex.PDF;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

import soldebex.Common.PDFNetException;

/** An open PDF file. */
public class PDFDoc {

    private final String fileName;
    private final PDDocument document;
    private final ReentrantLock lock = new ReentrantLock();
    private boolean modified;

    public PDFDoc(String path) throws PDFNetException {
        this(path, "");
    }

    /** Reads the whole file, so that save can write back to it. */
    public PDFDoc(String path, String password) throws PDFNetException {
        try {
            document = Loader.loadPDF(Files.readAllBytes(new File(path).toPath()), password);
        } catch (IOException | RuntimeException e) {
            throw new PDFNetException("Cannot open " + path, e);
        }
        fileName = path;
    }

    public PDDocument getPDDocument() {
        return document;
    }

    /** The form data of the document. */
    public FDFDocument fdfExtract() throws PDFNetException {
        try {
            PDAcroForm form = document.getDocumentCatalog().getAcroForm();
            return form != null ? form.exportFDF() : new FDFDocument();
        } catch (IOException e) {
            throw new PDFNetException("Cannot extract the form data", e);
        }
    }

    public boolean tryLock() {
        return lock.tryLock();
    }

    public void unlock() {
        lock.unlock();
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified() {
        modified = true;
    }

    public String getFileName() throws PDFNetException {
        return fileName;
    }

    /** Writes the document to path; flags and progress are not used by this stand-in. */
    public void save(String path, long flags, Object progress) throws PDFNetException {
        try {
            document.save(path);
            modified = false;
        } catch (IOException e) {
            throw new PDFNetException("Cannot save " + path, e);
        }
    }

    void close() {
        try {
            document.close();
        } catch (IOException e) {
            // nothing is left to release
        }
    }
}
