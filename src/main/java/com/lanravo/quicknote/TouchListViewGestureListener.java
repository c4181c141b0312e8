/*
 * Gesture listener that removes the row being dragged when it is flung to the right, telling the
 * list's remove listener the position where the drag began.
 */
package com.lanravo.quicknote;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchListView listView;

    TouchListViewGestureListener(TouchListView touchListView) {
        listView = touchListView;
    }
    
    /**
     * Removes the dragged row when it is flung quickly to the right.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        // Any fling during a drag is consumed. Removal also needs a rightward speed above 1000
        // px/s and a finger that ends past two thirds of the drag view's right edge: a right edge
        // of 900 gives a threshold of 600.
        if (listView.dragView != null) {
            result = true;
            if (velocityX > 1000) {
            	Rect r = listView.tempRect;
                listView.dragView.getDrawingRect(r);
                if (e2.getX() > (2 * (r.right)) / 3) {
					listView.stopDragging();
					listView.removeListener.onRowRemoved(listView.firstDragPosition);
					listView.resetRowViews(true);
				}
            }
        }
        return result;
    }
}
