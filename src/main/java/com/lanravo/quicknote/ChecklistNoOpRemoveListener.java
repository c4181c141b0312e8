/*
 * Remove callback for the checklist editor whose onRowRemoved body is empty, so a reported removal
 * changes nothing.
 */
package com.lanravo.quicknote;

class ChecklistNoOpRemoveListener implements IndexRemoveListener {

    final EditChecklist checklist;

    ChecklistNoOpRemoveListener(EditChecklist checklist)
    {
        this.checklist = checklist;
    }

    @Override
    public void onRowRemoved(int pos) {
    }
}
