/*
 * Runnable that merges a set of items into the main activity's purchases and then calls its
 * initAds.
 */
package com.lanravo.quicknote;

import java.util.Set;

class QuickNoteAddAllRunnable implements Runnable {

    private final Set items;
    final QuickNote quickNote;

    QuickNoteAddAllRunnable(QuickNote quickNote, Set items)
    {
        this.quickNote = quickNote;
        this.items = items;
    }

    public void run() {
        quickNote.purchases.addAll(items);
        quickNote.initAds();
    }
}
