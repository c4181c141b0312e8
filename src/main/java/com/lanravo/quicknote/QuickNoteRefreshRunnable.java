/*
 * Runnable whose run calls the main activity's checkPurchases.
 */
package com.lanravo.quicknote;

class QuickNoteRefreshRunnable implements Runnable {

    final QuickNote quickNote;

    QuickNoteRefreshRunnable(QuickNote quickNote)
    {
        this.quickNote = quickNote;
    }

    public void run() {
        quickNote.checkPurchases();
    }
}
