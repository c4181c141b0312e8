/*
 * Deletes checklist rows from the note database when a confirm button is pressed, then reloads the
 * checklist in the editor. Any exception is logged and the dialog is still dismissed.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;
import android.util.Log;

class ChecklistConfirmDeleteListener implements DialogInterface.OnClickListener {

    private final long itemId;
    final EditChecklist checklist;

    ChecklistConfirmDeleteListener(EditChecklist checklist, long itemId)
    {
        this.checklist = checklist;
        this.itemId = itemId;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // An itemId of -1 means delete every item of the checklist's note; any other value
            // deletes that single item.
            if (itemId == -1) {
                checklist.noteDb.deleteChecklistItemsForNote(checklist.checklistId);
            } else {
                checklist.noteDb.deleteChecklistItem(itemId);
            }

            // Skipped when a delete throws, because control jumps straight to the catch.
            checklist.loadChecklist();
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }

        dialog.dismiss();
    }
}
