/*
 * Shows one stored note read-only, with share, delete, edit and reminder actions. onCreate wires
 * the views, creates the NoteStore and reads the note id from the intent. Each onResume opens the
 * store and reloads the note, and onPause closes it again, so the store is open only between those
 * two calls. A reminder goes through a choice dialog or a date-time picker into setReminder, which
 * schedules an AlarmManager wake-up for ReminderService, writes the time into the note record and
 * updates the icon, label and menu; cancelReminder undoes each of these steps. The static helpers
 * need only a Context, not this activity.
 */
package com.lanravo.quicknote;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanravo.quicknote.data.NoteStore;

import java.util.Date;

public class ViewNote extends Activity implements View.OnClickListener {

	
	/**
	 * The current note cursor, managed by the activity; loadNote closes it and replaces it.
	 */
	private Cursor cursor = null;
	private TextView titleView;
	private TextView timeView;
	private TextView reminderView;
	private TextView textView;
	NoteStore noteDb;
	/**
	 * Null only when the intent has no extras at all; a Bundle without "_id" yields 0 instead.
	 */
	private Long noteId = null;
	
	/**
	 * Decides both the reminder menu title and whether that entry sets or cancels a reminder;
	 * loadNote and setReminder set it, and cancelReminder clears it.
	 */
	private boolean reminderSet = false;
	
