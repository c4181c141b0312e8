package com.lanravo.quicknote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged by their grab area (R.id.grabber, at the right edge) to a
 * new place. A floating copy of the row follows the finger; the drop is reported as a swap of the
 * first and the last row passed.
 */
public class TouchListView extends ListView {

    ImageView dragView;

    final Rect tempRect = new Rect();

    int firstDragPosition;

    private int dragPosition;

    /**
     * Distance from the finger to the top of the dragged row.
     */
    private int dragPointOffset;

    private WindowManager windowManager;

    private WindowManager.LayoutParams windowParams;

    private final GestureDetector gestureDetector;

    private IndexSwapListener dropListener;

    private IndexMoveListener dragListener;

    IndexRemoveListener removeListener;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new TouchListViewGestureListener(this));
    }

    public void setDropListener(IndexSwapListener listener) {
        dropListener = listener;
    }

    public void setDragListener(IndexMoveListener listener) {
        dragListener = listener;
    }

    public void setRemoveListener(IndexRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && dropListener != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);

            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                View grabber = row.findViewById(R.id.grabber);

                // Only a touch on the grab area starts a drag; elsewhere the row is tapped or
                // long-pressed as usual.
                if (grabber != null && x >= row.getLeft() + grabber.getLeft()) {
                    dragPointOffset = y - row.getTop();
                    firstDragPosition = position;
                    dragPosition = position;
                    startDragging(row, (int) ev.getRawY());
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }

        gestureDetector.onTouchEvent(ev);

        // a fling has removed the row and ended the drag
        if (dragView == null) {
            return true;
        }

        int position = pointToPosition(getWidth() / 2, (int) ev.getY());

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragTo((int) ev.getRawY());

                if (position != INVALID_POSITION && position != dragPosition) {
                    if (dragListener != null) {
                        dragListener.onRowMoved(dragPosition, position);
                    }
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past the last row the drop goes to the last row passed.
                if (position != INVALID_POSITION) {
                    dragPosition = position;
                }
                stopDragging();

                if (ev.getAction() == MotionEvent.ACTION_UP && dragPosition != firstDragPosition) {
                    dropListener.onRowSwapped(firstDragPosition, dragPosition);
                }
                resetRowViews(false);
                break;
        }
        return true;
    }

    private void startDragging(View row, int rawY) {
        stopDragging();

        Bitmap copy = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(copy));

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = 0;
        windowParams.y = rawY - dragPointOffset;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.format = PixelFormat.TRANSLUCENT;

        ImageView view = new ImageView(getContext());
        view.setImageBitmap(copy);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, windowParams);
        dragView = view;

        // the floating copy stands for the row while it moves
        row.setAlpha(0);
    }

    private void dragTo(int rawY) {
        windowParams.y = rawY - dragPointOffset;
        windowManager.updateViewLayout(dragView, windowParams);
    }

    void stopDragging() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * Shows every row again; after a removal the rows are rebuilt from the adapter.
     */
    void resetRowViews(boolean removed) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1);
        }

        if (removed) {
            invalidateViews();
        }
    }
}
