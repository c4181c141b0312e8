/*
 * Turns a choice from the image viewer's reminder menu into a reminder. The clicked entry's text
 * is checked against each reminder label resource. The preset choices add 15 or 30 minutes, one
 * hour or one day to the current time and pass the result to setReminder. The custom label calls
 * pickReminder instead.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

import java.util.Calendar;

class ImageReminderListener implements DialogInterface.OnClickListener {

    private final CharSequence[] reminders;
    final ViewImage image;

    ImageReminderListener(ViewImage image, CharSequence[] reminders)
    {
        this.image = image;
        this.reminders = reminders;
    }

    public void onClick(DialogInterface dialog, int which) {
        Calendar cal;

        // A label that matches none of the five resources leaves the reminder untouched.
        if (reminders[which].equals(
                image.getString(R.string.reminder_15mins_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MINUTE, 15);
            image.setReminder(cal.getTime());
        } else if (reminders[which].equals(
                image.getString(R.string.reminder_30mins_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MINUTE, 30);
            image.setReminder(cal.getTime());
        } else if (reminders[which].equals(
                image.getString(R.string.reminder_1hour_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.HOUR_OF_DAY, 1);
            image.setReminder(cal.getTime());
        } else if (reminders[which].equals(
                image.getString(R.string.reminder_1day_label))) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // Calendar.DATE moves to the same clock time on the next day, rolling into the next
            // month or year when needed; for example 31 January 10:00 becomes 1 February 10:00.
            cal.add(Calendar.DATE, 1);
            image.setReminder(cal.getTime());
        } else if (reminders[which].equals(
                image.getString(R.string.reminder_custom_label))) {
            image.pickReminder();
        }
    }
}
