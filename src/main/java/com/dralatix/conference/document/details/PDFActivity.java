/*
 * Opens a PDF file, from the path in the intent extras, in a viewer control and lets the user
 * annotate, save, mail and take notes on it. onCreate initializes the PDF library, attaches a
 * ToolManager to the view, and loads the document together with the app's Document record from the
 * "ID" extra. The options menu then switches the ToolManager between highlight, sticky note, free
 * text, freehand and pan tools. saveDoc writes changes back to the same file while holding a
 * document lock and adds the document to the attendee's favourites. The lifecycle methods pause,
 * resume, purge and destroy the view when it exists.
 */
package com.dralatix.conference.document.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.lowes.nsm.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;

import java.io.File;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annot;
import soldebex.PDF.Controls.AnnotationDialogFragment;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFNet;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Tools.FreehandCreate;
import soldebex.PDF.Tools.Pan;
import soldebex.PDF.Tools.Tool;
import soldebex.PDF.Tools.ToolManager;

public class PDFActivity extends QMActivity implements
		PDFViewCtrl.RenderingListener, PDFViewCtrl.DocumentDownloadListener, AnnotationDialogFragment.AnnotationDialogFragmentListener {

	private  PDFViewCtrl mPDFView;
	
	private FreehandCreate freeHandTool;
	
	/**
	 * Document record for the "ID" extra, used for the title, the notes bundle and favourites.
	 */
	private Document mDocument;
	
	/**
	 * Read from the optional "IsMyBriefcase" extra; stays false when that extra is absent.
	 */
	private boolean isInMyBriefcase = false;

	/**
	 * Toggle state for the freehand menu item, flipped on every selection.
	 */
	private boolean freeDrawIsOn = false;

	protected AnnotationDialogFragment annotationsDialogFragment;
	
	protected ToolManager mToolManager;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		try {
			// If initialization throws, onCreate returns before the layout is set, so mPDFView
			// stays null.
			PDFNet.initialize(this, R.layout.pdf_annotation);
			// The viewer cache is 100 * 1024 * 1024 = 104,857,600 bytes.
			PDFNet.setViewerCache(100 * 1024 * 1024, false);
        }
        catch (Exception e) {
            return;
        }
		setContentView(R.layout.pdf_annotation);
		mPDFView = (PDFViewCtrl) findViewById(R.id.pdfviewctrl);


		// The view sends touches through this manager, so the menu actions only need to swap its
		// current tool.
		mToolManager = new ToolManager(mPDFView);
        mPDFView.setToolManager(mToolManager);

		mPDFView.setPagePresentationMode(2);
		mPDFView.setPageViewMode(1);
		mPDFView.setupThumbnails(true, true, false, 0, 0, 0);
		mPDFView.setHighlightFields(true);

		boolean load_from_url = false;
		if (!load_from_url) {
			PDFDoc doc;
			try {
				// Any exception here leaves doc null: the screen says so and closes, rather than
				// showing a viewer with no document.
				Bundle bundle = getIntent().getExtras();			
				doc = new PDFDoc(bundle.getString(QMBundleKeys.PDF_PATH));
				mDocument = new Document(bundle.getLong("ID"));
				setTitle(mDocument.getString("title"));
				if(bundle.containsKey("IsMyBriefcase"))
					isInMyBriefcase = bundle.getBoolean("IsMyBriefcase");
				
				 doc.fdfExtract();
			}
			catch(Exception e) {
				doc = null;
				ActivityUtility.showShortToastMessage(this, "Could not open the document");
				finish();
			}
			try {
				mPDFView.setDoc(doc);
			} catch (PDFNetException e) {
				e.printStackTrace();
			}
		} else {
			try {
				String cache_file = getCacheDir().getPath() + "/pdfref.pdf";
				mPDFView.openURL("http://www.soldebex.com/downloads/pdfref.pdf", cache_file, "", null);
			}
			catch (PDFNetException e) {
				Toast t = Toast.makeText(mPDFView.getContext(), e.getMessage(), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}

		// Registers this activity for download events, which onDownloadEvent ignores.
		mPDFView.setDocumentDownloadListener(PDFActivity.this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // mPDFView is null when initialization failed or after onDestroy, hence this check and the
        // matching ones in onResume, onDestroy and onLowMemory.
        if (mPDFView != null) {
            mPDFView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPDFView != null) {
            mPDFView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPDFView != null) {
        	mPDFView.destroy();
        	mPDFView = null;
        }
    }

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	public void onLowMemory() {
		// Free memory held by the viewer.
		super.onLowMemory();
		if (mPDFView != null) {
        	mPDFView.purgeMemory();
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.pdfmenu, menu);
        // Each item's visibility is fixed here from getMenuItemIsVisible, called with no header.
        updateOptionsMenuTitle(menu);
		for(int i = 0; i< menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			boolean itemIsVisible = getMenuItemIsVisible(item.getItemId(), null);
			item.setVisible(itemIsVisible);
			
		}
		return true;

	}
    
    @Override
	protected boolean getMenuItemIsVisible(int menuId, QMHeader header) {
		// The parent's answer is kept for every item except newnote, which stays hidden whether
		// the parent shows it or not.
		boolean itemIsVisibleInParent = super.getMenuItemIsVisible(menuId, header);
		if (itemIsVisibleInParent) {
			switch (menuId) {
				case R.id.newnote: {
					itemIsVisibleInParent = false;
					break;
				}
				default:
					break;
			}
		} 
		return itemIsVisibleInParent;
	}

    @Override
	public boolean onPrepareOptionsMenu(Menu menu){
    	// Returns true without changing any item, so visibility stays as set in
    	// onCreateOptionsMenu.
    	return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem menu_item) {
        switch(menu_item.getItemId()) {
        case R.id.highlight:
			ActivityUtility.showShortToastMessage(this, "Long-press where you want to annotate your text");
		
			// Highlight, sticky note and free text each create a new tool, which stays active
			// until another item is picked.
			mToolManager.setTool(mToolManager.createTool(Tool.TEXT_HIGHLIGHT, null));
			
            break;
            
        case R.id.stickynote:
	        ActivityUtility.showShortToastMessage(this, "Press anywhere on the document to add a sticky note.");
	        mToolManager.setTool(mToolManager.createTool(Tool.STICKY_NOTE, null));

            break;
            
        case R.id.viewAnnotations:
	        showAnnotationsDialog();
	
            break;
            
        case R.id.freetext:
	        ActivityUtility.showShortToastMessage(this, "Press anywhere on the document to add text annotation.");
	        mToolManager.setTool(mToolManager.createTool(Tool.FREE_TEXT, null));
			
            break;
            
        case R.id.freehand:
        	// The first selection turns drawing on with a new FreehandCreate tool and marks the
        	// item's view as selected. The next selection commits the last tool's strokes and
        	// switches back to Pan.
        	freeDrawIsOn = !freeDrawIsOn;
        	View freehandView = findViewById(R.id.freehand);
        	
        	if(freeDrawIsOn){
	        	ActivityUtility.showShortToastMessage(this, "Press anywhere on the document to start drawing.");
	        	freeHandTool = new FreehandCreate(mPDFView);
	        	mToolManager.setTool(freeHandTool);
	        	freehandView.setSelected(true);
        	}
        	else{
        		if(freeHandTool != null)
        			freeHandTool.commitAnnotation();
        		mToolManager.setTool(new Pan(mPDFView));
        		freehandView.setSelected(false);
        	}
        	
            break;
            
        case R.id.save_file:
	        saveDoc();
            break;
        case R.id.newnote: {
			Bundle bundle = new Bundle();
			bundle.putLong("ID", mDocument.getId());
			bundle.putString("activity_title", mDocument.getString("title"));                        
			bundle.putString("myNotesObjectType", MyNote.FROM_TYPE.DOCUMENT_TYPE.name());
			// The note starts with the current page, for example "Page #: 3" when page 3 is
			// showing.
			bundle.putString("NotesPreText", "Page #: "+mPDFView.getCurrentPage());
			launchDetailsActivity(bundle, "My Notes");
			reportAnalytics("add:secondary", getAnalyticsParams());
		}
		
			break;
		case R.id.email:
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		    intent.setType("application/pdf");
		    Uri uri = null;
			try {
				// If the file name cannot be read, the stream extra is null and the chooser still
				// opens.
				uri = Uri.fromFile(new File(mPDFView.getDoc().getFileName()));
			} catch (PDFNetException e1) {
				e1.printStackTrace();
			}
		    intent.putExtra(Intent.EXTRA_STREAM, uri);
		    startActivity(Intent.createChooser(intent, "Send eMail.."));
		    break;
            
        default: { break; }
		}
		return true;
	}
	
	protected void showAnnotationsDialog()
	{
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    // Adding the transaction to the back stack lets Back remove the dialog, and the "dialog"
	    // tag is what the lookup above finds on the next call.
	    ft.addToBackStack(null);
	    annotationsDialogFragment = AnnotationDialogFragment.newInstance(mPDFView);
	    annotationsDialogFragment.show(ft, "dialog");
	}


    @Override
	public void onRenderingStarted() {
	}

	@Override
	public void onRenderingFinished() {
	}

	@Override
	public void onAnnotationClicked(Annot annotation) {
	    // Close the annotations dialog once an annotation is picked
	    if(annotationsDialogFragment != null){
	    	annotationsDialogFragment.dismiss();
	    }
	}
	
	private void saveDoc(){
    	
        PDFDoc doc = mPDFView.getDoc();
        if (doc != null)
        {
            boolean docLocked = false;
            try
            {
                // tryLock does not wait: when the lock cannot be taken, the user is told loading
                // is still running and nothing is saved.
                docLocked = doc.tryLock();

                if (docLocked) {
                	// save changes back to this file
                    if (doc.isModified()) {
                        String file_name = doc.getFileName();

                        // An empty file name skips the write but still reaches the favourite step.
                        if (file_name.length() != 0)
                        {
                            File file = new File(file_name);
                            boolean exist = file.exists();
                            // Writes back to the same path when the file is missing or is
                            // writable.
                            if (!exist || file.canWrite())
                            {
                                doc.save(file_name, 1L, null);
                                Toast.makeText(this, "Saving...", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(this, "Did not save document", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Saving annotations also adds the document to this attendee's favourites
                        // if it is not there yet; any failure is only printed.
                        if (!MyFavourite.isMyFavouriteInDB(User.getUserAttendeeId(),Database.TABLES_INFO.TABLES.Documents.getObjectName(),mDocument.getObjectId())) {
    						MyFavourite myFavourite = MyFavourite.create(mDocument, User.getUserAttendeeId());
    						try {
    							myFavourite.save();
    							myFavourite.invalidate();
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    					}
                    }
                }
                else {
                    Toast.makeText(this, "Loading in progress. Please wait.", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                Log.v("PDFNet", e.toString());
            }
            finally
            {
                // Unlocks only when tryLock succeeded, and does so even if saving threw.
                if (docLocked)
                {
                    try
                    {
                        doc.unlock();
                    }
                    catch (Exception e)
                    {
                        Log.v("PDFNet", e.toString());
                    }
                }
            }
        }
    
    }

	@Override
	public void onDownloadEvent(int type, int pageNum, int pageDownloaded, int pageCount, String message) {
		
	}
}
