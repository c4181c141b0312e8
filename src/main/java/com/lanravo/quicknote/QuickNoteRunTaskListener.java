/*
 * Starts a BackupTask for the main activity with the stored backup name as its only argument, then
 * dismisses the dialog.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class QuickNoteRunTaskListener implements DialogInterface.OnClickListener {

    private final String backupName;
    final QuickNote quickNote;

    QuickNoteRunTaskListener(QuickNote quickNote, String backupName)
    {
        this.quickNote = quickNote;
        this.backupName = backupName;
    }

    public void onClick(DialogInterface dialog, int which) {
        BackupTask backup;

        // A fresh task object is built for each click.
        backup = new BackupTask(quickNote);
        backup.execute(backupName);

        dialog.dismiss();
    }
}
