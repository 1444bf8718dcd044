/*
 * Shows the detail screen for one Document, loaded from the "ID" long extra, by hosting a
 * DocumentDetailsFragment and adding a favourite toggle to the options menu. The menu item's icon
 * and title show whether the current attendee already has the document as a MyFavourite. Choosing
 * the item opens an add or a remove confirmation dialog, and that dialog's buttons invalidate the
 * menu so the item is rebuilt. Download callbacks from the notification center are passed on to
 * observers as FINISH, START or CANCEL codes. A static map, keyed by a per-document tag, keeps the
 * running downloader so that a later screen for the same document can hand it to its fragment.
 */
package com.dralatix.conference.document.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.myFavourites.MyFavouritesActivity;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.lowes.nsm.R;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.utility.BackgroundDownloadNotificationCenter;
import com.dralatix.utility.GameSubmitUtility;
import com.dralatix.webservice.module.GameModule;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentDetailsFragmentActivity extends
		QMDetailsActivity implements BackgroundDownloadNotificationCenter.DownloadNotificationListener {
	
	private DocumentDetailsFragment documentDetailsFragment;
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	public static final int DIALOG_ADD_DOCUMENT = 1;
	public static final int DIALOG_REMOVE_DOCUMENT = 2;
	public static final int DIALOG_DELETE_DOCUMENT = 3;
	
	/**
	 * Codes sent to the inherited observable by the download callbacks below, one for each change
	 * of download state.
	 */
	public static final int FINISH_DOWNLOAD = 10;
	public static final int START_DOWNLOAD = 11;
	public static final int CANCEL_DOWNLOAD = 12;
	
	/**
	 * Static so it outlives each activity instance: it holds a document's downloader from
	 * setDownloadStartButtons until the finish or cancel callback, keyed by
	 * getDocumentNotificationTag.
	 */
	private static HashMap<String, BackgroundDownloadNotificationCenter> dataMap = new HashMap<String,BackgroundDownloadNotificationCenter>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_fragment);
		// Both onCreate and onStart build the Document from the "ID" extra, and getExtras() must
		// return a bundle or this line throws.
		long _id = getIntent().getExtras().getLong("ID");
		mDetailObject = new Document(_id);
		setupActivity();
		styleViews();
		bindContents();
		FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction(); 

        // Passes the downloader recorded under this document's tag, or null when there is no
        // entry, so the fragment receives any downloader left by an earlier screen for the same
        // document.
        documentDetailsFragment = DocumentDetailsFragment.newInstance(this, (Document) mDetailObject, dataMap.get(getDocumentNotificationTag()));
        
        ft.add(R.id.genericListFragment, documentDetailsFragment);
        ft.commit();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Re-creates the Document only when it is missing, then invalidates the menu so
		// onPrepareOptionsMenu checks the favourite state again.
		if (mDetailObject == null) {
			long _id = getIntent().getExtras().getLong("ID");
			mDetailObject = new Document(_id);
		}
		supportInvalidateOptionsMenu();
	}
	
	@Override
	public String[] getAnalyticsParams() {
		// The single analytics parameter is the document's "documentId" field.
		String[] params = { mDetailObject.getString("documentId") };
		return params;
	}
	@Override
	protected void styleViews() {
	}
	
	@Override
	public void refresh() {
		
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

	}

	@Override
	protected void bindContents() {
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Keeps the superclass result and only restyles add_to_favourite: it shows the remove icon
		// and title when a favourite row exists for this attendee, the Documents table and this
		// object id, and the add ones otherwise, with both titles formatted using the "My
		// Documents" component's title.
		boolean showMenu = super.onPrepareOptionsMenu(menu);
		for(int i = 0; i< menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			switch(item.getItemId()) {
				case R.id.add_to_favourite: {
					String myDocumentsTitle = QMComponent.getComponentByName("My Documents").getTitle();
					if (MyFavourite.isMyFavouriteInDB(QPUserManagerClassic.sharedUserManager().getUserAttendeeId(), Database.TABLES_INFO.TABLES.Documents.getObjectName(), mDetailObject.getObjectId())) {
						item.setIcon(R.drawable.button_remove);
						item.setTitle(L.formatWithLocalizedKey(L.BUTTON_REMOVE_BRIEFCASE, this.getString(R.string.BUTTON_REMOVE_BRIEFCASE), myDocumentsTitle));
					} else {
						item.setIcon(R.drawable.button_add);
						item.setTitle(L.formatWithLocalizedKey(L.BUTTON_ADD_TO_BRIEFCASE, this.getString(R.string.BUTTON_ADD_TO_BRIEFCASE), myDocumentsTitle));
					}
					break;
				}
				default: {
					break;
				}
			}
		}
		return showMenu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
			case R.id.add_to_favourite: {
				// Uses the same favourite check as the menu: an existing favourite opens the
				// remove dialog, otherwise the add dialog opens, and the item counts as handled
				// either way.
				if (MyFavourite.isMyFavouriteInDB(QPUserManagerClassic.sharedUserManager().getUserAttendeeId(), Database.TABLES_INFO.TABLES.Documents.getObjectName(), mDetailObject.getObjectId())) {
					showDialog(DIALOG_REMOVE_DOCUMENT);
				} else {
					showDialog(DIALOG_ADD_DOCUMENT);
				}
				break;
			}
			default: {
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return handled;
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int menuId, QMHeader header) {
		// The favourite item is visible only when some MyFavouritesActivity component has a
		// "FavouriteType" argument equal to "Document". Null components and empty arguments are
		// skipped, and the loop stops at the first match.
		boolean visible = false;
		
		switch(menuId){
			case R.id.add_to_favourite: {
				if (QMComponent.componentsContain(MyFavouritesActivity.class)) {
					ArrayList<QMComponent> comps = QMComponent.getComponentsWithClass(MyFavouritesActivity.class);
					if (comps != null){
						for(QMComponent cmp : comps){
							if(cmp != null){
								String type = cmp.getArgument("FavouriteType");
								if(!TextUtils.isEmpty(type)){
									if (type.equals("Document")) {
										visible = true;
										break;
									}
								}
							}
						}
					}
				}
				break;
			}
			default: {
				visible = super.getMenuItemIsVisible(menuId, header);				
			}
		}
		
		return visible;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// The "My Documents" component title fills the titles and messages of both dialogs.
		String myDocumentsTitle = QMComponent.getComponentByName("My Documents").getTitle();
		switch(id) {
		case DIALOG_ADD_DOCUMENT: {
			String addAlert = L.formatWithLocalizedKey(L.ALERT_ADD_MESSAGE, this.getString(R.string.ALERT_ADD_MESSAGE), myDocumentsTitle);
			dialog = new AlertDialog.Builder(this)
			.setTitle(L.formatWithLocalizedKey(L.BUTTON_ADD_TO_BRIEFCASE, this.getString(R.string.BUTTON_ADD_TO_BRIEFCASE), myDocumentsTitle))
			.setMessage(addAlert)
			.setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Checks again before creating, so a repeated confirm does not save a second
					// favourite for the same attendee and document; the game point and the
					// analytics event follow only a successful save.
					if (!MyFavourite.isMyFavouriteInDB(QPUserManagerClassic.sharedUserManager().getUserAttendeeId(), Database.TABLES_INFO.TABLES.Documents.getObjectName(), mDetailObject.getObjectId())) {
						MyFavourite myFavourite = MyFavourite.create(mDetailObject, QPUserManagerClassic.sharedUserManager().getUserAttendeeId());
						try {
							myFavourite.save();
							GameSubmitUtility.submitGamePoint(DocumentDetailsFragmentActivity.this, GameModule.GAME_ACTIVITY_ACTION_CODE.myBriefcase.toString(), "");
							reportAnalyticsWithName("My Documents", "add:primary", mDetailObject.getObjectId());
							
							myFavourite.invalidate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs whether or not anything was saved, so the menu item is checked against
					// the database again.
					supportInvalidateOptionsMenu();
				}
			})
			.setNegativeButton(L.getString(this, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					supportInvalidateOptionsMenu();
				}
			})
			.show();
			break;
		}
		case DIALOG_REMOVE_DOCUMENT: {
			String removeAlert = L.formatWithLocalizedKey(L.ALERT_REMOVE_MESSAGE, this.getString(R.string.ALERT_REMOVE_MESSAGE), myDocumentsTitle);
			dialog = new AlertDialog.Builder(this)
			.setTitle(L.formatWithLocalizedKey(L.BUTTON_REMOVE_BRIEFCASE, this.getString(R.string.BUTTON_REMOVE_BRIEFCASE), myDocumentsTitle))
			.setMessage(removeAlert)
			.setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Builds the favourite from the object id, the attendee id and the "Document"
					// class name instead of looking it up, then inactivates it; analytics is
					// reported only if inactivate does not throw.
					MyFavourite myFavourite = new MyFavourite(mDetailObject.getObjectId(), QPUserManagerClassic.sharedUserManager().getUserAttendeeId(), Document.class.getSimpleName());
					
					try {
						myFavourite.inactivate();
						reportAnalyticsWithName("My Documents", "delete:primary", mDetailObject.getObjectId());

					} catch (Exception e) {
						e.printStackTrace();
					}
					supportInvalidateOptionsMenu();
				}
			})
			.setNegativeButton(L.getString(this, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					supportInvalidateOptionsMenu();
				}
			})
			.show();
			break;
		}
		default: dialog = super.onCreateDialog(id); break;
		}
		return dialog;
	}
	
	/**
	 * Notification interface members
	 */
	@Override
	public void setDownloadFinishButtons() {
		// Removes the map entry after notifying, so a new screen for this document no longer
		// receives the finished downloader.
		mObservable.notifyObservers(FINISH_DOWNLOAD);
		dataMap.remove(getDocumentNotificationTag());
	}
	@Override
	public void setDownloadStartButtons() {
		mObservable.notifyObservers(START_DOWNLOAD);
		// Records the fragment's current downloader under this document's tag, which relies on
		// onCreate having already created documentDetailsFragment.
		dataMap.put(getDocumentNotificationTag(),documentDetailsFragment.getDownloader());
	}
	@Override
	public void setDownloadCancelButtons() {
		mObservable.notifyObservers(CANCEL_DOWNLOAD);
		dataMap.remove(getDocumentNotificationTag());
	}

	/**
	 * Return the string (Document) used to tag this Document
	 */
	protected String getDocumentNotificationTag() {
		// The tag is the Documents table's object name followed by the row id, so for id 42 it
		// ends in "42". It differs for each document but is shared by every screen showing that
		// document.
		return Database.TABLES_INFO.TABLES.Documents.getObjectName()+mDetailObject.getId();
	}

	@Override
	public void onDestroy() {
		// Invalidates the detail object before the superclass teardown runs.
		mDetailObject.invalidate();
		super.onDestroy();
	}
}
