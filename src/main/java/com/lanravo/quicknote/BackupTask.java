/*
 * Copies the app's "notes" database file on a background thread into a "quicknote" folder on
 * external storage, under the name passed as the first execute argument. onPreExecute shows a
 * progress dialog, and doInBackground runs backupDatabase. onPostExecute passes the Boolean to
 * showResult, which dismisses the dialog and shows a success or failure toast.
 */
package com.lanravo.quicknote;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class BackupTask extends AsyncTask<String, Void, Boolean> {
    final QuickNote note;

    private final ProgressDialog progressDialog;

    BackupTask(final QuickNote note) {
        this.note = note;

        progressDialog = new ProgressDialog(this.note);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage(note.getString(R.string.backup_title_label));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        return backupDatabase(params);
    }

    protected Boolean backupDatabase(final String... params) {
        String state = Environment.getExternalStorageState();

        // Any state other than MEDIA_MOUNTED, including read-only, ends the backup with false
        // before any file is touched.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // we cant do anything without access to the sdcard
            return false;
        } else {
            // perform the backup!

            // backup the database
            final File db = note.getDatabasePath("notes");
            File dir = new File(Environment.getExternalStorageDirectory(), "quicknote");
            // The mkdirs result is not checked; if the folder still cannot be made, createNewFile
            // below throws and the catch returns false.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File backup = new File(dir, params[0]);
            try {
                // createNewFile returns false without error when the file already exists, so an
                // existing backup with the same name is handed to copyFile as well.
                backup.createNewFile();
                note.copyFile(db, backup);
            } catch (IOException e) {
                Log.e("Backup data", e.getMessage(), e);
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
            Toast.makeText(note, note.getString(R.string.backup_success_label), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(note, note.getString(R.string.backup_fail_label), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
