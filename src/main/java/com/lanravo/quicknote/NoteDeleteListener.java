/*
 * Deletes the viewed note from the note database, dismisses the dialog and finishes the viewer; a
 * failed delete is only logged, and the viewer still closes.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;
import android.util.Log;

class NoteDeleteListener implements DialogInterface.OnClickListener {
    private final long noteId;
    final ViewNote note;

    NoteDeleteListener(ViewNote note, long noteId)
    {
        this.note = note;
        this.noteId = noteId;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            note.noteDb.deleteNote(noteId);
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }

        dialog.dismiss();

        note.finish();
    }
}
