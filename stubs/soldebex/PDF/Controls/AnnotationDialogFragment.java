// Stand-in for the PDF SDK, which can't be had: written from the app's calls.
package soldebex.PDF.Controls;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import soldebex.PDF.Annot;
import soldebex.PDF.PDFViewCtrl;

/** Lists the document's annotations; a pick goes to the hosting activity. */
public class AnnotationDialogFragment extends DialogFragment {

    public interface AnnotationDialogFragmentListener {
        void onAnnotationClicked(Annot annotation);
    }

    private PDFViewCtrl mPDFView;

    public static AnnotationDialogFragment newInstance(PDFViewCtrl pdfViewCtrl) {
        AnnotationDialogFragment fragment = new AnnotationDialogFragment();
        fragment.mPDFView = pdfViewCtrl;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Annot> annots = new ArrayList<Annot>();
        if (mPDFView.getDoc() != null) {
            int pageNumber = 0;
            for (PDPage page : mPDFView.getDoc().getPDDocument().getPages()) {
                pageNumber++;
                try {
                    for (PDAnnotation annotation : page.getAnnotations()) {
                        annots.add(new Annot(annotation, pageNumber));
                    }
                } catch (IOException e) {
                    // a page whose annotations can't be read lists none
                }
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<Annot>(getActivity(), android.R.layout.simple_list_item_1, annots));
        list.setOnItemClickListener((parent, view, position, id) ->
                ((AnnotationDialogFragmentListener) getActivity()).onAnnotationClicked(annots.get(position)));
        return list;
    }
}
