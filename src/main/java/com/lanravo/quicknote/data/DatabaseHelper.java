/*
 * Creates and upgrades the SQLite database file named "notes", currently at schema version 3;
 * BackupTask and RestoreTask copy the file by that same name. onCreate builds both the notes and
 * checklist tables in their current form, and onUpgrade brings older files up to that form.
 */
package com.lanravo.quicknote.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(final Context context) {
        super(context, "notes", null, 3);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notes"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL,"
                + "title TEXT NOT NULL,time TEXT NOT NULL,text TEXT,image BLOB,"
                + "reminder INTEGER NOT NULL);");

        db.execSQL("CREATE TABLE checklist"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT,"
                + "time TEXT NOT NULL,checked INTEGER NOT NULL,checklistid INTEGER NOT NULL);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // From version 1 the reminder column and the checklist table are both added, and from
        // version 2 only the table is added. SQLite rejects adding a NOT NULL column without a
        // non-null default, so DEFAULT 0 is needed, and it also leaves existing notes with no
        // reminder.
        if (oldVersion == 1) {
            // add the reminder column
            db.execSQL("ALTER TABLE notes ADD COLUMN reminder INTEGER NOT NULL DEFAULT 0");
            // also add the checklist table
            db.execSQL("CREATE TABLE checklist"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT,"
                    + "time TEXT NOT NULL,checked INTEGER NOT NULL,checklistid INTEGER NOT NULL);");
        } else if (oldVersion == 2) {
            // add the checklist table
            db.execSQL("CREATE TABLE checklist"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT,"
                    + "time TEXT NOT NULL,checked INTEGER NOT NULL,checklistid INTEGER NOT NULL);");
        }
    }
}
