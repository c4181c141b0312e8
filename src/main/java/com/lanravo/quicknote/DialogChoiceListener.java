/*
 * Records the chosen backup name by indexing choices with the clicked position and storing it in
 * note.selectedBackup, which RestoreConfirmListener later reads to start a restore.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {
    final QuickNote note;

    private final String[] choices;

    DialogChoiceListener(final QuickNote note, final String[] choices) {
        this.note = note;

        this.choices = choices;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        note.selectedBackup = choices[which];
    }
}
