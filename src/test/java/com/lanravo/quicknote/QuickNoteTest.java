/*
 * Tests the main note list: row order under the two sort preferences, the new-note chooser,
 * opening each note in the viewer for its type, long-press delete, and the about screen. Notes are
 * seeded through NoteStore before the activity starts. Each start builds a new activity, so a
 * preference change takes effect on the next start.
 */
package com.lanravo.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanravo.quicknote.data.NoteStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The note list: order, the new-note chooser, opening, deleting and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickNoteTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private long addNote(NoteStore store, String type, String title, String time) {
		return store.insertNote(type, title, time, "text", null);
	}

	/**
	 * Builds the activity and makes the list create its row views before the adapter is queried.
	 */
	private QuickNote start() {
		ActivityController<QuickNote> controller = Robolectric.buildActivity(QuickNote.class).setup();
		shadowOf(controller.get().getListView()).populateItems();
		return controller.get();
	}

	/**
	 * Builds a fresh row view for the position from the adapter instead of reading a child, so any
	 * row can be checked.
	 */
	private String rowTitle(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_title)).getText().toString();
	}

	@Test
	public void listShowsNotesInTheOrderSetInSettings() {
		NoteStore store = new NoteStore(context);
		store.open();
		// Titles b, a, c get times 2000, 3000, 1000, and only a gets a reminder.
		addNote(store, "text", "b", "2000");
		long alarmed = addNote(store, "image", "a", "3000");
		addNote(store, "checklist", "c", "1000");
		store.setReminder(alarmed, 5000);
		store.close();

		// With no sort preferences stored, b comes first and c last, which is insertion order
		// rather than time order.
		ListView list = start().getListView();
		assertEquals(3, list.getCount());
		assertEquals("b", rowTitle(list, 0));
		assertEquals("c", rowTitle(list, 2));

		// Title descending gives c, b, a. Row 2 is a, the note with the reminder, so it shows the
		// alarm icon.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("listsorttype", "title").putString("listsortby", "DESC").commit();
		list = start().getListView();
		assertEquals("c", rowTitle(list, 0));
		assertEquals("a", rowTitle(list, 2));
		assertTrue(shadowOf(((android.widget.ImageView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.alarm_icon)).getDrawable()).getCreatedFromResId() == R.drawable.alarm_icon);

		// Sorting by time keeps DESC from before, so a, at time 3000, comes first.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("listsorttype", "time").commit();
		assertEquals("a", rowTitle(start().getListView(), 0));
	}

	@Test
	public void newNoteChooserOpensEachEditor() {
		QuickNote main = start();
		// The chooser's items map, in order, to the text, drawing and checklist editors.
		Class<?>[] editors = {EditNote.class, EditImage.class, EditChecklist.class};
		for (int i = 0; i < editors.length; i++) {
			main.findViewById(R.id.additem_btn).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(dialog).clickOnItem(i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(editors[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void tapOpensTheViewerOfTheNotesType() {
		NoteStore store = new NoteStore(context);
		store.open();
		long text = addNote(store, "text", "t", "1");
		long image = addNote(store, "image", "i", "2");
		long checklist = addNote(store, "checklist", "c", "3");
		store.close();

		QuickNote main = start();
		ListView list = main.getListView();
		// Notes were inserted as text, image, checklist, so list position i holds ids[i].
		long[] ids = {text, image, checklist};
		Class<?>[] viewers = {ViewNote.class, ViewImage.class, ViewChecklist.class};
		for (int i = 0; i < ids.length; i++) {
			// the rows are drawn again, so the list's cursor stands on the last row
			for (int j = 0; j < list.getCount(); j++) list.getAdapter().getView(j, null, list);
			shadowOf(list).performItemClick(i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(viewers[i].getName(), next.getComponent().getClassName());
			assertEquals(ids[i], next.getLongExtra("_id", -1));
		}
	}

	@Test
	public void longPressDeletesTheNoteAndItsItems() {
		NoteStore store = new NoteStore(context);
		store.open();
		long keep = addNote(store, "text", "keep", "1");
		long checklist = addNote(store, "checklist", "list", "2");
		store.insertChecklistItem(checklist, "milk", "3");
		store.close();

		QuickNote main = start();
		ListView list = main.getListView();
		// Position 1 is the checklist, and the listener is called directly with its id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, checklist);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// "No" keeps it
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, checklist);
		// Confirming removes the checklist from the list, leaving the kept note at position 0. Its
		// items are deleted along with it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		assertEquals(keep, list.getItemIdAtPosition(0));

		store.open();
		Cursor items = store.queryChecklistItems(checklist);
		assertEquals(0, items.getCount());
		items.close();
		store.close();
	}

	@Test
	public void aboutShowsNameAndVersion() {
		QuickNote main = start();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.about));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(About.class.getName(), next.getComponent().getClassName());

		About about = Robolectric.buildActivity(About.class, next).setup().get();
		String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
		assertTrue(text, text.startsWith("QuickNote 1.0"));
	}
}
