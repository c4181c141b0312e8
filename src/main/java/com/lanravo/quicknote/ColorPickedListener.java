/*
 * Callback that receives the color chosen in the color wheel as an int.
 */
package com.lanravo.quicknote;

public interface ColorPickedListener {
    void onColorPicked(int color);
}
