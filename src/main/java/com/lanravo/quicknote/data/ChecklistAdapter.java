/*
 * Binds checklist rows from a cursor into checklist_item views, each showing the item's text and a
 * checkbox. getView reuses a recycled row when given one. It moves the stored cursor to the
 * position and reads the "text", "checked" and "_id" columns.
 */
package com.lanravo.quicknote.data;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanravo.quicknote.R;

public class ChecklistAdapter extends SimpleCursorAdapter {
    private Context context;
    private Cursor cursor;

    public ChecklistAdapter(final Context context, final int layout, final Cursor cursor,
            final String[] from, final int[] to) {
        super(context, layout, cursor, from, to);

        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // inflate this row with checklist row layout
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.checklist_item, null);
        }

        // move the cursor to the correct position
        cursor.moveToPosition(position);

        // get data attributes
        final String title = cursor.getString(cursor.getColumnIndex("text"));
        // Only the value 1 counts as checked; 0 or any other integer shows an unchecked box.
        final boolean checked = cursor.getInt(cursor.getColumnIndex("checked")) == 1;

        // set the row data
        ((TextView) convertView.findViewById(R.id.item_text)).setText(title);

        // handle the checkbox
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.item_checked);
        // The _id is autoboxed, so code reading this tag gets a Long object.
        checkBox.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
        // setChecked runs on every call, so a recycled row never keeps the previous item's
        // checkbox state.
        checkBox.setChecked(checked);

        return convertView;
    }
}
