package com.lanravo.quicknote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws a dark grey rule under each text line and 20 more below the last, then draws the text on
 * top.
 */
public class ViewNote$LinedTextView extends TextView {
    private Rect bounds;
    private Paint toDraw;

    public ViewNote$LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(Settings.getTextSize(context));

        bounds = new Rect();
        toDraw = new Paint();

        toDraw.setStyle(Paint.Style.STROKE);
        toDraw.setColor(0xFF333333);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();

        final Rect r = bounds;
        final Paint p = toDraw;

        int baseline;
        // draw ruled lines
        for (int i = 0; i < count; i++) {
            baseline = getLineBounds(i, r);

            canvas.drawLine(r.left, baseline, r.right, baseline, p);
        }
        // draw blank lines to fill space
        for (int i = count; i < count + 20; i++) {
            // The first baseline serves as line spacing. With a first baseline of 30 and a last of
            // 120, extra rules fall at 120, 150, 180 and so on.
            baseline = getLineBounds(0, r)*(i-count) + getLineBounds(count - 1, r);

            canvas.drawLine(r.left, baseline, r.right, baseline, p);
        }
        super.onDraw(canvas);
   }
}
