/*
 * Callback for two list row positions that exchanged places.
 */
package com.lanravo.quicknote;

public interface IndexSwapListener {
    public void onRowSwapped(int from, int to);
}
