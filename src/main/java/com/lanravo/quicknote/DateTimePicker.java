/*
 * Activity that lets the user choose a future date and time and returns it as epoch milliseconds.
 * Five int fields hold the chosen parts, and the date and time buttons open dialogs whose
 * listeners receive this activity. updateDisplay folds the fields into the Calendar, moves any
 * time that is not in the future to ten seconds ahead, and shows the result. Confirm returns the
 * Calendar's time in the launching intent under "reminder" with RESULT_OK, and cancel returns
 * RESULT_CANCELED.
 */
package com.lanravo.quicknote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends Activity implements OnClickListener  {
	int year;
	int month;
	int day;
	int hour;
	int minute;
	
	private Calendar calendar;

	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);

	private TextView dateTimeDisplay;
	
	private Button datePickerButton;
	private Button timePickerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_picker);
		
		dateTimeDisplay = (TextView) findViewById(R.id.date_time_display);
		datePickerButton = (Button) findViewById(R.id.date_picker);
		datePickerButton.setOnClickListener(this);
		timePickerButton = (Button) findViewById(R.id.time_picker);
		timePickerButton.setOnClickListener(this);
		((Button) findViewById(R.id.confirm_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.cancel_btn)).setOnClickListener(this);

		// The fields start at the current local time, so both dialogs first open on now.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		
		updateDisplay();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.date_picker:
				// Ids 0 and 1 must match the cases in onCreateDialog; managed dialogs are created
				// once and then reused.
				showDialog(0);
				break;

			case R.id.time_picker:
				showDialog(1);
				break;
			case R.id.confirm_btn: {
				// The Calendar was already adjusted by updateDisplay, so the returned time is the
				// one last shown.
				getIntent().putExtra("reminder", calendar.getTimeInMillis());
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				break;
			}
			case R.id.cancel_btn:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}

	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;

		switch (id) {
			case 0:
				dialog = new DatePickerDialog(this,
						dateSetListener,
						year, month, day);
				break;

			case 1:
				dialog = new TimePickerDialog(this,
						timeSetListener,
						hour, minute, false);
				break;

			default:
				// Any other id produces no dialog.
				dialog = null;
				break;
		}

		return dialog;
	}
	
	final void updateDisplay() {
		// This set call leaves the seconds and milliseconds from getInstance unchanged, so the
		// result keeps the seconds of the moment the activity was created.
		calendar.set(year, month, day, hour, minute);

		// Example: picking today at 09:00 when it is 09:30 gives a past time, so the Calendar
		// becomes now plus 10 seconds while the int fields still hold 09:00.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.setTimeInMillis(System.currentTimeMillis() + 10000);
		}
		dateTimeDisplay.setText(formatDateTime(calendar.getTime()));
	}

	private String formatDateTime(Date time) {
		// Both formats follow the device's locale and 12/24-hour setting and are joined as "date -
		// time".
		DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
		DateFormat tf = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
		
		String dStr = df.format(time);
		String tStr = tf.format(time);
		return dStr + " - " + tStr;
	}
}
