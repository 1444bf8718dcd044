/*
 * Shows one document's title with Download, Cancel and Open buttons. Which button appears depends
 * on whether a downloader is held and whether the document's local file exists. The activity,
 * document and downloader are set only through newInstance, so a fragment the system re-creates
 * has a null document and removes itself. While its view exists, the fragment observes the
 * activity's observable: every notification other than START_DOWNLOAD drops the downloader, and
 * then the buttons are recomputed.
 */
package com.dralatix.conference.document.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.lowes.nsm.R;
import com.dralatix.quickstart.model.Document;
import com.dralatix.utility.BackgroundDownloadNotificationCenter;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/** A document's title, and the buttons that download it, cancel that and open it. */
public class DocumentDetailsFragment extends Fragment implements Observer {

    private DocumentDetailsFragmentActivity activity;
    private Document document;
    private BackgroundDownloadNotificationCenter downloader;
    private View download;
    private View cancel;
    private View open;

    /** A running downloader, handed on from an earlier screen, now tells this activity. */
    public static DocumentDetailsFragment newInstance(DocumentDetailsFragmentActivity activity, Document document,
                                                      BackgroundDownloadNotificationCenter downloader) {
        DocumentDetailsFragment fragment = new DocumentDetailsFragment();
        // These are set on the instance rather than in the arguments bundle, so they are lost when
        // the system re-creates the fragment; onCreate handles that case.
        fragment.activity = activity;
        fragment.document = document;
        fragment.downloader = downloader;
        if (downloader != null) {
            // The activity becomes the downloader's listener, so the start, finish and cancel
            // callbacks reach the activity. With a null downloader nothing changes.
            downloader.setListener(activity);
        }
        return fragment;
    }

    public BackgroundDownloadNotificationCenter getDownloader() {
        return downloader;
    }

    private File getLocalFile() {
        // The name is the record's objectId plus .pdf in the app's files folder, so documentId
        // report.pdf gives report.pdf.pdf.
        return new File(activity.getFilesDir(), document.getObjectId() + ".pdf");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (document == null) {
            // Restored from a saved state: the re-created activity adds a new fragment in its place.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (document == null) {
            // No view is made for a fragment that onCreate is already removing.
            return null;
        }
        View view = inflater.inflate(R.layout.document_details_fragment, container, false);
        ((TextView) view.findViewById(R.id.document_title)).setText(document.getString("title"));
        download = view.findViewById(R.id.document_download);
        cancel = view.findViewById(R.id.document_cancel);
        open = view.findViewById(R.id.document_open);
        download.setOnClickListener(v -> {
            // The activity, not this fragment, is the listener. The buttons here change only when
            // showButtons runs again, from update or from a new view.
            downloader = new BackgroundDownloadNotificationCenter(document.getString("url"), getLocalFile(), activity);
            downloader.start();
        });
        cancel.setOnClickListener(v -> downloader.cancel());
        open.setOnClickListener(v -> startActivity(new Intent(activity, PDFActivity.class)
                .putExtra(QMBundleKeys.PDF_PATH, getLocalFile().getPath())
                .putExtra("ID", document.getId())));
        // Registered only after the buttons exist, because update calls showButtons, which uses
        // them. onDestroyView unregisters it.
        activity.getObservable().addObserver(this);
        showButtons();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (activity != null) {
            activity.getObservable().deleteObserver(this);
        }
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object code) {
        // Any other code means the held download is over here, so Download or Open shows next.
        if (!code.equals(DocumentDetailsFragmentActivity.START_DOWNLOAD)) {
            downloader = null;
        }
        showButtons();
    }

    /** Cancel while a download runs; otherwise Open when the file is here, else Download. */
    private void showButtons() {
        boolean downloading = downloader != null;
        // A file left by an earlier download also counts. The downloader writes to a .part file
        // and renames it only when complete, so a partial download never makes Open appear.
        boolean downloaded = getLocalFile().exists();
        cancel.setVisibility(downloading ? View.VISIBLE : View.GONE);
        download.setVisibility(!downloading && !downloaded ? View.VISIBLE : View.GONE);
        open.setVisibility(!downloading && downloaded ? View.VISIBLE : View.GONE);
    }
}
