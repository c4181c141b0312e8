/*
 * Wraps the notes and checklist tables with insert, update, delete and query methods over one
 * SQLiteDatabase. open must run before any other method, since it creates the helper and the
 * writable database every call uses; close shuts them through the helper. A checklist row belongs
 * to a note through checklistid, which holds the note's _id, and note deletes remove the matching
 * checklist rows first. Notes are listed in an order read from Settings, while checklist items
 * come back in _id order.
 */
package com.lanravo.quicknote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.lanravo.quicknote.Settings;

import java.io.ByteArrayOutputStream;

public class NoteStore {
    private static String[] noteColumns = new String[] {"_id", "type", "title", "time", "text",
            "image", "reminder"};
    private static String[] checklistColumns = new String[] {"_id", "text", "time", "checked",
            "checklistid"};

    /**
     * Static, so it is shared by all instances and overwritten by each buildNoteOrder call.
     */
    private static String noteOrder = "_id ASC";
    private static String checklistOrder = "_id ASC";

    private final Context context;

    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public NoteStore(final Context context) {
        this.context = context;
    }

    public void open() {
        dbHelper = new DatabaseHelper(context);

        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public long insertNote(final String type, final String title, final String time,
            final String text, final Bitmap image) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("title", title);
        contentValues.put("time", time);
        contentValues.put("text", text);
        // New notes start with reminder 0, which the note list shows as no reminder set.
        contentValues.put("reminder", 0);

        if (image != null) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so compress ignores the quality value 100.
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);

            contentValues.put("image", baos.toByteArray());
        } else {
            // A null image stores an empty string instead of bytes, so this column may hold either
            // an empty string or PNG data.
            contentValues.put("image", "");
        }

        // insertOrThrow throws SQLException on failure instead of returning -1; otherwise it
        // returns the new row's _id.
        return db.insertOrThrow("notes", null, contentValues);
    }

    public boolean deleteNote(final long id) {
        // delete the note's checklist items as well
        deleteChecklistItemsForNote(id);

        // For example, deleteNote(5) first removes checklist rows with checklistid=5 and then note
        // 5; the result is true only if the note row itself was deleted.
        return db.delete("notes", "_id=" + id, null) > 0;
    }

    public boolean deleteAllNotes() {
        // delete all checklist items as well
        db.delete("checklist", null, null);

        // Checklist rows are cleared unconditionally; the result is false when the notes table was
        // already empty.
        return db.delete("notes", null, null) > 0;
    }

    public boolean updateNote(final long id, final String type, final String title,
            final String time, final String text, final Bitmap image) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("title", title);
        contentValues.put("time", time);
        contentValues.put("text", text);
        if (image != null) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);

            contentValues.put("image", baos.toByteArray());
        } else {
            contentValues.put("image", "");
        }

        // The reminder column is not in these values, so an edit keeps any reminder already set.
        return db.update("notes", contentValues, "_id=" + id, null) > 0;
    }

    public boolean setReminder(final long id, final long reminder) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("reminder", reminder);

        return db.update("notes", contentValues, "_id=" + id, null) > 0;
    }

    public Cursor queryNotes() {
        // get a cursor to all the notes
        return db.query("notes", noteColumns, null, null, null, null, buildNoteOrder());
    }

    public Cursor getNote(final long rowId) {
        final Cursor cursor = db.query(true, "notes", noteColumns, "_id=" + rowId, null, null, null,
                null, null);

        if (cursor != null) {
            // When no row matches, moveToFirst returns false and the cursor is empty, so callers
            // should check getCount before reading.
            cursor.moveToFirst();
        }
        return cursor;
    }

    public String buildNoteOrder() {
        // get the list sort preference
        noteOrder = Settings.getListSortType(context) + " " + Settings.getListSortBy(context);

        return noteOrder;
    }

    public long insertChecklistItem(final long checklistId, final String text, final String time) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("text", text);
        contentValues.put("time", time);
        // New items start unchecked at 0, and ChecklistAdapter shows a tick only for the value 1.
        contentValues.put("checked", 0);
        contentValues.put("checklistid", checklistId);

        return db.insertOrThrow("checklist", null, contentValues);
    }

    public boolean deleteChecklistItem(final long id) {
        return db.delete("checklist", "_id=" + id, null) > 0;
    }

    public boolean deleteChecklistItemsForNote(final long id) {
        return db.delete("checklist", "checklistid=" + id, null) > 0;
    }

    public boolean updateChecklistItem(final long id, final String text, final String time) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("text", text);
        contentValues.put("time", time);

        // Only text and time change, and the checked flag is left as it was.
        return db.update("checklist", contentValues, "_id=" + id, null) > 0;
    }

    public boolean setChecklistItemChecked(final long id, final int checked) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("checked", checked);

        return db.update("checklist", contentValues, "_id=" + id, null) > 0;
    }

    public boolean updateChecklistItemState(final long id, final String text, final int checked) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("text", text);
        contentValues.put("checked", checked);

        // Changes text and checked together while keeping the item's stored time.
        return db.update("checklist", contentValues, "_id=" + id, null) > 0;
    }

    /**
     * Ordering by _id ASC returns items in insertion order, since AUTOINCREMENT ids only grow.
     */
    public Cursor queryChecklistItems(final long checklistId) {
        // get a cursor to all the checklistitems
        return db.query("checklist", checklistColumns, "checklistid=" + checklistId, null, null,
                null, checklistOrder);
    }

    public Cursor getChecklistItem(final long rowId) {
        final Cursor cursor = db.query(true, "checklist", checklistColumns, "_id=" + rowId, null, null,
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
}
