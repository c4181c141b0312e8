package com.lanravo.quicknote;

import android.content.DialogInterface;

class QuickNoteRunTaskListener implements DialogInterface.OnClickListener {

    private final String text;
    final QuickNote quickNote;

    QuickNoteRunTaskListener(QuickNote quickNote, String text)
    {
        this.quickNote = quickNote;
        this.text = text;
    }

    /**
     * A fresh BackupTask is needed for each run because an AsyncTask executes only once. The
     * dialog closes without waiting for the task.
     */
    public void onClick(DialogInterface dialog, int which) {
        BackupTask backup;

        backup = new BackupTask(quickNote);
        backup.execute(text);

        dialog.dismiss();
    }
}
