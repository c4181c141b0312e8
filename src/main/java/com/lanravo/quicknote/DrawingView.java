/*
 * Freehand drawing surface: touch events extend a Path, and drawToCanvas paints that path onto an
 * offscreen bitmap and copies the bitmap over a solid background onto the given canvas. The
 * offscreen bitmap is sized by surfaceChanged and seeded once from savedBitmap. Surface creation
 * and destruction start and stop a DrawingThread, which is given this view and its holder. The
 * running and paused flags are package-visible and are set by touch, focus and surface callbacks.
 */
package com.lanravo.quicknote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DrawingView extends SurfaceView implements
		SurfaceHolder.Callback {
	boolean running = true;
	/**
	 * Becomes false on touch down or focus gain, and true on touch up, focus loss or surface
	 * destruction.
	 */
	boolean paused = true;
	private Paint paint;
	private Path path;

	private int backgroundColor;
	private boolean backgroundDrawn = false;
	private int pointerId;
	
	/**
	 * Holds every finished stroke; it is replaced, and its contents dropped, whenever the surface
	 * size changes.
	 */
	private Bitmap canvasBitmap = null;
	/**
	 * Painted once as the base of canvasBitmap, then again after each resize.
	 */
	private Bitmap savedBitmap = null;
	
	private DrawingThread drawingThread;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Set background color
		backgroundColor = context.getResources().getColor(R.color.background);

		// Set default paint
		String color = Settings.getBrushColor(context);
		
		int parsedColor = Color.parseColor(color);
		Float penWidth = Float.valueOf(Settings.getBrushSize(context));
		paint = new Paint();
		paint.setDither(true);
		paint.setColor(parsedColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(penWidth);

		path = new Path();
		// A 1x1 placeholder, so drawToCanvas has a bitmap before surfaceChanged gives the real
		// size.
		canvasBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

		// Surface callbacks start and stop the drawing thread
		getHolder().addCallback(this);
		setFocusable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			paused = false;
			// Remembers the id of the last pointer in the down event, and reuses it for the moves
			// that follow.
			pointerId = event.getPointerId(event.getPointerCount() - 1);
			path.moveTo(event.getX(pointerId), event.getY(pointerId));
		}
		
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			path.lineTo(event.getX(pointerId), event.getY(pointerId));
		}
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A fresh path leaves finished strokes only in canvasBitmap, so later frames redraw
			// just the current stroke.
			path = new Path();
			paused = true;
		}
		
		// Returning true for ACTION_DOWN makes the view receive the MOVE and UP events of the same
		// gesture.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!hasWindowFocus) {
			paused = true;
		}
		if (hasWindowFocus) {
			paused = false;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The new bitmap starts transparent, so clearing backgroundDrawn lets the next frame paint
		// savedBitmap into it again.
		synchronized (holder) {
			canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			backgroundDrawn = false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startDrawingThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopDrawingThread();
	}
	
	public void setRunning(boolean run) {
		running = run;
	}
	
	public void setPause(boolean p) {
		paused = p;
	}

	public void setBitmap(Bitmap bitmap) {
		this.savedBitmap = Bitmap.createBitmap(bitmap);
	}

    /**
     * The whole current path is drawn again on each call. The background colour is filled before
     * the bitmap is copied, because transparent pixels of the bitmap must show that colour and not
     * the previous frame.
     */
    final void drawToCanvas(Canvas canvas) {
    	// canvas where bitmap is kept
    	Canvas bitmapCanvas = new Canvas(canvasBitmap);

    	// draw the background...
    	if (!backgroundDrawn) {
    		// saved bitmap
    		if (savedBitmap != null) {
    			bitmapCanvas.drawBitmap(savedBitmap, 0, 0, null);
    			// The flag stays false while savedBitmap is null, so a later setBitmap still takes
    			// effect.
    			backgroundDrawn = true;
    		}
    	}
    	
    	// and then draw path
    	bitmapCanvas.drawPath(path, paint);
    	
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }
	
	private void startDrawingThread() {
		running = true;
		// Only one thread is kept: a second surfaceCreated with a live thread reuses it.
		if (drawingThread == null) {
			drawingThread = new DrawingThread(this, getHolder(), getContext());
			drawingThread.start();
		}
	}

	private void stopDrawingThread() {
		running = false;
		paused = true;
		if (drawingThread != null) {
			Thread tempThread = drawingThread;
			// Clearing the field before the interrupt lets the next surfaceCreated start a new
			// thread.
			drawingThread = null;
			tempThread.interrupt();
		}
	}
}
