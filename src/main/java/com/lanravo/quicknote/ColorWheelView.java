/*
 * Draws a fixed 200 by 200 pixel color picker: a gradient ring around a center disc filled with
 * the current color. A press that starts outside the disc sets the disc color from the touch angle
 * through colorAt, which reproduces the ring's gradient. A press that starts inside the disc
 * reports the disc color to the ColorPickedListener if it is released there. onDraw shows a
 * highlight ring for as long as that press lasts.
 */
package com.lanravo.quicknote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View {

    /**
     * These are the gradient stops; the first and last entries are equal, so the sweep closes
     * without a seam where the angle wraps from 1 back to 0.
     */
    private final int[] colors;
    private ColorPickedListener listener;
    private Paint ringPaint;
    private Paint centerPaint;
    /**
     * touching is true only for a press that began inside the disc; inside records whether that
     * press is currently over the disc.
     */
    private boolean touching;
    private boolean inside;

    ColorWheelView(Context context, ColorPickedListener listener, int color) {
        super(context);
        this.listener = listener;
        colors = new int[] {
                0xFFFF0000, 0XFFFF00FF,
                0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                0xFFFFFF00, 0xFFFF0000
        };

        // With null positions the stops are spaced evenly around the origin, starting at the
        // positive x axis; onDraw translates the canvas so that origin lands at the view's middle.
        SweepGradient s = new SweepGradient(0, 0, colors, null);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(s);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(32.0f);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(color );
        centerPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 100 minus half the 32 pixel stroke is 84, so the ring spans radii 68 to 100 and stays
        // inside the 200 pixel box.
        float r = 100f - (ringPaint.getStrokeWidth() * 0.5f);

        canvas.translate(100f, 100f);

        canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
        canvas.drawCircle(0f, 0f, 32.0f, centerPaint);

        if (touching) {
            int centerColor;

            // setAlpha below alters centerPaint's color, so the full color is saved and restored
            // afterwards along with FILL style, leaving the next disc fill unchanged.
            centerColor = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);

            if (this.inside) {
                centerPaint.setAlpha(0xFF);
            } else {
                centerPaint.setAlpha(0x80);
            }

            // The highlight ring sits at radius 32 plus the 5 pixel stroke width, so 37. It is
            // opaque while the finger is over the disc and half transparent when it strays off.
            canvas.drawCircle(0f, 0f, 32.0f + centerPaint.getStrokeWidth(), centerPaint);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(centerColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(200, 200);
    }

    /**
     * Linear blend of one channel; for a 0, b 255 and t 0.5 it returns round(127.5) = 128.
     */
    private int interpolate(int a, int b, float t) {
        return Math.round((b - a) * t) + a;
    }

    private int colorAt(int[] colors, float u) {
        int c, c1, c2, length, i;
        float pos, t;

        // The end cases keep i+1 within the array: at u of 1, pos would be 6 and colors[7] would
        // not exist.
        if (u <= 0f) {
            c = colors[0];
        } else if (u >= 1f) {
            c = colors[colors.length - 1];
        } else {
            length = colors.length - 1;
            // u is spread over length segments; for example u 0.25 gives pos 1.5, so i is 1 and t
            // is 0.5, halfway between colors[1] and colors[2].
            pos = u * length;
            i = (int)pos;
            t = pos - i;
            c1 = colors[i];
            c2 = colors[i+1];
            c = Color.argb(
                    interpolate(Color.alpha(c1), Color.alpha(c2), t),
                    interpolate(Color.red(c1), Color.red(c2), t),
                    interpolate(Color.green(c1), Color.green(c2), t),
                    interpolate(Color.blue(c1), Color.blue(c2), t)
            );
        }

        return c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inside;
        float x, y, u;
        double len;

        // Coordinates are made relative to the center at (100, 100), matching the translate in
        // onDraw; inside means within the 32 pixel disc radius.
        x = event.getX() - 100;
        y = event.getY() - 100;
        len = Math.sqrt(x * x + y * y);
        inside = (len <= 32.0);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = inside;
                if (touching) {
                    this.inside = true;
                    invalidate();
                    break;
                }
                // a press outside the center picks a color like a move
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    if (this.inside != inside) {
                        this.inside = inside;
                        invalidate();
                    }
                } else {
                    // atan2 yields -pi..pi with screen y pointing down, so dividing by 2pi and
                    // adding 1 to negatives maps the angle to 0..1 in the ring's drawing
                    // direction; a touch straight below the center gives 0.25.
                    float angle = (float)Math.atan2(y, x);
                    u = angle / 6.283185f;
                    if (u < 0) {
                        u += 1f;
                    }
                    centerPaint.setColor(colorAt(colors, u));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touching) {
                    if (inside) {
                        // Only a release over the disc reports the color; releasing outside after
                        // a disc press ends the press without reporting anything.
                        listener.onColorPicked(centerPaint.getColor());
                    }
                    touching = false;
                    invalidate();
                }
                break;
        }

        // Returning true consumes the gesture, so the view keeps receiving its move and up events.
        return true;
    }
}
