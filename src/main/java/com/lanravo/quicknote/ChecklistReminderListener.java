/*
 * Turns a choice from the checklist viewer's reminder menu into a reminder time. The clicked
 * entry's text is compared with each reminder label resource in turn. Fixed offsets are added to
 * the current time and passed to setReminder, while the custom label hands over to pickReminder.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

import java.util.Calendar;

class ChecklistReminderListener implements DialogInterface.OnClickListener {

    private final CharSequence[] reminders;
    final ViewChecklist checklist;

    ChecklistReminderListener(ViewChecklist checklist, CharSequence[] reminders)
    {
        this.checklist = checklist;
        this.reminders = reminders;
    }

    public void onClick(DialogInterface dialog, int which) {
        Calendar cal;

        // Matching on label text rather than on which keeps this independent of the order of the
        // reminders array; text that matches no label does nothing.
        if (reminders[which].equals(checklist
                .getString(R.string.reminder_15mins_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MINUTE, 15);
            checklist.setReminder(cal.getTime());
        } else if (reminders[which].equals(checklist
                .getString(R.string.reminder_30mins_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MINUTE, 30);
            checklist.setReminder(cal.getTime());
        } else if (reminders[which].equals(checklist
                .getString(R.string.reminder_1hour_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // Calendar.add carries into larger fields, so one hour from 23:30 gives 00:30 on the
            // next day.
            cal.add(Calendar.HOUR_OF_DAY, 1);
            checklist.setReminder(cal.getTime());
        } else if (reminders[which].equals(checklist
                .getString(R.string.reminder_1day_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.DATE, 1);
            checklist.setReminder(cal.getTime());
        } else if (reminders[which].equals(checklist
                .getString(R.string.reminder_custom_label))) {
            checklist.pickReminder();
        }
    }
}
