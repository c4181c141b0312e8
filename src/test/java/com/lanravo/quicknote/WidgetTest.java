/*
 * Robolectric tests for the home-screen widget. A widget is created through the shadow
 * AppWidgetManager, and WidgetConfig is started with its id to list the notes and bind the chosen
 * one. The drawn RemoteViews are then read back to check that the widget follows edits made in
 * EditNote, updates pushed through WidgetNote.onUpdate, and the unbinding done in onDeleted. The
 * note-to-widget mapping kept by WidgetConfig is checked in both directions.
 */
package com.lanravo.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.quicknote.data.NoteStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget: picking its note, redrawing it and forgetting it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every widget view read in these tests comes from this shadow, which holds what was last
	 * drawn for each widget id.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

	private String widgetTitle(int widgetId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.item_title)).getText().toString();
	}

	@Test
	public void pickedNoteShowsOnTheWidgetAndFollowsItsChanges() {
		NoteStore store = new NoteStore(context);
		store.open();
		store.insertNote("image", "drawing", "1", null, null);
		long noteId = store.insertNote("text", "shopping", "2", "eggs", null);
		store.close();
		int widgetId = widgets.createWidget(WidgetNote.class, R.layout.widget_note);

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class, configure).setup().get();
		// Both notes are listed, including the image note; position 1 is the text note "shopping".
		assertEquals(2, config.getListView().getCount());
		shadowOf(config.getListView()).performItemClick(1);
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		// The result carries the widget id back, as the host expects from a configure activity.
		assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals("shopping", widgetTitle(widgetId));

		// a click opens the note
		widgets.getViewFor(widgetId).findViewById(R.id.widget_layout).performClick();
		// The widget's click starts ViewNote from the application context, with the note's _id.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewNote.class.getName(), opened.getComponent().getClassName());
		assertEquals(noteId, opened.getLongExtra("_id", -1));

		// saving the note redraws its widget
		EditNote edit = Robolectric.buildActivity(EditNote.class, new Intent().putExtra("_id", noteId)).setup().get();
		((EditText) edit.findViewById(R.id.title_input)).setText("groceries");
		edit.findViewById(R.id.add_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The widget is redrawn only once the looper idles after Save.
		assertEquals("groceries", widgetTitle(widgetId));

		// an update from the host redraws it too
		store.open();
		store.updateNote(noteId, "text", "market", "3", "eggs", null);
		store.close();
		// onUpdate redraws from the row's current values, so the direct database change now shows.
		new WidgetNote().onUpdate(context, AppWidgetManager.getInstance(context), new int[] {widgetId});
		assertEquals("market", widgetTitle(widgetId));

		new WidgetNote().onDeleted(context, new int[] {widgetId});
		// After deletion, both lookups return -1.
		assertEquals(-1, WidgetConfig.getNoteIdForWidget(context, widgetId));
		assertEquals(-1, WidgetConfig.getWidgetIdForNote(context, noteId));
	}

	@Test
	public void configureWithoutWidgetIdCloses() {
		// Without EXTRA_APPWIDGET_ID the configure screen finishes at once with RESULT_CANCELED.
		WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class, new Intent()).setup().get();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}
}
