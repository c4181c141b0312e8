package com.lanravo.quicknote;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanravo.quicknote.data.NoteStore;

import java.util.Date;

/**
 * Editor for a drawing note. mode 0 inserts a new row, mode 1 updates the row in noteId, and mode
 * 2 means the note was already saved or cancelled, so onPause stores nothing.
 */
public class EditImage extends Activity implements View.OnClickListener, View.OnTouchListener, ColorPickedListener {
	
	private EditText titleInput;
	private Bitmap bitmap;
	private Bitmap loadedBitmap;
	private Canvas canvas;
	private Paint paint;
	private ImageView drawingView;
	
	private float lastX, lastY;
	private float currentX, currentY;
	
	private boolean eraserActive;
	
	private int mode;
	private NoteStore database;
	private Cursor cursor;
	private String title;
	private Long noteId;
	
	public EditImage() {
		super();
		mode = 0;
		cursor = null;
		title = "";
		bitmap = null;
		loadedBitmap = null;
		lastX = 0;
		lastY = 0;
		currentX = 0;
		currentY = 0;
		
		eraserActive = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.edit_image);
        initViews();
        
        // load database
        database = new NoteStore(this);
        
        // get note id (if available)
        Bundle bundle = this.getIntent().getExtras();
        // Any extras bundle yields a non-null id, because getLong returns 0 when "_id" is absent.
        // That is enough to switch into update mode.
        noteId = (bundle != null) ? bundle.getLong("_id") : null;
        
        // determine if we are editing an existing note
        if (noteId != null) {
        	mode = 1;
        }
        else {
        	mode = 0;
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        
        try {
        	// open the database
        	database.open();
        	
        	if (mode == 1)
            {
    			// load the image
    			loadImage();
            }
        }
        catch (Exception ex) {
        	Log.v("Error", String.valueOf(ex.getMessage()));
        }
	}
	
	/**
	 * Saves on every pause unless mode is 2. After the first insert the mode becomes 1, so later
	 * pauses update that same row instead of inserting duplicates.
	 */
	@Override
	protected void onPause() {
		// get the note title, and add the current date/time if blank
		title = titleInput.getText().toString();
		if (title.length() == 0) {
			// if the user does not enter a title, fill in the text with the current date
			Date date = new Date();
			title = android.text.format.DateFormat.getDateFormat(this.getApplicationContext()).format(date);
		}
		
		if (mode == 1)
		{
			// mode set to update
			updateImage();
		}
		else if (mode == 0)
		{
			// mode set to insert
			insertImage();

			// mode set to update
			mode = 1;
		}
		
		// close the database
        database.close();
        
        // free data
        this.stopManagingCursor(cursor);
        
		// super.onPause runs last, after the note is saved and the database is closed.
		super.onPause();
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // update the eraser label / icon
        if (eraserActive)
        {
        	// Assumes the eraser toggle is item 0 in menu_edit_image. The label offers the mode
        	// you would switch to, not the active one.
        	menu.getItem(0).setTitle(getString(R.string.brush_label));
        	menu.getItem(0).setIcon(R.drawable.ic_menu_brush);
        } 
        else
        {
        	menu.getItem(0).setTitle(getString(R.string.eraser_label));
        	menu.getItem(0).setIcon(R.drawable.ic_menu_eraser);
        }
        
        return true;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_edit_image, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean output = true;

        switch (item.getItemId()) {
        case R.id.eraser:
        	// toggle the eraser
        	if (eraserActive)
        	{
        		disableEraser();
        	}
        	else
        	{
        		enableEraser();
        	}
        	break;
        case R.id.colorpicker:
        	// show the color picker
        	showColorPicker();
        	break;
        default:
        	output = false;
        	break;
        }
        invalidateOptionsMenu();
        
        return output;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN only records the start point. Each MOVE draws one segment from the previous
		// point and then advances it, so the stroke is a chain of short lines.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			currentY = event.getY();
			// The canvas draws straight into the bitmap shown by drawingView. invalidate() is
			// needed for the new pixels to appear.
			canvas.drawLine(lastX, lastY, currentX, currentY, paint);
			drawingView.invalidate();
			lastX = currentX;
			lastY = currentY;
			break;
		// lastX/lastY are not advanced here. The next ACTION_DOWN resets them anyway.
		case MotionEvent.ACTION_UP:
			// draw the last segment
			currentX = event.getX();
			currentY = event.getY();
			canvas.drawLine(lastX, lastY, currentX, currentY, paint);
			drawingView.invalidate();
			break;
		}

