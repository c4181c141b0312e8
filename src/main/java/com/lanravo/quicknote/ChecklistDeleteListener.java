/*
 * Deletes a whole checklist note through the viewer's adapter, dismisses the dialog and closes the
 * viewer activity.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;
import android.util.Log;

class ChecklistDeleteListener implements DialogInterface.OnClickListener {

    private final long itemId;
    final ViewChecklist checklist;

    ChecklistDeleteListener(ViewChecklist checklist, long itemId)
    {
        this.checklist = checklist;
        this.itemId = itemId;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            checklist.dbAdapter.deleteNote(itemId);
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }

        dialog.dismiss();

        // The activity is finished even when deletion threw, after the error has been logged.
        checklist.finish();
    }
}
