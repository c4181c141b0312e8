/*
 * Sets a reminder for the viewed note from the chosen menu entry. The entry text is compared with
 * each reminder label resource in turn. Preset entries add an offset to the current time and call
 * setReminder, while the custom entry opens the note's date and time picker.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

import java.util.Calendar;

class NoteReminderListener implements DialogInterface.OnClickListener {
    private final CharSequence[] reminders;
    final ViewNote note;

    NoteReminderListener(ViewNote note, CharSequence[] reminders)
    {
        this.note = note;
        this.reminders = reminders;
    }

    public void onClick(DialogInterface dialog, int which) {
        Calendar cal;

        // Each branch resolves its label with getString, so the comparisons follow the labels of
        // the current locale; an entry matching none does nothing.
        if (reminders[which].equals(note.getString(R.string.reminder_15mins_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // For example, at 10:50 adding 15 minutes gives 11:05, with Calendar carrying the
            // overflow into the hour.
            cal.add(Calendar.MINUTE, 15);
            note.setReminder(cal.getTime());
        } else if (reminders[which].equals(note.getString(R.string.reminder_30mins_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MINUTE, 30);
            note.setReminder(cal.getTime());
        } else if (reminders[which].equals(note.getString(R.string.reminder_1hour_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.HOUR_OF_DAY, 1);
            note.setReminder(cal.getTime());
        } else if (reminders[which].equals(note.getString(R.string.reminder_1day_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.DATE, 1);
            note.setReminder(cal.getTime());
        } else if (reminders[which].equals(note.getString(R.string.reminder_custom_label))) {
            note.openDateTimePicker();
        }
    }
}
