/*
 * Dialog button handler for the note viewer that only dismisses the dialog.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class NoteDismissListener implements DialogInterface.OnClickListener {
    final ViewNote note;

    NoteDismissListener(ViewNote note)
    {
        this.note = note;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
