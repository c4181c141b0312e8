/*
 * Copies the date chosen in a DatePickerDialog into the DateTimePicker's fields and asks it to
 * refresh its display.
 */
package com.lanravo.quicknote;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DateTimePicker picker;

    DateSetListener(DateTimePicker picker) {
        this.picker = picker;
    }

    public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
        // set selected date
        picker.year = yearSelected;
        // monthOfYear is stored as the dialog delivers it, counting from 0 for January.
        picker.month = monthOfYear;
        picker.day = dayOfMonth;
        picker.updateDisplay();
    }
}
