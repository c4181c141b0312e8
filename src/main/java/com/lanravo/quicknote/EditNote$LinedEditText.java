package com.lanravo.quicknote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

// EditText that draws ruled lines under the text
public class EditNote$LinedEditText extends EditText {
	private Rect bounds;
	private Paint linePaint;
	
	/**
	 * Text size comes from Settings when the view is created, so a change applies only to newly
	 * inflated views.
	 */
	public EditNote$LinedEditText(Context context, AttributeSet set) {
		super(context, set);
		float textSize = Settings.getTextSize(context);
		this.setTextSize(textSize);
		
		bounds = new Rect();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
	    linePaint.setColor(0xFF333333);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int lineCount = this.getLineCount();

	    Rect r = bounds;
	    Paint paint = linePaint;
	    
	    // draw lines based on the actual line count
	    for (int i = 0; i < lineCount; i++) {
	        int baseline = this.getLineBounds(i, r);

	        canvas.drawLine(r.left, baseline, r.right, baseline, paint);
	    }
	    
	    // fill in the empty space with 20 lines
	    for (int i = lineCount; i < lineCount + 20; i++) {
	        int baseline = this.getLineBounds(0, r) * (i - lineCount) + this.getLineBounds(lineCount - 1, r);

	        canvas.drawLine(r.left, baseline, r.right, baseline, paint);
	    }
	    
	    // finish the drawing
	    super.onDraw(canvas);
	}
}
