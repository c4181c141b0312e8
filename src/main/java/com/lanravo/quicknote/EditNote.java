package com.lanravo.quicknote;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanravo.quicknote.data.NoteStore;

import java.util.Date;

/**
 * Editor for a text note. Uses the same mode scheme as EditImage: 0 insert, 1 update, 2 already
 * saved or cancelled.
 */
public class EditNote extends Activity implements View.OnClickListener {
	private EditText titleInput;
	private EditText textInput;
	
	private int mode;
	private NoteStore database;
	private Cursor cursor;
	private Long noteId;
	private String title;
	private String text;
	
	public EditNote() {
		super();
		mode = 0;
		cursor = null;
		noteId = null;
		title = "";
		text = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.edit_note);
        initViews();
        
        // load database
        database = new NoteStore(this);
        
        // get note id (if available)
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the mode stays 0 from the constructor, so a new note is created.
        if (bundle != null) {
        	String subject = bundle.getString(Intent.EXTRA_SUBJECT);
        	String content = bundle.getString(Intent.EXTRA_TEXT);
        	
        	// check for insert
        	if (subject != null) {
        		titleInput.setText(subject);
        	}
        	if (content != null) {
        		textInput.setText(content);
        	}
        	
        	// check for update / view
        	noteId = (subject == null && content == null) ? bundle.getLong("_id") : null;
            
            // determine if we are editing an existing note
            if (noteId != null) {
            	mode = 1;
            }
            else {
            	mode = 0;
            }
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
        		// load the note
        		loadNote();
            }
        }
        catch (Exception ex) {
        	Log.v("Error", String.valueOf(ex.getMessage()));
        }
	}
	
	@Override
	protected void onPause() {
		// super.onPause runs first here, unlike in EditImage. The save below does not depend on
		// that order.
		super.onPause();
        
		// get the note title / text, and add the current date/time if blank
		title = titleInput.getText().toString();
		text = textInput.getText().toString();
		if (title.length() == 0) {
			// if the user does not enter a title, fill in the text with the current date
			Date date = new Date();
			title = android.text.format.DateFormat.getDateFormat(this.getApplicationContext()).format(date);
		}
        // An empty body is never saved on pause. The mode then stays 0, so a later pause with text
        // still inserts.
        if (text.length() == 0) {
        	// allow notes with a blank title, but not a blank text field
        }
        else
        {
    		if (mode == 1)
    		{
    			// mode set to update
    			updateNote();
    		}
    		else if (mode == 0)
    		{
    			// mode set to insert
    			insertNote();

    			// mode set to update
    			mode = 1;
    		} 
        }
        
        // free data and close the database
        this.stopManagingCursor(cursor);
		// Closed on every pause and reopened in onResume.
		database.close();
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
			// get note title / body
			if (prepareNote()) {
				if (mode == 1)
				{
					// mode set to update
					updateNote();
				}
				else if (mode == 0)
				{
					// mode set to insert
					insertNote();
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
		textInput = (EditText)findViewById(R.id.text_input);
		
		// give the text field focus
		textInput.requestFocus();
	}
	
	// reads the note from the database and displays it to the user
	private void loadNote() {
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
			int textColumnIndex = cursor.getColumnIndex("text");
			
			titleInput.setText(cursor.getString(titleColumnIndex));
			textInput.setText(cursor.getString(textColumnIndex));
		}
	}
	
	// read the title / text inputs, falling back to the current date for a blank title
	private boolean prepareNote() {
		// get the note title / text, and add the current date/time if blank
		title = titleInput.getText().toString();
		text = textInput.getText().toString();
		if (title.length() == 0) {
			// if the user does not enter a title, fill in the text with the current date
			Date date = new Date();
			title = android.text.format.DateFormat.getDateFormat(this.getApplicationContext()).format(date);
		}

		return true;
	}
	
	// insert a new note into the database
	private void insertNote() {
		try {
		    Date date = new Date();
		    String timestamp = String.valueOf(date.getTime());
			// Keeps the new row id so later pauses update this note instead of inserting again.
			noteId = database.insertNote("text", title, timestamp, text, null);
		}
		catch (Exception ex) {
			Log.v("Error", String.valueOf(ex.getMessage()));
		}
	}
	
	// update the selected note in the database
	private void updateNote() {
		try {
		    Date date = new Date();
		    String timestamp = String.valueOf(date.getTime());
			// Update failures are dropped silently, but the widget refresh below still runs.
			database.updateNote(noteId, "text", title, timestamp, text, null);
		}
		catch (Exception ex) {
		}

		try {
			// update the app widget
			Intent intent = new Intent(this, WidgetNote.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);  
            int[] ids = { (int)WidgetConfig.getWidgetIdForNote(this, noteId) };  
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);  
            sendBroadcast(intent);
		}
		catch (Exception ex) {
			
		}
	}

	// EditText that draws ruled lines under the text
	public static class LinedEditText extends EditText {
		private Rect bounds;
		private Paint linePaint;

		/**
			* Text size comes from Settings when the view is created, so a change applies only to newly
			* inflated views.
			*/
		public LinedEditText(Context context, AttributeSet set) {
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
}
