/*
 * Callback told the position of a list row that was removed.
 */
package com.lanravo.quicknote;

public interface IndexRemoveListener {
    void onRowRemoved(int indexPosition);
}