		// Returning true consumes ACTION_DOWN. Without that, MOVE and UP events for the gesture
		// would not be delivered.
		return true;
	}

	@Override
	public void onClick(View v) {
		// determine which button was pressed
		switch (v.getId())
		{
		case R.id.cancel_btn:
			// mode set to cancel
			mode = 2;
			finish();
			break;
			
		case R.id.add_btn:
			// get note title
			if (prepareTitle()) {
				if (mode == 1)
				{
					// mode set to update
					updateImage();
				}
				else if (mode == 0)
				{
					// mode set to insert
					insertImage();
				}
				
				// mode set to cancel
				mode = 2;
				finish();
			}
			break;
		}
	}

	// initialize the UI views
	private void initViews() {
		((Button)findViewById(R.id.add_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.cancel_btn)).setOnClickListener(this);
		titleInput = (EditText)findViewById(R.id.title_input);
		drawingView = (ImageView)findViewById(R.id.drawing);
		
		// define the default brush color & brush size
		int brushColor = Color.parseColor(Settings.getBrushColor(this));
		Float brushSize = Float.valueOf(Settings.getBrushSize(this));
		
		paint = new Paint();
		paint.setDither(true);
		paint.setColor(brushColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(brushSize);
		
		// The bitmap is square and sized to the larger display side so drawings still fit after
		// rotation. For example, 480x800 gives 800x800. Because both sides are equal, the swapped
		// width/height arguments below make no difference.
		Display display = this.getWindowManager().getDefaultDisplay();
		float bitmapW = display.getWidth();
		float bitmapH = display.getHeight();

		// use the larger display dimension for both sides of the bitmap
		if (bitmapW > bitmapH) {
			bitmapH = bitmapW;
		} else {
			bitmapW = bitmapH;
		}

		bitmap = Bitmap.createBitmap((int)bitmapH, (int)bitmapW, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// With MATRIX and no matrix set, the bitmap is shown unscaled from the top-left. That
		// keeps touch coordinates equal to bitmap pixel coordinates.
		drawingView.setScaleType(ImageView.ScaleType.MATRIX);
		drawingView.setImageBitmap(bitmap);
		drawingView.setOnTouchListener(this);
	}
	
	// reads the image from the database and displays it to the user
	private void loadImage() {
		// free previous data
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
			cursor = null;
		}
		
		// read the note from the database
		cursor = database.getNote(noteId);
		startManagingCursor(cursor);			
		if (cursor.moveToFirst()) {
			// update the UI with data
			int titleColumnIndex = cursor.getColumnIndex("title");
			int imageColumnIndex = cursor.getColumnIndex("image");
			byte[] imageData = cursor.getBlob(imageColumnIndex);
			// The stored image is decoded and painted at 0,0 onto the existing bitmap rather than
			// replacing it. This keeps canvas and drawingView bound to the same bitmap that gets
			// saved.
			Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			titleInput.setText(cursor.getString(titleColumnIndex));
			
			loadedBitmap = Bitmap.createBitmap(decodedBitmap);
			canvas.drawBitmap(loadedBitmap, 0, 0, null);
			drawingView.invalidate();
		}
	}
	
	// read the title input, falling back to the current date when blank
	private boolean prepareTitle() {
		// get the note title, and add the current date/time if blank
		title = titleInput.getText().toString();
		if (title.length() == 0) {
			// if the user does not enter a title, fill in the text with the current date
			Date date = new Date();
			title = android.text.format.DateFormat.getDateFormat(this.getApplicationContext()).format(date);
		}
		
		// Never returns false, so add_btn always saves and finishes.
		return true;
	}
	
	// insert a new image note to the database
	private void insertImage() {
		try {
		    Date date = new Date();
		    String timestamp = String.valueOf(date.getTime());
        	// Keeps the new row id so later saves from onPause update this note.
        	noteId = database.insertNote("image", title, timestamp, null, bitmap);
        }
        catch (Exception ex) {
        	Log.v("Error", String.valueOf(ex.getMessage()));
        }
	}
	
	// update the selected image note in the database
	private void updateImage() {
		try {
		    Date date = new Date();
		    String timestamp = String.valueOf(date.getTime());
			// Failures are only logged. The widget refresh below is still attempted.
			database.updateNote(noteId, "image", title, timestamp, null, bitmap);
		}
		catch (Exception ex) {
			Log.v("Error", String.valueOf(ex.getMessage()));
		}
		
		try {
			// update the app widget
			Intent intent = new Intent(this, WidgetNote.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);  
            // Asks WidgetNote to redraw the widget linked to this note. Any exception here is
            // dropped.
            int[] ids = { (int)WidgetConfig.getWidgetIdForNote(this, noteId) };  
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);  
            sendBroadcast(intent);
		}
		catch (Exception ex) {
			
		}
	}
	
	// enable the eraser mode
    private void enableEraser() {
    	eraserActive = true;
    	// The eraser uses a fixed 20 px width. CLEAR turns the pixels it touches transparent
    	// instead of painting a color.
    	paint.setStrokeWidth(20);
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
    
    // disable the eraser mode
    private void disableEraser() {
    	eraserActive = false;
    	Float brushSize = Float.valueOf(Settings.getBrushSize(this));
    	// The width is re-read from Settings rather than restored from before the eraser, so a
    	// changed brush size takes effect.
    	paint.setStrokeWidth(brushSize);
    	paint.setXfermode(null);
    }
    
    // display the color picker
    private void showColorPicker() {
    	// set the eraser to off
    	eraserActive = false;
    	Float brushSize = Float.valueOf(Settings.getBrushSize(this));
    	paint.setStrokeWidth(brushSize);
    	paint.setXfermode(null);
    	
        ColorPickerDialog picker = new ColorPickerDialog(this, this, paint.getColor());
        picker.show();
    }

	@Override
	public void onColorPicked(int color) {
		paint.setColor(color);		
	}
}
