/*
 * Binds checklist rows from a cursor into checklist_item2 views that show only the item's text,
 * with no checkbox. getView inflates a row only when no recycled view is passed. It then moves the
 * stored cursor to the requested position and copies the "text" column into item_text.
 */
package com.lanravo.quicknote.data;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanravo.quicknote.R;

public class ChecklistPreviewAdapter extends SimpleCursorAdapter {
    private Context context;
    private Cursor cursor;

    public ChecklistPreviewAdapter(final Context context, final int layout, final Cursor cursor,
            final String[] from, final int[] to) {
        super(context, layout, cursor, from, to);

        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // inflate this row with preview layout
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.checklist_item2, null);
        }

        // move the cursor to the correct position
        cursor.moveToPosition(position);

        // get data attributes
        final String title = cursor.getString(cursor.getColumnIndex("text"));

        // set the row data
        ((TextView) convertView.findViewById(R.id.item_text)).setText(title);

        // Because setText runs on every call, a recycled row always shows the text of its new
        // position rather than the old one.
        return convertView;
    }
}
