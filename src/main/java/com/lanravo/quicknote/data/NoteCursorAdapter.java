package com.lanravo.quicknote.data;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanravo.quicknote.R;

import java.util.Date;

public class NoteCursorAdapter extends SimpleCursorAdapter {
	private Cursor cursor;
	private Context context;

	public NoteCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.cursor = c;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item, null);
		}

		cursor.moveToPosition(position);

		// get row info
		String title = cursor.getString(cursor.getColumnIndex("title"));
		// time holds either epoch milliseconds or older preformatted text. Both forms are handled
		// below.
		String time = cursor.getString(cursor.getColumnIndex("time"));
		String type = cursor.getString(cursor.getColumnIndex("type"));

		// format time
		String newTime = null;
		Date currentDate = new Date();

		try {
			// time is stored in long
			long t = Long.valueOf(time);
			// On success currentDate holds the note's time. If parsing fails, it keeps the current
			// moment for the "today" comparison.
			currentDate.setTime(t);
			newTime = formatDateTime(currentDate);
		} 

		catch (NumberFormatException e) {
			// time was stored as formatted text
			java.text.DateFormat simpleDateFormat = DateFormat.getDateFormat(context);
			String currentDateString = simpleDateFormat.format(currentDate);

			// Only the "<today's date> - " prefix is removed, so "<today's date> - 10:30" becomes
			// "10:30". Text from any other day is shown as stored.
			if (time.contains(currentDateString)) {
				// if note contains current date, strip the date part
				newTime = time.replace(currentDateString + " - ", "");
			} 

			else {
				// otherwise, leave date (note was not created today)
				newTime = time;
			}
		}

		// display icon depending on note type
		if (type.equals("text")) {
			ImageView iv = (ImageView) view.findViewById(R.id.type_icon);
			iv.setImageResource(R.drawable.text_icon);
		}
		
		else if (type.equals("image")) {
			ImageView iv = (ImageView) view.findViewById(R.id.type_icon);
			iv.setImageResource(R.drawable.drawing_icon);
		}
		
		else if (type.equals("checklist")) {
			ImageView iv = (ImageView) view.findViewById(R.id.type_icon);
			iv.setImageResource(R.drawable.checklist_icon);
		}

		// set time
		TextView tv = (TextView) view.findViewById(R.id.item_time);
		tv.setText(newTime);

		// set title
		tv = (TextView) view.findViewById(R.id.item_title);
		tv.setText(title);

		long reminder = cursor.getLong(cursor.getColumnIndex("reminder"));

		// if reminder set for note -> show alarm icon
		ImageView alarmIcon = (ImageView) view.findViewById(R.id.alarm_icon);
		// 0 means no reminder, which is the value createNote stores. Any nonzero value shows the
		// icon.
		if (reminder != 0) {
			alarmIcon.setImageResource(R.drawable.alarm_icon);
		} else {
			// recycled views may still show an icon from another note
			alarmIcon.setImageDrawable(null);
		}

		return view;
	}

	private String formatDateTime(Date date) {
		java.text.DateFormat simpleDateFormat = DateFormat.getDateFormat(context);
		java.text.DateFormat simpleTimeFormat = DateFormat.getTimeFormat(context);

		String newDate = simpleDateFormat.format(date);
		String newTime = simpleTimeFormat.format(date);
		String output = null;

		// if date is not today -> display date - time
		if (!DateUtils.isToday(date.getTime())) {
			output = newDate + " - " + newTime;
		}

		// if date is today -> display just time
		else {
			output = newTime;
		}

		return output;
	}
}
