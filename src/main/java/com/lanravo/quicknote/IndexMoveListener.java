/*
 * Callback for a list row moved from one position to another.
 */
package com.lanravo.quicknote;

public interface IndexMoveListener
{
    public void onRowMoved(int from, int to);
}
