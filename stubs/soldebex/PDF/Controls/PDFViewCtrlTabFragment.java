// Stand-in for the PDF tools library, which can't be had: written from its callers.
package soldebex.PDF.Controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldebex.pdf.tools.R;

import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Utils.PDFViewCtrlTabsManager;

/** A tab's content: the tab's file in a PDFViewCtrl. */
public class PDFViewCtrlTabFragment extends Fragment {

    private PDFViewCtrl mPDFView;

    public PDFViewCtrl getPDFViewCtrl() {
        return mPDFView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layout = args.getInt("bundle_tab_content_layout");
        int viewId = args.getInt("bundle_tab_pdfviewctrl_id");
        View view = inflater.inflate(layout != 0 ? layout : R.layout.controls_fragment_tabbed_pdfviewctrl_tab_content,
                container, false);
        mPDFView = (PDFViewCtrl) view.findViewById(viewId != 0 ? viewId : R.id.pdfviewctrl);
        try {
            mPDFView.setDoc(new PDFDoc(args.getString("bundle_tab_tag"), args.getString("bundle_file_password")));
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPDFView.resume();
        PDFViewCtrlTabsManager.getInstance().setLatestViewedTab(getActivity(), getArguments().getString("bundle_tab_tag"));
    }

    @Override
    public void onPause() {
        mPDFView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mPDFView.destroy();
        super.onDestroyView();
    }
}
