/*
 * Activity for creating or editing a checklist note and listing its items. The optional "_id"
 * extra selects an existing checklist. Each onResume opens NoteStore, reloads the title and binds
 * the item rows to a drag-enabled TouchListView, and onPause releases the cursors and closes the
 * store. Saving writes the title as a "checklist" note, where the first insert fixes checklistId,
 * and then broadcasts a widget update. Tapping an item opens EditChecklistItem, and a long press
 * asks for delete confirmation through dialog listeners that receive this activity.
 */
package com.lanravo.quicknote;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanravo.quicknote.data.ChecklistPreviewAdapter;
import com.lanravo.quicknote.data.NoteStore;

import java.util.Date;

public class EditChecklist extends ListActivity implements OnClickListener, OnItemLongClickListener {

    NoteStore noteDb;

    /**
     * Null until the first insert when the intent has no extras; saveChecklist fills it so later
     * saves update instead of inserting.
     */
    Long checklistId;

    private Cursor checklistCursor = null;

    Cursor itemsCursor = null;

    private EditText titleInput;

    private String title = "";

    /**
     * Paired by position with viewIds: only "text" is bound, to R.id.item_text, and a 0 marks a
     * column with no view.
     */
    private static String[] columnNames = new String[] {
            "_id", "text", "time",
            "checked", "checklistid" };

    private static int[] viewIds = new int[] { 0,
            R.id.item_text, 0, 0, 0 };

    private IndexSwapListener dropListener = new ChecklistDropListener(this);

    private IndexMoveListener dragListener = new ChecklistNoOpMoveListener(this);

    private IndexRemoveListener removeListener = new ChecklistNoOpRemoveListener(
            this);


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.edit_checklist);

        bindViews();

        noteDb = new NoteStore(this);

        Bundle extras = getIntent().getExtras();
        // getLong returns 0 for a missing key, so a bundle without "_id" gives 0, not null.
        checklistId = extras != null ? extras.getLong("_id")
                : null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The store is reopened on every resume because onPause closes it; any exception from
            // opening or loading is only logged at verbose level.
            noteDb.open();
            
            if (checklistId != null) {
                loadChecklist();
            }
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onPause() {
        // Both cursors stop being managed before the store closes; they are closed on the next
        // load.
        stopManagingCursor(checklistCursor);
        stopManagingCursor(itemsCursor);
        noteDb.close();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Intent i;

        switch (v.getId()) {
            case R.id.add_btn:
                // prepareTitle always returns true, so saving always goes ahead.
                if (prepareTitle()) {
                    saveChecklist();
                    finish();
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.additem_btn:
                if (prepareTitle()) {
                    // Saving first gives a brand-new checklist an id to pass as the parent of the
                    // new item.
                    saveChecklist();
                    i = new Intent(this, EditChecklistItem.class);
                    i.putExtra("checklistid", checklistId);
                    startActivity(i);
                }
                break;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent i = new Intent(this, EditChecklistItem.class);
        // Sending both ids makes EditChecklistItem edit this row rather than add a new one.
        i.putExtra("_id", id);
        i.putExtra("checklistid", checklistId);
        startActivity(i);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {

        confirmDelete(getString(R.string.delete_item_label),
                getString(R.string.delete_confirm_label), id);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    private void confirmDelete(String title, String body,
            long id) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(body);
        // The row id travels inside the positive-button listener, and No uses the neutral button
        // slot.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.yes_btn_label),
                new ChecklistConfirmDeleteListener(this, id));
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                getString(R.string.no_btn_label), new ChecklistCancelListener(
                        this));
        alertDialog.show();
    }

    private void bindViews() {

        ((Button) findViewById(R.id.add_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.additem_btn)).setOnClickListener(this);

        titleInput = (EditText) findViewById(R.id.title_input);

        // The layout's list must be a TouchListView or this cast throws.
        TouchListView lv = (TouchListView) getListView();

        lv.setTextFilterEnabled(true);

        lv.setOnItemLongClickListener(this);

        lv.setDropListener(dropListener);

        lv.setDragListener(dragListener);

        lv.setRemoveListener(removeListener);
    }

    final void loadChecklist() {
        // The old cursor is unmanaged and closed before requerying, because every resume reloads.
        if (checklistCursor != null) {
            stopManagingCursor(checklistCursor);
            checklistCursor.close();
            checklistCursor = null;
        }

        checklistCursor = noteDb.getNote(checklistId);
        startManagingCursor(checklistCursor);

        // An empty result leaves the title field and the list unchanged.
        if (checklistCursor.moveToFirst()) {
            int titleIndex = checklistCursor
                    .getColumnIndex("title");

            titleInput.setText(checklistCursor.getString(titleIndex));

            loadItems();
        }
    }

    final void loadItems() {
        if (itemsCursor != null) {
            stopManagingCursor(itemsCursor);
            itemsCursor.close();
            itemsCursor = null;
        }

        itemsCursor = noteDb.queryChecklistItems(checklistId);
        startManagingCursor(itemsCursor);

        // A new adapter replaces the old one each load, since the old cursor was just closed.
        ListAdapter adapter = new ChecklistPreviewAdapter(this,
                R.layout.checklist_item2, itemsCursor, columnNames, viewIds);
        setListAdapter(adapter);
    }

    private boolean prepareTitle() {
        title = titleInput.getText().toString();

        // Example: an empty title becomes today's date in the device's short date format.
        if (title.length() == 0) {
            Date date = new Date();
            title = DateFormat.getDateFormat(getApplicationContext()).format(date);
        }
        return true;
    }

    private void saveChecklist() {

        try {
            String timestamp = String.valueOf(new Date().getTime());

            // Update when an id exists; otherwise insert and keep the returned id. Any exception
            // here is caught with no action.
            if (checklistId != null) {
                noteDb.updateNote(checklistId,
                        "checklist", title,
                        timestamp, null, null);
            } else {
                checklistId = noteDb.insertNote(
                        "checklist", title,
                        timestamp, null, null);
            }
        } catch (Exception e) {
            
        }
        
        try {
            // Update widget attached to note
            Intent intent = new Intent(this, WidgetNote.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // The widget id linked to this note is cast to int; any exception while looking it up
            // or broadcasting is caught with no action.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {
                    (int) WidgetConfig.getWidgetIdForNote(this,
                            checklistId) });
            sendBroadcast(intent);
        } catch (Exception e) {
            
        }
    }
}
