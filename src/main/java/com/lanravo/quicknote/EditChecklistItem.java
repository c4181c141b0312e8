/*
 * Activity that adds a checklist item or edits an existing item's text. The "_id" extra selects
 * the item, where 0 means a new one, and "checklistid" names the parent. onResume opens NoteStore
 * and loads any existing text, and onPause releases the cursor and closes the store. Saving needs
 * non-empty text and then updates the item or inserts it under the parent before the activity
 * finishes.
 */
package com.lanravo.quicknote;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.lanravo.quicknote.data.NoteStore;

import java.util.Date;

public class EditChecklistItem extends Activity implements OnClickListener {

    private NoteStore noteDb;

    private Long checklistId;

    private Long itemId;

    private EditText textInput;

    private Cursor itemCursor = null;

    private String text = "";


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.edit_checklist_item);

        bindViews();

        noteDb = new NoteStore(this);

        Bundle extras = getIntent().getExtras();
        // Without extras both ids stay null, so unboxing itemId in onResume throws inside the try
        // there and is only logged.
        if (extras != null) {
            // getLong gives 0 for a missing key, so an intent carrying only "checklistid" means a
            // new item.
            itemId = extras.getLong("_id");
            checklistId = extras.getLong("checklistid");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            noteDb.open();
            
            // itemId is unboxed from Long for this comparison with 0.
            if (itemId != 0)
                loadItem();
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }

    }

    @Override
    protected void onPause() {
        stopManagingCursor(itemCursor);
        noteDb.close();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                if (validateText()) {
                    saveItem();
                    finish();
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    private void bindViews() {
        ((Button) findViewById(R.id.add_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(this);

        textInput = (EditText) findViewById(R.id.text_input);
    }

    private void loadItem() {
        // Any earlier cursor is closed before requerying, because each resume reloads.
        if (itemCursor != null) {
            stopManagingCursor(itemCursor);
            itemCursor.close();
            itemCursor = null;
        }

        itemCursor = noteDb.getChecklistItem(itemId);
        startManagingCursor(itemCursor);

        // An empty result leaves the text field as it was.
        if (itemCursor.moveToFirst()) {
            int bodyIndex = itemCursor.getColumnIndex("text");

            textInput.setText(itemCursor.getString(bodyIndex));
        }
    }

    private boolean validateText() {
        text = textInput.getText().toString();

        // Example: empty input returns false, so Add does nothing and the activity stays open.
        return text.length() != 0;
    }

    private void saveItem() {

        try {
            // The timestamp is epoch milliseconds stored as a string.
            String timestamp = String.valueOf(new Date().getTime());

            if (itemId != 0) {
                noteDb.updateChecklistItem(itemId, text,
                        timestamp);
            } else {
                // The new row id replaces 0 in itemId; checklistId is the parent id passed in by
                // EditChecklist.
                itemId = noteDb.insertChecklistItem(
                        checklistId, text, timestamp);
            }
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }
    }
}
