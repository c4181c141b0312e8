/*
 * Starts a RestoreTask with the backup name held in note.selectedBackup and then closes the
 * dialog; if nothing was selected, the dialog just closes.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class RestoreConfirmListener implements android.content.DialogInterface.OnClickListener {
    final QuickNote note;

    RestoreConfirmListener(final QuickNote note) {
        this.note = note;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        if(note.selectedBackup != null) {
            // kick off the restore asynchronously
            final RestoreTask restoreTask = new RestoreTask(note);
            restoreTask.execute(this.note.selectedBackup);
        }

        // close the dialog
        dialog.dismiss();
    }

}
