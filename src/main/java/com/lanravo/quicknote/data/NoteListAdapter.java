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

/**
 * List rows for notes: the title, a time label, an icon for the note type, and an alarm icon when
 * a reminder is set.
 */
public class NoteListAdapter extends SimpleCursorAdapter {
    private Context context;
    private Cursor cursor;

    public NoteListAdapter(final Context context, final int layout, final Cursor cursor,
            final String[] from, final int[] to) {
        super(context, layout, cursor, from, to);

        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // inflate this row
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item, null);
        }

        // move the cursor to the correct position
        cursor.moveToPosition(position);

        // get data attributes
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String time = cursor.getString(cursor.getColumnIndex("time"));
        // type must not be null, or the equals calls below throw. A type other than the three
        // listed leaves the icon view untouched.
        final String type = cursor.getString(cursor.getColumnIndex("type"));
        String updatedTime = null;
        final Date d = new Date();

        // check if the time is in epoch format or a formatted date/time
        try {
            // set the time to the epoch
            d.setTime(Long.valueOf(time));

            // format the date for displaying
            updatedTime = formatDate(d);

        } catch (final NumberFormatException nfe) {
            // d still holds the current time here, so formattedDate is today's date. A stored
            // string like "3/5/12 - 10:30 AM" on that day (US format) becomes "10:30 AM". Other
            // days are shown whole.
            final java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
            final String formattedDate = dateFormat.format(d);

            if (time.contains(formattedDate)) {
                updatedTime = time.replace(formattedDate + " - ", "");
            } else {
                updatedTime = time;
            }
        }

        // set the icon based on the type
        if (type.equals("text")) {
            ((ImageView) convertView.findViewById(R.id.type_icon)).setImageResource(R.drawable.text_icon);
        } else if (type.equals("image")) {
            ((ImageView) convertView.findViewById(R.id.type_icon)).setImageResource(R.drawable.drawing_icon);
        } else if (type.equals("checklist")) {
            ((ImageView) convertView.findViewById(R.id.type_icon)).setImageResource(R.drawable.checklist_icon);
        }

        // set the row data
        ((TextView) convertView.findViewById(R.id.item_time)).setText(updatedTime);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(title);

        // check if this note contains a reminder
        final long reminder = cursor.getLong(cursor.getColumnIndex("reminder"));

        // Zero means no reminder, which matches the value insertNote writes.
        if (reminder != 0) {
            // show the alarm icon to indicate a reminder has been set
            ((ImageView) convertView.findViewById(R.id.alarm_icon)).setImageResource(R.drawable.alarm_icon);
        } else {
            // clear the icon on a recycled row
            ((ImageView) convertView.findViewById(R.id.alarm_icon)).setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Today's timestamps show only the time. Other days show "date - time", e.g. "3/5/12 - 10:30
     * AM", using the user's date and time formats.
     */
    private String formatDate(final Date date) {
        final java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        final java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);

        String formattedDate = dateFormat.format(date);
        final String formattedTime = timeFormat.format(date);

        // if the date is today, just show the time, otherwise show
        // date+time
        if (!DateUtils.isToday(date.getTime())) {
            // not today, show the date - time
            formattedDate = formattedDate + " - " + formattedTime;
        } else {
            // today - only show the time
            formattedDate = formattedTime;
        }
        return formattedDate;
    }
}
