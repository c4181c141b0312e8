/*
 * Deletes one note or all notes from the main list's database when a dialog button is pressed,
 * refreshes the list and keeps its scroll position.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;
import android.os.Parcelable;
import android.util.Log;

class QuickNoteDeleteListener implements DialogInterface.OnClickListener {

    private final long itemId;
    final QuickNote quickNote;

    QuickNoteDeleteListener(QuickNote quickNote, long itemId)
    {
        this.quickNote = quickNote;
        this.itemId = itemId;
    }

    public void onClick(DialogInterface dialog, int which) {
        Parcelable scroll;

        scroll = quickNote.getListView().onSaveInstanceState();

        try {
            // An itemId of -1 selects deleting every note; any other value is the id of a single
            // note.
            if (itemId == -1) {
                quickNote.database.deleteAllNotes();
            } else {
                quickNote.database.deleteNote(itemId);
            }

            quickNote.refreshList();
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }

        // Restored even if deleting threw, so the list stays where it was.
        quickNote.getListView().onRestoreInstanceState(scroll);

        dialog.dismiss();
    }
}
