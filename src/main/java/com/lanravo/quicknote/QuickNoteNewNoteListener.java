/*
 * Opens the editor for a new note of the type picked in a dialog: text, drawing or checklist.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;
import android.content.Intent;

class QuickNoteNewNoteListener implements DialogInterface.OnClickListener {

    private final CharSequence[] types;
    final QuickNote quickNote;

    QuickNoteNewNoteListener(QuickNote quickNote, CharSequence[] types)
    {
        this.quickNote = quickNote;
        this.types = types;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent openNote;

        // The chosen entry's text is matched against the type label resources, so the order of
        // types does not matter; text that matches none starts nothing.
        if (types[which].equals(quickNote.getString(R.string.type_text_label))) {
            // The explicit intent is built from the application context but started from the
            // activity, so the editor opens in the activity's task.
            openNote = new Intent(quickNote.getApplicationContext(), EditNote.class);
            quickNote.startActivity(openNote);
        } else if (types[which].equals(quickNote.getString(R.string.type_drawing_label))) {
            openNote = new Intent(quickNote.getApplicationContext(), EditImage.class);
            quickNote.startActivity(openNote);
        } else if (types[which].equals(quickNote.getString(R.string.type_checklist_label))) {
            openNote = new Intent(quickNote.getApplicationContext(), EditChecklist.class);
            quickNote.startActivity(openNote);
        }
    }
}
