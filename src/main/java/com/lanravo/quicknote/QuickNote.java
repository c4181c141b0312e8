/*
 * Lists the stored notes, opens a viewer chosen by each note's type, and offers add, delete,
 * backup and restore dialogs and menu entries. The database is opened and the list re-queried in
 * onResume and closed in onPause, so the list and click handlers here expect to run while the
 * activity is resumed. Purchases are read on a background thread by checkPurchases, and the
 * resulting id set is posted through the Handler to the UI thread. initAds then shows the ad view
 * unless the remove-ads id is among the purchases. The fields selectedBackup, database and
 * purchases are package-private rather than private, and the dialog listener classes receive this
 * activity.
 */
package com.lanravo.quicknote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanravo.bill.BillingHelper;
import com.lanravo.quicknote.data.NoteListAdapter;
import com.lanravo.quicknote.data.NoteStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class QuickNote extends ListActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Parallel to viewIds and passed with it to NoteListAdapter: index i of one pairs with index i
     * of the other, so _id and type pair with 0 instead of a view id.
     */
    private static String[] projection = new String[] {
		"_id",
    	"type",
		"title",
		"time"
    };
	private static int[] viewIds = new int[] {
		0,
    	0,
		R.id.item_title,
		R.id.item_time
    };
	
    /**
     * Holds the ListView state saved in onSaveInstanceState or restored in onRestoreInstanceState;
     * null means there is no scroll position to reapply.
     */
    private Parcelable listState = null;
    private Cursor cursor = null;
    NoteStore database;
    private BillingHelper billing;
    String selectedBackup = null;
    private Handler handler;
    Set<String> purchases = new HashSet<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // only run under the original package name
        String[] namePieces = {"com.", "lanravo.", "quicknote"};
        StringBuilder sb = new StringBuilder(namePieces[0]);
        sb.append(namePieces[1]);
        sb.append(namePieces[2]);
        // Setup runs only when the package name equals the joined pieces; otherwise the layout,
        // handler, billing helper and database all stay null.
        if (this.getPackageName().equals(sb.toString())) {
        	// set the layout
	        setContentView(R.layout.main);
	        
	        // initialize the UI views
	        initViews();
	        
	        // add handler
	        handler = new Handler();
	        
	        // bill manager
	        billing = new BillingHelper(this);
	        
	        // load database
	        database = new NoteStore(this);
        }
    }
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// getParcelable returns null when no "listState" was saved, which onResume treats as
    	// nothing to restore.
    	listState = savedInstanceState.getParcelable("listState");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
		// save current scroll position
		listState = getListView().onSaveInstanceState();
		// The same state is kept in the field as well as the bundle, so a resume without
		// recreation can still restore it.
		outState.putParcelable("listState", listState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // load purchases
        loadPurchases();
        
        // Opening must come before refreshList, which queries the database; a failure in either is
        // only logged, leaving the previous adapter in place.
        try {
        	// open the database
        	database.open();
	        
	        // refresh list
	        refreshList();
        }
        catch (Exception ex) {
        	Log.v("Error", String.valueOf(ex.getMessage()));
        }
        
        // Runs after refreshList so the saved scroll position is applied to the newly set adapter.
        if (listState != null) {
			// restore current scroll position
			getListView().onRestoreInstanceState(listState);
		}
    }
    
    @Override
    protected void onPause() {
    	// free the list cursor
    	this.stopManagingCursor(cursor);
    	
    	// close database
		database.close();
    	
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Releases the billing helper created in onCreate.
    	billing.close();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean output = true;
        // Backup and restore map to action codes 1 and 2 of showActionDialog.
        switch (item.getItemId()) {
        case R.id.backup_data:
        	// display the backup dialog
        	showActionDialog(1);
        	break;
        case R.id.restore_data:
        	// display the restore dialog
        	showActionDialog(2);
        	break;
        case R.id.about:
    		Intent aboutIntent = new Intent(this, About.class);
    		startActivity(aboutIntent);
            break;
        case R.id.settings:
    		Intent settingsIntent = new Intent(this, Settings.class);
    		startActivity(settingsIntent);
            break;
        default:
        	output = false;
        	break;
        }
        
        return output;
    }
	
	@Override
	public void onClick(View v) {
		// determine which button was pressed
		switch (v.getId())
		{
		// Action code 0 opens the note type chooser; the backup button shares code 1 with the menu
		// entry.
		case R.id.additem_btn:
			showActionDialog(0);
			break;
		case R.id.backup_btn:
			// show the backup dialog box
			showActionDialog(1);
			break;
		}
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		
		// get the note type
		Cursor c = null;
		// Starts empty so that a failed lookup matches no type below and nothing is opened.
		String type = "";
		try {
			c = database.getNote(id);
				
			int columnIndex = c.getColumnIndex("type");
			type = c.getString(columnIndex);
        }
        catch (Exception ex) {
        	Log.v("Error", String.valueOf(ex.getMessage()));
        }
        finally {
        	if (c != null) {
        		// The cursor is closed in every case, including after an exception.
        		c.close();
        	}
        }
		
		// Each known type opens its own viewer with the row id as the "_id" extra; any other value
		// opens nothing.
		if (type.equals("text")) {
			// open the text note
	    	Intent noteIntent = new Intent(this, ViewNote.class);
	    	noteIntent.putExtra("_id", id);
	        startActivity(noteIntent);
		}
		else if (type.equals("image")) {
			// open the image note
	    	Intent noteIntent = new Intent(this, ViewImage.class);
	    	noteIntent.putExtra("_id", id);
	        startActivity(noteIntent);
		}
		else if (type.equals("checklist")) {
			// open the checklist
	    	Intent noteIntent = new Intent(this, ViewChecklist.class);
	    	noteIntent.putExtra("_id", id);
	        startActivity(noteIntent);
		}
	}
	
	@Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // ask the user to confirm deleting the note
        showDeleteDialog(getString(R.string.delete_item_label), getString(R.string.delete_confirm_label), id);
        
        // Returning true consumes the long press, so onListItemClick does not also fire for it.
        return true;
    }
	
	// initialize the UI views
    private void initViews() {
		((Button)findViewById(R.id.additem_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.backup_btn)).setOnClickListener(this);
		ListView listView = getListView();
		listView.setTextFilterEnabled(true);
		listView.setOnItemLongClickListener(this);
	}
	
	// alert delete dialog (with handlers)
    private void showDeleteDialog(String title, String message, long id) {
 	   AlertDialog dialog = new AlertDialog.Builder(this).create();
 	   dialog.setTitle(title);
 	   dialog.setMessage(message);
 	   // The positive button carries the row id to the delete listener; the neutral button only
 	   // dismisses.
 	   dialog.setButton(Dialog.BUTTON1, getString(R.string.yes_btn_label), new QuickNoteDeleteListener(this, id));
	   dialog.setButton(Dialog.BUTTON3, getString(R.string.no_btn_label), new QuickNoteDismissListener(this));
 	   dialog.show();
 	 }
    
    /**
     * Action 0 adds a note, 1 confirms a backup, 2 picks a backup to restore; other values show
     * nothing.
     */
    protected void showActionDialog(int action) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	Dialog dialog;
    	
    	switch (action) {
    	case 0:
	   		// show the add item dialog
    		final CharSequence[] items = {getString(R.string.type_text_label), getString(R.string.type_drawing_label), getString(R.string.type_checklist_label)};
            
            builder.setTitle(getString(R.string.type_label));
            // The listener gets the same items array so it can map the chosen index back to a note
            // type.
            builder.setItems(items, new QuickNoteNewNoteListener(QuickNote.this, items));
            AlertDialog alert = builder.create();
            alert.show();
            break;
    	case 1:
    		// show a backup title with the note timestamp
    		Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			int year = calendar.get(Calendar.YEAR);
			// Calendar months start at 0, so 1 is added to get 1 to 12.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int seconds = calendar.get(Calendar.SECOND);
			int milliseconds = calendar.get(Calendar.MILLISECOND);
			
			String monthString = String.valueOf(month);
			if (month < 10)
			{
				monthString = "0" + monthString;
			}
			String dayString = String.valueOf(day);
			if (day < 10)
			{
				dayString = "0" + dayString;
			}
			
			// Month, day, seconds and milliseconds are zero-padded, so second 1, millisecond 23 and
			// second 12, millisecond 3 give different names.
			String backupString = year + monthString + dayString + String.format(Locale.US, "%02d%03d", seconds, milliseconds);
				
			// show a dialog asking user to confirm the backup
			String backupTitle = "notes-" + backupString + ".bak";
			
			// For month 3, day 7, second 5 and millisecond 42 the title is "notes-" plus the year,
			// then "0307", then "05042", then ".bak".
			builder.setTitle(getString(R.string.backup_title_label));
			builder.setMessage(getString(R.string.backup_msg_label) + " \"/sdcard/quicknote/" + backupTitle + "\"?");
	        dialog = builder.create();
	        ((AlertDialog)dialog).setButton(Dialog.BUTTON1, getString(R.string.confirm_btn_label), new QuickNoteRunTaskListener(QuickNote.this, backupTitle));
	        ((AlertDialog)dialog).setButton(Dialog.BUTTON3, getString(R.string.cancel_btn_label), new QuickNoteCancelListener(QuickNote.this));
	        dialog.show();
    		break;
    	case 2:
    		// show the restore dialog
    		String root_sd;
    		// The restore dialog is built only when external storage is mounted; otherwise nothing
    		// is shown.
    		boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);   

            if (sdCardExist) {
                    root_sd = Environment.getExternalStorageDirectory() + "/quicknote/";
                    File fileFolder = new File(root_sd);
                    try {
                            // Creates the backup folder if it is missing; a SecurityException
                            // leaves the switch without showing a dialog.
                            fileFolder.mkdirs();
                    }
                    catch (SecurityException e) {
                            Log.e("RESTORE DIALOG", "unable to write on the sd card " + e.toString());
                            break;
                    }

                    builder.setTitle(getString(R.string.restore_title_label));

                    if (fileFolder.exists()) {
                            // Only names accepted by BackupFileFilter are offered.
                            String[] files = fileFolder.list(new BackupFileFilter(QuickNote.this));
                            
                            // selectedBackup is reset in both branches so a choice from an earlier
                            // dialog is not reused; the list starts with no item checked (-1).
                            if (files.length == 0) {
                            	// put alert that there was no backups to restore
                            	selectedBackup = null;
                            	builder.setMessage(getString(R.string.restore_msg_label) + " \"/sdcard/quicknote/\"...");
                            }
                            else {
                            	// put list of backups to choose
                            	selectedBackup = null;
                            	builder.setSingleChoiceItems(files, -1, new DialogChoiceListener(QuickNote.this, files));
                            }
                            
                            dialog = builder.create();
                            ((AlertDialog)dialog).setButton(Dialog.BUTTON1, getString(R.string.confirm_btn_label), new RestoreConfirmListener(QuickNote.this));
                            ((AlertDialog)dialog).setButton(Dialog.BUTTON3, getString(R.string.cancel_btn_label), new DialogDismissListener(QuickNote.this));
                            dialog.show();
                    }
            }
    		break;
    	default:
    		break;
    	}
    }
    
    // refresh the ListView
    final void refreshList() {
    	// free previous data
		if (cursor != null) {
			// The old cursor is unmanaged and closed before it is replaced.
			stopManagingCursor(cursor);
			cursor.close();
			cursor = null;
		}
		
		// get notes from database
		cursor = database.queryNotes();
		// The new cursor is managed so the activity tracks it until it is unmanaged in onPause or
		// replaced here.
		startManagingCursor(cursor);
		
		// convert cursor to ListView
		NoteListAdapter adapter = new NoteListAdapter(QuickNote.this, R.layout.item, cursor, projection, viewIds);
		setListAdapter(adapter);
    }
	
	// copy the contents of one file to another
    final void copyFile(File src, File dst) throws IOException {
        // transferTo copies from position 0 for the source's full size; both channels are closed
        // in finally even when the copy throws.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try
        {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
    
    /**
     * Starts a new thread on every resume, so purchases are rechecked each time the list is shown.
     */
    private void loadPurchases() {
    	// check the purchases on a background thread
        new Thread(new QuickNoteRefreshRunnable(this)).start();
    }
    
    final void checkPurchases() {
    	// read the purchased item ids
    	Cursor c = billing.queryAllPurchasedItems();
    	// A null cursor means no purchase data; ads are shown directly from the calling thread.
    	if (c == null)
        {
    		// no purchase data, show the ads
    		showAds();
        }
        else{
        	// create a new hash set so that we do not worry about duplicates
        	
            Set<String> purchaseList = new HashSet<String>();
            
            try {
	            // Throws if the cursor has no _id column; the finally block still closes the
	            // cursor and the exception propagates.
	            final int index = c.getColumnIndexOrThrow("_id");
	            
	            while(c.moveToNext()) {
	                final String purchase = c.getString(index);
	                purchaseList.add(purchase);
	            }
            }
            finally {
            	c.close();
            }
            
            // hand the purchases to the UI thread
            handler.post(new QuickNoteAddAllRunnable(this, purchaseList));
        }
    }
    
    protected void initAds() {
		// String.valueOf turns a null element into "null", so it never matches; since purchases is
		// a set, removeCount ends at 0 or 1.
		String[] array = purchases.toArray(new String[0]);
		
		int removeCount = 0;
		
		for (int i=0; i < array.length; i++)
		{
			if ( String.valueOf(array[i]).equals("quicknote_remove_ads") ) {
				removeCount++;
			}
		}
		
		// Exactly one of showAds or removeAds runs, chosen by whether the remove-ads id was found.
		if (removeCount == 0)
		{
			showAds();
		}
		
		if (removeCount > 0)
		{
			removeAds();
		}
	}
    
    protected void showAds() {
    	Log.d("QuickNote", "Show Ads");
    	
    	try {
    		// get the view for the ad
			AdView ad = (AdView) findViewById(R.id.adView);
			// The view stays hidden after the request; the listener receives the view so it can
			// act when the ad loads.
			ad.setVisibility(View.GONE);
			
			// setup the listener for the ad
			AdListener listener = new QuickNoteAdListener(this, ad);
			ad.setAdListener(listener);

			// create an ad request with the test devices
			AdRequest adRequest = new AdRequest.Builder()
			    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			    .addTestDevice("CF8C33CFC8F1EB56D621DF2FB538CDBE")
			    .addTestDevice("FBB8F27237555C800685C44A46236E1A")
			    .addTestDevice("EC1C16D41AB3C9F7EACF973858ECEB29")
			    .addTestDevice("7C8CDD5AFB29DDD33B2CA73F6E34A8A2")
			    .addTestDevice("63E948C30696BCC30780A98491702FB2")
			    .addTestDevice("35CB4607E20E3365CB680AC098E4D370")
			    .build();

			// load the ad
			ad.loadAd(adRequest);
    	} catch (Exception e) {}
    	
    	// Recorded even when the ad setup above threw, since that exception is swallowed.
    	Settings.setShowAds(this, true);
    }
    
    protected void removeAds() {
    	Log.d("QuickNote", "Remove Ads");
    	
    	try {
			// get the view and make sure it isn't visible
			AdView ad = (AdView) findViewById(R.id.adView);
			ad.setVisibility(View.GONE);
    	} catch (Exception e) {}
    	
    	// The preference is set to false whether or not the view was found.
    	Settings.setShowAds(this, false);
    }
}
