/*
 * Restores the "notes" database on a background thread from a named file in the "quicknote" folder
 * on external storage, the same folder BackupTask writes to. onPreExecute shows a progress dialog,
 * and doInBackground runs restoreDatabase. onPostExecute passes the result to showResult, which
 * dismisses the dialog and shows a toast. On success it also replaces note.database with a freshly
 * opened NoteStore and refreshes the list.
 */
package com.lanravo.quicknote;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lanravo.quicknote.data.NoteStore;

import java.io.File;
import java.io.IOException;

class RestoreTask extends AsyncTask<String, Void, Boolean> {
    final QuickNote note;

    private final ProgressDialog progressDialog;

    RestoreTask(final QuickNote note) {
        this.note = note;

        progressDialog = new ProgressDialog(this.note);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage(note.getString(R.string.restore_title_label));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        return restoreDatabase(params);
    }

    protected Boolean restoreDatabase(final String... params) {
        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // we cant do anything without access to the sdcard
            return false;
        } else {
            // perform the restore!
            final File backup = new File(Environment.getExternalStorageDirectory() + "/quicknote/"
                    + params[0]);

            // The existence and readability checks both return false before the database file is
            // deleted, so a missing or unreadable backup leaves the current notes untouched.
            if (!backup.exists()) {
                return false;
            }

            if (!backup.canRead()) {
                return false;
            }

            File db = note.getDatabasePath("notes");

            if (db.exists()) {
                // The old file is deleted and recreated empty, then copyFile gets the backup first
                // and the database second, the reverse of the order BackupTask passes.
                db.delete();
            }

            try {
                db.createNewFile();
                note.copyFile(backup, db);
            } catch (IOException e) {
                Log.e("Restore data", e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        showResult(result);

    }

    protected void showResult(final Boolean result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result) {
            Toast
                    .makeText(note, note.getString(R.string.restore_success_label),
                            Toast.LENGTH_SHORT).show();
            // re-open the database and refresh list
            try {
                // The old store is closed, and a new NoteStore opens the restored file and replaces
                // note.database before the list is refreshed.
                note.database.close();
                note.database = new NoteStore(note);
                note.database.open();

                note.refreshList();
            } catch (final Exception e) {
                // Failures here are only logged, after the success toast has already been shown;
                // String.valueOf turns a null message into the text "null".
                Log.v("Error", String.valueOf(e.getMessage()));
            }
        } else {
            Toast.makeText(note, note.getString(R.string.restore_fail_label), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
