package com.lanravo.quicknote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.lanravo.quicknote.Settings;

import java.io.ByteArrayOutputStream;

/**
 * Wraps the notes and checklist tables. open must be called before any other method, and close
 * releases the helper.
 */
public class NotesDbAdapter {
	private final Context context;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	private static String[] noteColumns = { DbConstants._ID,
			DbConstants.KEY_TYPE, DbConstants.KEY_TITLE, DbConstants.KEY_TIME,
			DbConstants.KEY_TEXT, DbConstants.KEY_IMAGE,
			DbConstants.KEY_REMINDER };

	private static String[] checklistColumns = { DbConstants._ID,
			DbConstants.KEY_TEXT, DbConstants.KEY_TIME,
			DbConstants.KEY_CHECKED, DbConstants.KEY_CHECKLISTID };
	
	private static String noteOrder = DbConstants._ID + " ASC";
	private static String checklistOrder = DbConstants._ID + " ASC";

	public NotesDbAdapter(Context ctx) {
		context = ctx;
	}

	public NotesDbAdapter open() {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	// Creating new note
	public long createNote(String type, String title, String time,
			String text, Bitmap bitmap) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DbConstants.KEY_TYPE, type);
		initialValues.put(DbConstants.KEY_TITLE, title);
		initialValues.put(DbConstants.KEY_TIME, time);
		initialValues.put(DbConstants.KEY_TEXT, text);
		// New notes start with reminder 0, which the list adapter treats as no reminder.
		initialValues.put(DbConstants.KEY_REMINDER, 0);

