/*
 * Dialog button handler for the main note list that dismisses the dialog and leaves the notes
 * unchanged.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class QuickNoteCancelListener implements DialogInterface.OnClickListener {

    final QuickNote quickNote;

    QuickNoteCancelListener(QuickNote quickNote)
    {
        this.quickNote = quickNote;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
