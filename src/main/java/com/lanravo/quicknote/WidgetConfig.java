/*
 * Lets the user choose which note a home-screen widget shows, and keeps the link between widget
 * and note. The screen lists the notes from queryNotes, and a tap saves the mapping, draws the
 * widget and returns RESULT_OK with the widget id; leaving any other way keeps the RESULT_CANCELED
 * set at the start. The mapping lives in a private preferences file as two keys per pair,
 * "id_<widget>" and "widgetid_<note>", so each direction is a single lookup. The static methods
 * need only a Context, and WidgetNote calls them to redraw widgets and to clean up.
 */
package com.lanravo.quicknote;

import android.app.ListActivity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.lanravo.quicknote.data.NoteListAdapter;
import com.lanravo.quicknote.data.NoteStore;

public class WidgetConfig extends ListActivity {
	
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent names a widget; in that case onCreate
	 * finishes.
	 */
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * columns and ids pair up by position for the list adapter: title and time go to their views,
	 * while _id and type map to 0.
	 */
	private static String[] columns = {"_id", "type", "title", "time"};
	private static int[] ids = {0, 0, R.id.item_title, R.id.item_time};
	private NoteStore noteDb;
	private Cursor cursor = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before anything else, so backing out or finishing early reports a cancel and the
		// host drops the new widget.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_config);
		enableTextFilter();
		
		noteDb = new NoteStore(this);

		// A load failure is only logged, and the list then stays empty.
		try {
			noteDb.open();
			loadNotes();
		} catch (Exception e) {
			Log.v("Error", String.valueOf(e.getMessage()));
		} finally {
			noteDb.close();
		}
		
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		if (extras != null) {
        	widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
		
		 // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
	}

	@Override
	protected void onPause() {
		stopManagingCursor(cursor);
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The list keeps its cursor while paused; it is closed only when the screen goes.
		if (cursor != null) cursor.close();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// id is the adapter's row id for the tapped item and is used as the note id. The mapping
		// is saved first so that later onUpdate calls find the note; updateWidget itself uses only
		// the ids passed to it.
		saveWidgetMapping(getApplicationContext(), widgetId, id);
		
		updateWidget(getApplicationContext(), widgetId, id);

		// Set result to OK
		Intent result = new Intent();
		// The host expects the widget id back in the result before it accepts the configuration.
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, result);

		finish();
	}
	
	private void enableTextFilter() {
		ListView listView = getListView();
		// Typing while the list has focus filters its items.
		listView.setTextFilterEnabled(true);
	}
	
	private void loadNotes() {
		// Get all of the notes from the database and create the item list
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor = null;
		}
		cursor = noteDb.queryNotes();
		startManagingCursor(cursor);

		NoteListAdapter notes = new NoteListAdapter(this, R.layout.item, cursor, columns, ids);
		setListAdapter(notes);
	}
	
	public static void updateWidget(Context context, int widgetId, long noteId) {
		// -1 is what the getters return when there is no mapping, so an unmapped widget is left
		// untouched.
		if (noteId != -1) {
			// Set widget to note
			NoteStore noteDb = new NoteStore(context);
			Cursor cursor = null;
			String title = "";
			String type = "";
			
			// If the lookup fails, title and type stay "", so no intent is chosen and the widget
			// is not redrawn.
			try {
				noteDb.open();
				cursor = noteDb.getNote(noteId);
				
				title = cursor.getString(cursor.getColumnIndex("title"));
				type = cursor.getString(cursor.getColumnIndex("type"));
			} catch (Exception e) {
				Log.v("Error", String.valueOf(e.getMessage()));
			} finally {
				if (cursor != null) cursor.close();
				noteDb.close();
			}
			
			Intent click = null;
			// The type picks both the screen opened on a tap and the icon; any other type leaves
			// the widget as it was.
			if (type.equals("text")) {
				click = new Intent(context, ViewNote.class);
			} else if (type.equals("image")) {
				click = new Intent(context, ViewImage.class);
			} else if (type.equals("checklist")) {
				click = new Intent(context, ViewChecklist.class);
			}

			if (click != null) {
				Log.v("WidgetConfig", String.valueOf(noteId));
				Log.v("WidgetConfig", String.valueOf(widgetId));
				click.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				click.putExtra("_id", noteId);
					
				// Using widgetId as the request code keeps each widget's pending intent separate,
				// since pending intents that differ only in extras would otherwise match.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, click, 0);
				
				RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.widget_note);
				updateView.setTextViewText(R.id.item_title, title);
				if (type.equals("text")) {
					updateView.setImageViewResource(R.id.type_icon, R.drawable.widget_text);
				} else if (type.equals("image")) {
					updateView.setImageViewResource(R.id.type_icon, R.drawable.widget_image);
				} else if (type.equals("checklist")) {
					updateView.setImageViewResource(R.id.type_icon, R.drawable.widget_checklist);
				}
				updateView.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
				// Replaces the widget's whole layout with this view tree.
				AppWidgetManager.getInstance(context).updateAppWidget(widgetId, updateView);
			}
		}
	}
	
	/**
	 * The reverse key holds one widget per note: if widgets 5 and 7 both show note 12,
	 * "widgetid_12" ends as 7, the last one saved. commit writes synchronously before returning.
	 */
	public static void saveWidgetMapping(Context context, int widgetId, long noteId) {
		SharedPreferences prefs = context.getSharedPreferences("com.lanravo.quicknote.WidgetConfig", Context.MODE_PRIVATE);  
		SharedPreferences.Editor prefsEdit = prefs.edit();
		prefsEdit.putLong("id_" + widgetId, noteId);
		prefsEdit.putLong("widgetid_" + noteId, widgetId);
		prefsEdit.commit();
	}
	
	/**
	 * In the example under saveWidgetMapping, deleting widget 5 removes "id_5" but keeps
	 * "widgetid_12" as 7.
	 */
	public static void deleteWidgetMapping(Context context, int widgetId) {
		SharedPreferences prefs = context.getSharedPreferences("com.lanravo.quicknote.WidgetConfig", Context.MODE_PRIVATE);  
		SharedPreferences.Editor prefsEdit = prefs.edit();
		
		prefsEdit.remove("id_" + widgetId);
		
		// The "id_" removal is only pending until commit, so this still reads the old note id.
		// The reverse entry goes only while it still names this widget, not a newer one.
		long noteId = getNoteIdForWidget(context, widgetId);
		if (getWidgetIdForNote(context, noteId) == widgetId) prefsEdit.remove("widgetid_" + noteId);
		
		prefsEdit.commit();
	}
	
	/**
	 * Returns -1 when the widget has no saved note.
	 */
	public static long getNoteIdForWidget(Context context, int widgetId) {
		SharedPreferences prefs = context.getSharedPreferences("com.lanravo.quicknote.WidgetConfig", Context.MODE_PRIVATE);  
		return prefs.getLong("id_" + widgetId, -1);
	}
	
	/**
	 * Returns -1 when no widget is recorded for the note; only the last widget saved for a note is
	 * recorded.
	 */
	public static long getWidgetIdForNote(Context context, long noteId) {
		SharedPreferences prefs = context.getSharedPreferences("com.lanravo.quicknote.WidgetConfig", Context.MODE_PRIVATE);  
		return prefs.getLong("widgetid_" + noteId, -1);
	}
}
