/*
 * Binds checklist rows to views holding a text and a checkbox. Each row is read from the cursor
 * given to the constructor, and each checkbox is tagged with that row's _id.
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

public class ViewChecklistCursorAdapter extends SimpleCursorAdapter {
	private Cursor cursor;
	private Context context;

	public ViewChecklistCursorAdapter(Context context, int layout, Cursor c,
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
			view = inflater.inflate(R.layout.checklist_item, null);
		}

		cursor.moveToPosition(position);

		// get row info
		String text = cursor.getString(cursor.getColumnIndex("text"));
		// Only a stored value of exactly 1 counts as checked, so 0 and any other value leave the
		// box unchecked.
		boolean checked = (cursor.getInt(cursor.getColumnIndex("checked")) == 1);

		TextView tv = (TextView) view.findViewById(R.id.item_text);
		tv.setText(text);

		CheckBox checkbox = (CheckBox) view.findViewById(R.id.item_checked);
		// Stores the row id as a Long on the checkbox, so the box carries the id of its database
		// row.
		checkbox.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
		// Setting the state on every call overwrites any state left over from a recycled view.
		checkbox.setChecked(checked);

		return view;
	}
}
