/*
 * Binds each checklist row's text to a row layout, reading from the cursor given to the
 * constructor, not from the adapter's current cursor.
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

public class EditChecklistCursorAdapter extends SimpleCursorAdapter {
	private Cursor cursor;
	private Context context;

	public EditChecklistCursorAdapter(Context context, int layout, Cursor c,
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
			// Inflated only when there is no recycled view, so the view's text is overwritten on
			// every call.
			view = inflater.inflate(R.layout.checklist_item2, null);
		}

		// The cursor is moved to the row for this position before its columns are read.
		cursor.moveToPosition(position);

		// get row info
		String text = cursor.getString(cursor.getColumnIndex("text"));

		TextView tv = (TextView) view.findViewById(R.id.item_text);
		tv.setText(text);

		return view;
	}
}
