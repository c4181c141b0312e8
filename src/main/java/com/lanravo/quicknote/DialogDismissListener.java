/*
 * Dismisses the dialog it is attached to on any click, whatever the button index.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final QuickNote note;

    DialogDismissListener(final QuickNote note) {
        this.note = note;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
