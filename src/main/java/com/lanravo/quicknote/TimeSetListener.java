/*
 * Copies the time chosen in a TimePickerDialog into the DateTimePicker's hour and minute fields
 * and refreshes its display.
 */
package com.lanravo.quicknote;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final DateTimePicker picker;

    TimeSetListener(DateTimePicker picker) {
        this.picker = picker;
    }

    public void onTimeSet(TimePicker view, int hour, int min) {
        // set selected time
        picker.hour = hour;
        picker.minute = min;
        picker.updateDisplay();
    }
}
