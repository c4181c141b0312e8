/*
 * Applies a drag-and-drop reorder in the checklist editor by rewriting row contents rather than
 * moving rows. It reads each row's text and checked state into two parallel lists and moves the
 * entry at from to position to. It then writes the lists back over the existing row ids in
 * position order and reloads the items, keeping the list's scroll position.
 */
package com.lanravo.quicknote;

import android.database.sqlite.SQLiteCursor;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

class ChecklistDropListener implements IndexSwapListener {

    final EditChecklist checklist;

    ChecklistDropListener(EditChecklist checklist)
    {
        this.checklist = checklist;
    }

    @Override
    public void onRowSwapped(int from, int to) {
        SQLiteCursor rowCursor;
        ArrayList<String> textList;
        ArrayList<Integer> checkedList;
        int checked, index, checkCol, textCol;
        String text;
        Parcelable scroll;

        Log.v("onDrop from", String.valueOf(from));
        Log.v("onDrop to", String.valueOf(to));
        Log.v("CURSOR COUNT", String.valueOf(checklist.itemsCursor.getCount()));

        textList = new ArrayList<String>();
        checkedList = new ArrayList<Integer>();

        // The row count comes from itemsCursor, while the values are read through the list adapter
        // at the same positions.
        for (int i = 0; i < checklist.itemsCursor.getCount(); i++) {
            rowCursor = (SQLiteCursor)checklist.getListAdapter().getItem(i);
            checkCol = rowCursor.getColumnIndex("checked");
            textCol = rowCursor.getColumnIndex("text");
            checked = rowCursor.getInt(checkCol);
            text = rowCursor.getString(textCol);
            textList.add(i, text);
            checkedList.add(i, checked);
        }

        try {
            Integer checkedVal;
            String textVal;

            // Both lists get the same remove-and-insert, so text and checked flag stay paired; for
            // example texts A,B,C with from 0 and to 2 become B,C,A.
            textVal = textList.remove(from);
            textList.add(to, textVal);
            checkedVal = checkedList.remove(from);
            checkedList.add(to, checkedVal);
        } catch (IndexOutOfBoundsException ex) {
            // do nothing
        }

        // Scroll state is captured before the rewrite and restored after loadItems, so the reload
        // keeps the visible position.
        scroll = checklist.getListView().onSaveInstanceState();

        try {
            for (int i = 0; i < textList.size(); i++) {
                // Ids keep their positions, so in the example above the id at position 0 receives
                // B's text and flag.
                long id = checklist.getListAdapter().getItemId(i);
                checklist.noteDb.updateChecklistItemState(id, textList.get(i), checkedList.get(i));
            }

            checklist.loadItems();
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }

        checklist.getListView().onRestoreInstanceState(scroll);
    }
}