		// if there is a picture to be saved
		if (bitmap != null) {
			// write stream of bytes and enter as image
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] bytes = stream.toByteArray();
			initialValues.put(DbConstants.KEY_IMAGE, bytes);
		} else {
			// Without a bitmap the image column gets an empty string, not null.
			initialValues.put(DbConstants.KEY_IMAGE, "");
		}

		return database.insertOrThrow(DbConstants.NOTES_TABLE, null,
				initialValues);
	}

	// Delete note based on index
	public boolean deleteNote(long rowIndex) {
		// delete associated checklist items
		deleteChecklistItems(rowIndex);
				
		// Checklist rows whose checklistid equals rowIndex are deleted first either way. The
		// result is true only if the note row itself existed.
		return database.delete(DbConstants.NOTES_TABLE, DbConstants._ID + "="+ rowIndex, null) > 0;
	}

	// Delete all notes
	public boolean deleteAllNotes() {
		// Empties the whole checklist table before the notes table. The return value reflects only
		// the notes delete.
		database.delete(DbConstants.CHECKLIST_TABLE, null, null);

		// null where clause deletes all rows
		return database.delete(DbConstants.NOTES_TABLE, null, null) > 0;
	}

	// Updating specified note
	public boolean updateNote(long rowIndex, String type, String title,
			String time, String text, Bitmap bitmap) {
		ContentValues args = new ContentValues();
		args.put(DbConstants.KEY_TYPE, type);
		args.put(DbConstants.KEY_TITLE, title);
		args.put(DbConstants.KEY_TIME, time);
		args.put(DbConstants.KEY_TEXT, text);
		
		// if there is a picture to be updated
		if (bitmap != null) {
			// write stream of bytes and enter as image
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] bytes = stream.toByteArray();
			args.put(DbConstants.KEY_IMAGE, bytes);
		} else {
			// A null bitmap overwrites any stored image with an empty string.
			args.put(DbConstants.KEY_IMAGE, "");
		}
		
		// Returns false when no note has this id.
		return database.update(DbConstants.NOTES_TABLE, args, DbConstants._ID
				+ "=" + rowIndex, null) > 0;
	}

	// Update reminder for note based on select time
	public boolean updateReminder(long rowIndex, long time) {
		ContentValues args = new ContentValues();
		args.put(DbConstants.KEY_REMINDER, time);
		
		return database.update(DbConstants.NOTES_TABLE, args, DbConstants._ID
				+ "=" + rowIndex, null) > 0;
	}

	// Get cursor of all notes
	public Cursor fetchAllNotes() {
		// The sort order is read from Settings on every fetch, so a changed preference applies to
		// the next query.
		return database.query(DbConstants.NOTES_TABLE, noteColumns, null, null, null, null, getNoteOrder());
	}

	// Get cursor of specific note
	public Cursor fetchNote(long rowIndex) {
		// Filtering on _ID gives at most one row. An unknown id yields an empty cursor, so callers
		// must check getCount() before reading.
		Cursor mCursor = database.query(true, DbConstants.NOTES_TABLE, noteColumns,
				DbConstants._ID + "=" + rowIndex, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	// For setting the sorting order
	public String getNoteOrder() {
		String order = Settings.getListSortType(context);
		String by = Settings.getListSortBy(context);

		// For example, column "_id" and direction "ASC" give "_id ASC". This also overwrites the
		// static noteOrder, which all instances share.
		noteOrder = order + " " + by;

		return noteOrder;
	}

	/** CHECKLIST **/

	// Create new checklist item
	public long createChecklistItem(long id, String text, String time) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DbConstants.KEY_TEXT, text);
		initialValues.put(DbConstants.KEY_TIME, time);
		// Items start unchecked. checked is stored as 0 or 1, and ViewChecklistCursorAdapter
		// treats only 1 as checked.
		initialValues.put(DbConstants.KEY_CHECKED, 0);
		// checklistid is the _id of the note that owns the item. deleteChecklistItems matches on
		// it.
		initialValues.put(DbConstants.KEY_CHECKLISTID, id);

		return database.insertOrThrow(DbConstants.CHECKLIST_TABLE, null, initialValues);
	}

	// Delete checklist item based on index
	public boolean deleteChecklistItem(long rowIndex) {
		return database.delete(DbConstants.CHECKLIST_TABLE, DbConstants._ID
				+ "=" + rowIndex, null) > 0;
	}

	// Delete all items from checklist with specified id
	public boolean deleteChecklistItems(long checklistId) {
		return database.delete(DbConstants.CHECKLIST_TABLE, DbConstants.KEY_CHECKLISTID
				+ "=" + checklistId, null) > 0;
	}

	// Updating specified checklist item
	public boolean updateChecklistItem(long rowIndex, String text, String time) {
		ContentValues args = new ContentValues();
		args.put(DbConstants.KEY_TEXT, text);
		args.put(DbConstants.KEY_TIME, time);

		return database.update(DbConstants.CHECKLIST_TABLE, args, DbConstants._ID
				+ "=" + rowIndex, null) > 0;
	}

	// Set checked/unchecked for item based on index
	public boolean setChecklistItemChecked(long rowIndex, int checked) {
		ContentValues args = new ContentValues();
		args.put(DbConstants.KEY_CHECKED, checked);

		return database.update(DbConstants.CHECKLIST_TABLE, args, DbConstants._ID
				+ "=" + rowIndex, null) > 0;
	}

	// Updating specified checklist item
	public boolean updateChecklistItemTextAndChecked(long rowIndex,
			String text, int checked) {
		ContentValues args = new ContentValues();
		args.put(DbConstants.KEY_TEXT, text);
		args.put(DbConstants.KEY_CHECKED, checked);

		return database.update(DbConstants.CHECKLIST_TABLE, args, DbConstants._ID
				+ "=" + rowIndex, null) > 0;
	}

	// Get cursor of all checklist items of checklist with specified id
	public Cursor fetchChecklistItems(long id) {
		// Items always come back in insertion order (_id ascending), regardless of the note sort
		// setting.
		return database.query(DbConstants.CHECKLIST_TABLE, checklistColumns, DbConstants.KEY_CHECKLISTID
				+ "=" + id, null, null, null, checklistOrder);
	}

	// Get cursor of specific checklist item
	public Cursor fetchChecklistItem(long rowIndex) {
		Cursor mCursor = database.query(true, DbConstants.CHECKLIST_TABLE, checklistColumns,
				DbConstants._ID + "=" + rowIndex, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