	/**
	 * The last toast shown is kept so that a new one can cancel it instead of queueing behind it.
	 */
	private Toast toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_note);

		initViews();
		noteDb = new NoteStore(this);
		
		Bundle extras = getIntent().getExtras();
		noteId = (extras != null) ? extras.getLong("_id")
								  : null;
		
		if (Settings.getShowAds(this)) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The counter in the default preferences advances on every showing, whether or not an
			// ad is requested. For example, a stored count of 4 gives 4 % 3 = 1, so no request is
			// made, and 5 is written back.
			int adViewCount = sharedPrefs.getInt("ad_view", 0);
			// request an ad only on every third view
			int i = adViewCount % 3;
			
	        try {
	        	AdView adView = (AdView) findViewById(R.id.adView);
	        	// The view starts as GONE, so it takes no space while no ad is shown.
	        	adView.setVisibility(View.GONE);
				adView.setAdListener(new NoteAdListener(this, adView));
				if (i == 0) {
					AdRequest request = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // Emulator
		                	.addTestDevice("CF8C33CFC8F1EB56D621DF2FB538CDBE")
		                	.addTestDevice("FBB8F27237555C800685C44A46236E1A")
		                	.addTestDevice("EC1C16D41AB3C9F7EACF973858ECEB29")
		                	.addTestDevice("7C8CDD5AFB29DDD33B2CA73F6E34A8A2")
		                	.addTestDevice("63E948C30696BCC30780A98491702FB2")
							.addTestDevice("35CB4607E20E3365CB680AC098E4D370")
							.build();
					adView.loadAd(request);
				}
			} catch (Exception e) {}
			// An exception anywhere in the ad setup is ignored, and the counter is still written;
			// commit writes synchronously.
			SharedPreferences.Editor edit = sharedPrefs.edit();
			edit.putInt("ad_view", adViewCount+1);
			edit.commit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The store is opened on each resume because onPause closes it. A failure is only logged,
		// and the views keep whatever they showed before.
		try {
			noteDb.open();
			if (noteId != null) loadNote();
		} catch (Exception e) {
			Log.e("Error", String.valueOf(e.getMessage()));
		}
	}
	
	@Override
	protected void onPause() {
		// The cursor leaves activity management before the store closes; loadNote replaces it on
		// the next resume.
		stopManagingCursor(cursor);
		noteDb.close();
		
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Index 1 of the inflated menu is expected to be the reminder entry. Its title follows
		// reminderSet, which the invalidateOptionsMenu calls keep current.
		if (reminderSet)
			menu.getItem(1).setTitle(getString(R.string.cancel_reminder_label));
		else
			menu.getItem(1).setTitle(getString(R.string.reminder_label));
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_text, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case R.id.share:
		    	// Sends the shown title as the subject and the body as plain text through the
		    	// system chooser; if no app can receive it, a short toast appears instead.
		    	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, titleView.getText().toString());
				intent.putExtra(android.content.Intent.EXTRA_TEXT, textView.getText().toString());
				try {
					startActivity(Intent.createChooser(intent, getString(R.string.share_label)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(ViewNote.this, "No apps to share", Toast.LENGTH_SHORT).show();
				}
	    		return true;
		    case R.id.reminder:
		    	// A single menu entry toggles the reminder: with one set, it cancels right away;
		    	// otherwise it opens dialog 0 from onCreateDialog.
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
		AlertDialog reminder = null;

		switch (id) {
		case 0:
			// Dialog 0 lists four fixed delays and a custom choice, and NoteReminderListener
			// receives the same labels; any other id returns null. The activity creates a managed
			// dialog once and reuses it on later showDialog calls.
			final CharSequence[] reminderTimes = {
					getString(R.string.reminder_15mins_label),
					getString(R.string.reminder_30mins_label),
					getString(R.string.reminder_1hour_label),
					getString(R.string.reminder_1day_label),
					getString(R.string.reminder_custom_label) };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.reminder_label));
			builder.setItems(reminderTimes, new NoteReminderListener(this, reminderTimes));
			reminder = builder.create();

		default:
			break;
		}

		return reminder;
	}
	
	//show confirmation dialog before deleting note
	private void showDeleteConfirm(String title, String message, long id) {
		// The dialog is unmanaged and is rebuilt on every delete request. Yes passes the note id
		// to NoteDeleteListener, and No sits on the neutral button.
		AlertDialog alertDialog = new AlertDialog.Builder(ViewNote.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes_btn_label), new NoteDeleteListener(this, id));
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.no_btn_label), new NoteDismissListener(this));
		alertDialog.show();
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.edit_btn:
			// Without a note there is nothing to edit; EditNote receives the same "_id" extra this
			// screen got.
			if (noteId != null) {
				Intent i = new Intent(this, EditNote.class);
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
		case 0:
		    // Only request code 0, the date-time picker, is handled. data is read only on
		    // RESULT_OK, and a "reminder" of 0, whether missing or unset, schedules nothing.
		    if (resultCode == Activity.RESULT_OK) {
			    dateTime = data.getLongExtra("reminder", 0);
		    	if (dateTime != 0) setReminder(new Date(dateTime));
		    }
		    break;

		default:
			break;
		}
	}

	/**
	 * Must run after setContentView because it looks up views from that layout; both buttons are
	 * routed to this activity's onClick.
	 */
	private void initViews() {
		Button editButton = (Button) findViewById(R.id.edit_btn);
		editButton.setOnClickListener(this);

		Button back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title_input);
		timeView = (TextView) findViewById(R.id.time_input);
		reminderView = (TextView) findViewById(R.id.reminder_input);
		textView = (TextView) findViewById(R.id.text_input);
	}
	
	private void loadNote() {
		
		// loadNote runs on every resume, so the earlier cursor leaves management and is closed
		// before it is replaced.
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
			cursor = null;
		}
		cursor = noteDb.getNote(noteId);
		startManagingCursor(cursor);
		
		// No row means the note no longer exists, so the screen closes.
		if (!cursor.moveToFirst()) { 
			finish();
		} else {
			

			// Columns are looked up by name, so the order of columns in the query does not matter.
			int columnIndexTitle = cursor.getColumnIndex("title");
			int columnIndexTime = cursor.getColumnIndex("time");
			int columnIndexReminder = cursor.getColumnIndex("reminder");
			int columnIndexText = cursor.getColumnIndex("text");

			// formatTimeStamp accepts both a millisecond value and text that was already
			// formatted.
			String formattedDate = formatTimeStamp(this, cursor.getString(columnIndexTime));
			
            // A stored reminder of 0 means none is set, and this block is skipped.
            long reminderStamp = cursor.getLong(columnIndexReminder);
            if (reminderStamp != 0) {
            	Date reminder = new Date();
            	reminder.setTime(reminderStamp);
            	reminderView.setText(formatDateTime(this, reminder));
				
				ImageView alarmIcon = (ImageView) findViewById(R.id.alarm_icon);
				alarmIcon.setImageResource(R.drawable.alarm_small_icon);
				
				reminderSet = true;
				// Rebuilds the menu so the reminder entry now offers to cancel.
				invalidateOptionsMenu();
            }
			
			titleView.setText(cursor.getString(columnIndexTitle));
			timeView.setText(formattedDate);
			textView.setText(cursor.getString(columnIndexText));
			// Lets the body text scroll within its own view.
			textView.setMovementMethod(new ScrollingMovementMethod());
		}
	}
	
	/**
	 * Starts DateTimePicker for a result under request code 0; onActivityResult reads the result
	 * back as a "reminder" time in milliseconds.
	 */
	final void openDateTimePicker() {
		Intent dateTime = new Intent(this, DateTimePicker.class);
		startActivityForResult(dateTime, 0);
	}
	
	final void setReminder(Date dateTime) {

		// ReminderService receives these extras when the alarm fires. The title and text come from
		// the views, so they match what is on screen.
		Intent service = new Intent(this, ReminderService.class);
		service.putExtra("_id", noteId);
		service.putExtra("title", titleView.getText().toString());
		service.putExtra("text", textView.getText().toString());
		service.putExtra("type", "text");
		
		PendingIntent pendingIntent = reminderAlarm(this, service, noteId);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device when the alarm
		// fires. Scheduling the same note again replaces its earlier alarm, because the pending
		// intent matches.
		am.set(AlarmManager.RTC_WAKEUP, dateTime.getTime(), pendingIntent);

		// Update record with alarm set
		try {
			// The time is written only after the alarm is set, so a failure here is just logged
			// while the alarm stays scheduled.
			noteDb.open();
			noteDb.setReminder(noteId, dateTime.getTime());
		} catch (Exception e) {
			Log.e("Error", String.valueOf(e.getMessage()));
		}

		// Update UI to show alarm has been set
		reminderView.setText(formatDateTime(this, dateTime));
		
		ImageView alarmIcon = (ImageView) findViewById(R.id.alarm_icon);
		alarmIcon.setImageResource(R.drawable.alarm_small_icon);
		reminderSet = true;
		invalidateOptionsMenu();
		
		// Cancels the previous toast so that quick changes show only the latest message.
		if (toast != null) toast.cancel();
		toast = Toast.makeText(ViewNote.this, getString(R.string.reminder_toast_label) + " " + formatDateTime(this, dateTime), Toast.LENGTH_LONG);
		toast.show();
	}
	
	private void cancelReminder() {
		// Cancel alarm reminder
		PendingIntent pendingIntent = reminderAlarm(this, new Intent(this, ReminderService.class), noteId);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
		
		// Update record with 0 for alarm
		try {
			// Writes 0, which loadNote reads as no reminder; this relies on the store opened in
			// onResume.
			noteDb.setReminder(noteId, 0);
		} catch (Exception e) {
			Log.v("Error", String.valueOf(e.getMessage()));
		}
		reminderView.setText("");
		
		ImageView alarmIcon = (ImageView) findViewById(R.id.alarm_icon);
		// Resource 0 clears the icon image.
		alarmIcon.setImageResource(0);
		reminderSet = false;
		invalidateOptionsMenu();
		
		if (toast != null) toast.cancel();
		toast = Toast.makeText(ViewNote.this, getString(R.string.cancel_reminder_toast_label), Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * The alarm of this note. PendingIntent matching ignores extras, so the note id as action gives
	 * each note its own alarm. FLAG_CANCEL_CURRENT replaces this note's earlier intent so the new
	 * extras apply.
	 */
	static PendingIntent reminderAlarm(Context context, Intent service, Long noteId) {
		service.setAction(String.valueOf(noteId));
		return PendingIntent.getService(context, 0, service,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * Stored times are normally milliseconds held as text, and those are shown through
	 * formatDateTime.
	 */
	static String formatTimeStamp(Context context, String timeStamp) {
		Date date = new Date();
		String formattedDate = "";
		try {
			date.setTime(Long.valueOf(timeStamp));
			formattedDate = formatDateTime(context, date);
		} catch (NumberFormatException e) {
			// Text that is not a number is shown as stored, except that a leading "<today's date>
			// - " is removed. Long.valueOf threw before setTime, so date still holds the current
			// time and dateOnly is today's date in the user's format; for example, "<today> -
			// <time>" becomes "<time>".
			java.text.DateFormat dateFormatter = DateFormat.getDateFormat(context.getApplicationContext());
			String dateOnly = dateFormatter.format(date);
			if (timeStamp.contains(dateOnly)) {
				formattedDate = timeStamp.replace(dateOnly + " - ", "");
			} else {
				formattedDate = timeStamp;
			}
		}
		return formattedDate;
	}
	
	/**
	 * A time today shows alone; any other day shows "<date> - <time>". That separator is what
	 * formatTimeStamp strips from stored strings.
	 */
	static String formatDateTime(Context context, Date date) {
		// Both formats come from the user's locale and 12/24-hour setting, taken through the
		// application context.
		java.text.DateFormat dateFormatter = android.text.format.DateFormat
				.getDateFormat(context.getApplicationContext());
		java.text.DateFormat timeFormatter = android.text.format.DateFormat
				.getTimeFormat(context.getApplicationContext());

		String dateForDateTime = dateFormatter.format(date);
		String timeForDateTime = timeFormatter.format(date);
		
		//don't show date if date is today
		//otherwise show date - time
		if (DateUtils.isToday(date.getTime())) {
			return timeForDateTime;
		} else {
			return dateForDateTime + " - " + timeForDateTime;
		}
		
	}

	/**
	 * Text view that draws a horizontal rule under each line of text and 20 more rules below, with
	 * the text size taken from Settings.
	 */
	public static class LinedTextView extends TextView {
		private Rect bounds;
		private Paint toDraw;

		public LinedTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setTextSize(Settings.getTextSize(context));

			// The Rect and Paint are created once here so that onDraw, which runs often, creates
			// no objects.
			bounds = new Rect();
			toDraw = new Paint();

			toDraw.setStyle(Paint.Style.STROKE);
			toDraw.setColor(0xFF333333);
		}


		@Override
		protected void onDraw(Canvas canvas) {
			int count = getLineCount();

			final Rect r = bounds;
			final Paint p = toDraw;

			int baseline;
			// draw ruled lines
			for (int i = 0; i < count; i++) {
				// getLineBounds fills r with the line's bounds and returns its baseline, which is
				// where the rule is drawn.
				baseline = getLineBounds(i, r);

				canvas.drawLine(r.left, baseline, r.right, baseline, p);
			}
			// draw blank lines to fill space
			for (int i = count; i < count + 20; i++) {
				// The extra rules step down from the last line's baseline by the first line's
				// baseline: with those at 200 and 40, they fall at 200, 240, 280 and so on, twenty
				// in all.
				baseline = getLineBounds(0, r)*(i-count) + getLineBounds(count - 1, r);

				canvas.drawLine(r.left, baseline, r.right, baseline, p);
			}
			// The text is drawn after the rules so that it lies on top of them.
			super.onDraw(canvas);
		}
	}
}
