/*
 * Shows one drawing note read through NoteStore: onResume opens the store and loadImage reads the
 * note row, decodes its "image" blob into the bitmap field and fills the views, and onPause
 * releases the cursor and closes the store. The decoded bitmap is what the share and export tasks
 * receive, and createImageFileName gives each export a timestamped name. Reminders run from a
 * choice dialog through DateTimePicker, whose result returns under request code 0, to setReminder,
 * which arms an AlarmManager alarm for ReminderService and stores the time; cancelReminder undoes
 * both. The reminderSet flag drives the menu title and whether the reminder action sets or
 * cancels.
 */
package com.lanravo.quicknote;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.quicknote.data.NoteStore;

import java.util.Date;

/**
 * Shows one drawing; its id comes from the "_id" extra, and the edit, share, export, delete and
 * reminder actions start from here.
 */
public class ViewImage extends Activity implements View.OnClickListener {

	
	/**
	 * The note row for noteId, replaced on each load and managed by the activity until onPause.
	 */
	private Cursor cursor = null;
	private TextView titleView;
	private TextView timeView;
	private TextView reminderView;
	private ImageView imageView;
	/**
	 * Null until loadImage decodes the blob; share and export pass it as it stands.
	 */
	private Bitmap bitmap = null;
	NoteStore dbAdapter;
	/**
	 * Null when the intent has no extras; loading, editing and deleting are skipped then.
	 */
	private Long noteId = null;
	
	private boolean reminderSet = false;
	
