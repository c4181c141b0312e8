/*
 * Dialog button handler for the checklist editor that only dismisses the dialog it was clicked in
 * and changes nothing else.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class ChecklistCancelListener implements DialogInterface.OnClickListener {

    final EditChecklist checklist;

    ChecklistCancelListener(EditChecklist checklist)
    {
        this.checklist = checklist;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
