/*
 * Dialog that shows a ColorWheelView seeded with the starting colour and titled from a string
 * resource. Picks from the wheel go to a ColorPickerDialogListener built around this dialog, and
 * the constructor's ColorPickedListener is kept in a package-visible field.
 */
package com.lanravo.quicknote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ColorPickerDialog extends Dialog {
    ColorPickedListener colorListener;
    private int color;

    public ColorPickerDialog(Context context, ColorPickedListener listener, int defaultColor) {
        super(context);

        colorListener = listener;
        color = defaultColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ColorPickerDialogListener listener = new ColorPickerDialogListener(this);
        
        // The view is built here rather than in the constructor, so the wheel opens on the colour
        // stored from defaultColor.
        View colorView = new ColorWheelView(getContext(), listener, color);
        setContentView(colorView);
        setTitle(getContext().getString(R.string.brushcolor_title_label));
    }
}
