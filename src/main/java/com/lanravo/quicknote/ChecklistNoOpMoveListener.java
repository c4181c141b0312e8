/*
 * Move callback for the checklist editor whose onRowMoved body is empty, so a move during a drag
 * changes nothing.
 */
package com.lanravo.quicknote;

class ChecklistNoOpMoveListener implements IndexMoveListener {

    final EditChecklist checklist;

    ChecklistNoOpMoveListener(EditChecklist checklist)
    {
        this.checklist = checklist;
    }

    @Override
    public void onRowMoved(int from, int to) {
    }
}
