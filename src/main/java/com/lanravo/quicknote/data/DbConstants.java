/*
 * Table and column names shared by the notes and checklist tables.
 */
package com.lanravo.quicknote.data;

import android.provider.BaseColumns;

/**
 * Extending BaseColumns supplies the _ID column name, and interface fields are implicitly public
 * static final.
 */
public interface DbConstants extends BaseColumns {
		 
	static final String NOTES_TABLE         = "notes";
    static final String CHECKLIST_TABLE     = "checklist";

    static final String KEY_TYPE            = "type";
    static final String KEY_TITLE           = "title";
    static final String KEY_TEXT            = "text";
    static final String KEY_TIME            = "time";
    static final String KEY_IMAGE           = "image";
    static final String KEY_REMINDER        = "reminder";
    static final String KEY_CHECKED         = "checked";
    /**
     * Links a checklist row to the _ID of its note in the notes table.
     */
    static final String KEY_CHECKLISTID     = "checklistid";
}
