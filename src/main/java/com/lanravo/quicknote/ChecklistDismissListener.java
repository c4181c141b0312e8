/*
 * Dialog button handler for the checklist viewer that dismisses the dialog and does nothing
 * further.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class ChecklistDismissListener implements DialogInterface.OnClickListener {

    final ViewChecklist checklist;

    ChecklistDismissListener(ViewChecklist checklist)
    {
        this.checklist = checklist;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
