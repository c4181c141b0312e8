/*
 * Passes a picked color on to the dialog's own color listener, then dismisses the dialog.
 */
package com.lanravo.quicknote;

class ColorPickerDialogListener implements ColorPickedListener {
    final ColorPickerDialog dialog;

    ColorPickerDialogListener(final ColorPickerDialog pickerDialog) {
        dialog = pickerDialog;
    }

    @Override
    public void onColorPicked(int color) {
        dialog.colorListener.onColorPicked(color);
        dialog.dismiss();
    }
}