	/**
	 * Kept so that a new toast cancels the one still showing.
	 */
	Toast toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_image);

		initViews();
		dbAdapter = new NoteStore(this);
		
		Bundle extras = getIntent().getExtras();
		// Bundle.getLong yields 0 when extras exist but hold no "_id", so noteId is then 0 rather
		// than null.
		noteId = (extras != null) ? extras.getLong("_id")
								  : null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// Opened on each resume and closed in onPause. Reloading here refreshes the fields
			// after returning from EditImage.
			dbAdapter.open();
			if (noteId != null) loadImage();
		} catch (Exception e) {
			Log.e("Error", String.valueOf(e.getMessage()));
		}
	}
	
	@Override
	protected void onPause() {
		stopManagingCursor(cursor);
		// The next loadImage closes the cursor released here and opens a new one.
		dbAdapter.close();
		
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// invalidateOptionsMenu calls in loadImage, setReminder and cancelReminder make this run
		// again, so the title follows reminderSet.
		super.onPrepareOptionsMenu(menu);
		// Index 2 is taken as the reminder entry of R.menu.menu_image.
		if (reminderSet)
			menu.getItem(2).setTitle(getString(R.string.cancel_reminder_label));
		else
			menu.getItem(2).setTitle(getString(R.string.reminder_label));
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_image, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case R.id.share:
		    	// The tasks write the picture to the SD card off the UI thread.
		    	new ImageShareTask(this).execute(bitmap);
	    		return true;
		    case R.id.export:
		    	// The same decoded bitmap as share; each press starts a new task.
		    	new ImageSaveTask(this).execute(bitmap);
	    		return true;
		    case R.id.reminder:
		    	if (reminderSet) {
					cancelReminder();
				} else {
					showDialog(0);
				}
	    		return true;
	        case R.id.clear:
	        	// Started without a note, there is nothing to delete.
	        	if (noteId != null) showDeleteConfirm(getString(R.string.delete_item_label),
    				getString(R.string.delete_confirm_label),
    				noteId);
	            return true;
	        default:
	            return false;
	    }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than 0 returns null, and no dialog is shown.
		AlertDialog reminder = null;

		switch (id) {
		case 0:
			final CharSequence[] reminderTimes = {
					getString(R.string.reminder_15mins_label),
					getString(R.string.reminder_30mins_label),
					getString(R.string.reminder_1hour_label),
					getString(R.string.reminder_1day_label),
					getString(R.string.reminder_custom_label) };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.reminder_label));
			// ImageReminderListener receives the labels and handles the chosen entry.
			builder.setItems(reminderTimes, new ImageReminderListener(this, reminderTimes));
			reminder = builder.create();

		default:
			break;
		}

		return reminder;
	}
	
	//show confirmation dialog before deleting note
	private void showDeleteConfirm(String title, String message, long id) {
		AlertDialog alertDialog = new AlertDialog.Builder(ViewImage.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// Yes hands the id to ImageDeleteListener; No goes to ImageDismissListener.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes_btn_label), new ImageDeleteListener(this, id));
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.no_btn_label), new ImageDismissListener(this));
		alertDialog.show();
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.edit_btn:
			if (noteId != null) {
				Intent i = new Intent(this, EditImage.class);
				i.putExtra("_id", noteId);
				startActivity(i);
			}
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		long dateTime = 0;

		switch (requestCode) {
		// Request code 0 matches pickReminder. A "reminder" value of 0 means no time was
		// chosen, and nothing is set.
		case 0:
		    if (resultCode == Activity.RESULT_OK) {
			    // A result without the extra yields 0 and falls into the no-time case.
			    dateTime = data.getLongExtra("reminder", 0);
		    	if (dateTime != 0) setReminder(new Date(dateTime));
		    }
		    break;

		default:
			break;
		}
	}

	private void initViews() {
		Button editButton = (Button) findViewById(R.id.edit_btn);
		editButton.setOnClickListener(this);

		Button back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title_input);
		timeView = (TextView) findViewById(R.id.time_input);
		reminderView = (TextView) findViewById(R.id.reminder_input);
		imageView = (ImageView) findViewById(R.id.image);
	}
	
	/**
	 * Reads the note for noteId; if no row comes back the activity finishes, otherwise title,
	 * time, reminder and picture are filled.
	 */
	private void loadImage() {
		
		// loadImage runs on every resume, so the earlier cursor leaves management and is closed
		// before it is replaced.
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
			cursor = null;
		}
		cursor = dbAdapter.getNote(noteId);
		startManagingCursor(cursor);
		
		if (!cursor.moveToFirst()) { 
			finish();
		} else {
			

			int columnIndexTitle = cursor.getColumnIndex("title");
			int columnIndexTime = cursor.getColumnIndex("time");
			int columnIndexReminder = cursor.getColumnIndex("reminder");
			int columnIndexImage = cursor.getColumnIndex("image");

			String formattedDate = ViewNote.formatTimeStamp(this, cursor.getString(columnIndexTime));
			
            // A stored 0 means no reminder; then the reminder fields and reminderSet are left as
            // they were.
            long reminderStamp = cursor.getLong(columnIndexReminder);
            if (reminderStamp != 0) {
            	Date reminder = new Date();
            	reminder.setTime(reminderStamp);
            	reminderView.setText(ViewNote.formatDateTime(this, reminder));
				
				ImageView alarmIcon = (ImageView) findViewById(R.id.alarm_icon);
				alarmIcon.setImageResource(R.drawable.alarm_small_icon);
				
				reminderSet = true;
				invalidateOptionsMenu();
            }
			
			titleView.setText(cursor.getString(columnIndexTitle));
			timeView.setText(formattedDate);
			byte[] imageData = cursor.getBlob(columnIndexImage);
			// BitmapFactory returns null for bytes it cannot decode, and that null becomes both
			// the shown image and the bitmap later shared or exported.
			bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	final void pickReminder() {
		Intent dateTime = new Intent(this, DateTimePicker.class);
		// Request code 0 is the one onActivityResult handles.
		startActivityForResult(dateTime, 0);
	}
	
	final void setReminder(Date dateTime) {

		Intent service = new Intent(this, ReminderService.class);
		service.putExtra("_id", noteId);
		service.putExtra("title", titleView.getText().toString());
		service.putExtra("type", "image");
		
		// cancelReminder asks ViewNote.reminderAlarm for an intent with the same noteId to cancel
		// this alarm.
		PendingIntent pendingIntent = ViewNote.reminderAlarm(this, service, noteId);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the time comes.
		am.set(AlarmManager.RTC_WAKEUP, dateTime.getTime(), pendingIntent);

		// Update record with alarm set
		try {
			// onActivityResult runs before onResume, so the store closed in onPause must be opened
			// here before writing.
			dbAdapter.open();
			dbAdapter.setReminder(noteId, dateTime.getTime());
		} catch (Exception e) {
			Log.e("Error", String.valueOf(e.getMessage()));
		}

		// Update UI to show alarm has been set
		reminderView.setText(ViewNote.formatDateTime(this, dateTime));
		
		ImageView alarmIcon = (ImageView) findViewById(R.id.alarm_icon);
		alarmIcon.setImageResource(R.drawable.alarm_small_icon);
		reminderSet = true;
		invalidateOptionsMenu();
		
		if (toast != null) toast.cancel();
		toast = Toast.makeText(ViewImage.this, getString(R.string.reminder_toast_label) + " " + ViewNote.formatDateTime(this, dateTime), Toast.LENGTH_LONG);
		toast.show();
	}
	
	private void cancelReminder() {
		// Cancel alarm reminder
		PendingIntent pendingIntent = ViewNote.reminderAlarm(this, new Intent(this, ReminderService.class), noteId);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
		
		// Update record with 0 for alarm
		try {
			// A stored 0 marks the note as having no reminder, which loadImage reads the same way.
			dbAdapter.setReminder(noteId, 0);
		} catch (Exception e) {
			Log.v("Error", String.valueOf(e.getMessage()));
		}
		reminderView.setText("");
		
		ImageView alarmIcon = (ImageView) findViewById(R.id.alarm_icon);
		// Resource 0 clears the alarm icon.
		alarmIcon.setImageResource(0);
		reminderSet = false;
		invalidateOptionsMenu();
		
		if (toast != null) toast.cancel();
		toast = Toast.makeText(ViewImage.this, getString(R.string.cancel_reminder_toast_label), Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * A new file name for each export.
	 */
	String createImageFileName() {
		// The name holds the current time in milliseconds, so a call at 1234567 gives
		// "image-1234567.png"; two calls in the same millisecond give the same name.
		return "image-" + System.currentTimeMillis() + ".png";
	}
}
