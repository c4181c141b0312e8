/*
 * Exercises the checklist screens: the editor that builds a list by launching one item editor per
 * entry, long-press delete and grabber dragging in that editor, and the viewer's tick boxes and
 * options menu. Most tests seed a note with items, open an activity on it through the _id extra,
 * act on its views, and read the items back from the database in query order. Each store helper
 * opens and closes the shared store itself, so it is closed between calls. The drag test lays the
 * list out at a fixed size so touch coordinates land on real rows.
 */
package com.lanravo.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
 * Checklists: building one item by item, deleting and dragging items, ticking, reminders and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final NoteStore store = new NoteStore(context);

	/**
	 * Adds a checklist note titled groceries with one item per argument, in argument order, and
	 * returns the note's id. With no arguments the checklist has no items.
	 */
	private long seed(String... items) {
		store.open();
		long id = store.insertNote("checklist", "groceries", "1000", null, null);
		for (String item : items) store.insertChecklistItem(id, item, "1");
		store.close();
		return id;
	}

	private Intent open(Class<?> activity, long id) {
		return new Intent(context, activity).putExtra("_id", id);
	}

	/**
	 * Each value goes to the slot of its cursor position, so the array keeps the order of
	 * queryChecklistItems. A checklist with no items gives an empty array.
	 */
	private String[] stored(long id, String column) {
		store.open();
		Cursor c = store.queryChecklistItems(id);
		String[] values = new String[c.getCount()];
		while (c.moveToNext()) values[c.getPosition()] = c.getString(c.getColumnIndex(column));
		c.close();
		store.close();
		return values;
	}

	/**
	 * Child views exist only after populateItems or layout has created the rows.
	 */
	private String rowText(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText().toString();
	}

	/**
	 * Measures and lays out the list at exactly 480 by 800 px so its rows get real bounds. The
	 * drag test repeats this after drops before reading rows again.
	 */
	private void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * The event time is ms after down, so the gaps between events set the speed of a move: 100 ms
	 * per step in the slow drags, 10 ms in the fling.
	 */
	private void touch(ListView list, int action, long down, int ms, int x, int y) {
		MotionEvent ev = MotionEvent.obtain(down, down + ms, action, x, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void newChecklistIsBuiltItemByItem() {
		ActivityController<EditChecklist> controller = Robolectric.buildActivity(EditChecklist.class).setup();
		EditChecklist edit = controller.get();
		((EditText) edit.findViewById(R.id.title_input)).setText("groceries");
		// The empty entry comes first. Its item editor must stay open, while milk and eggs each
		// close theirs, and only those two end up stored.
		for (String text : new String[] {"", "milk", "eggs"}) {
			edit.findViewById(R.id.additem_btn).performClick();
			Intent next = shadowOf(edit).getNextStartedActivity();
			assertEquals(EditChecklistItem.class.getName(), next.getComponent().getClassName());
			assertEquals((long) edit.checklistId, next.getLongExtra("checklistid", -1));
			EditChecklistItem item = Robolectric.buildActivity(EditChecklistItem.class, next).setup().get();
			((EditText) item.findViewById(R.id.text_input)).setText(text);
			item.findViewById(R.id.add_btn).performClick();
			assertEquals(text.length() > 0, item.isFinishing());
		}
		long id = edit.checklistId;
		assertEquals("milk,eggs", String.join(",", stored(id, "text")));

		// Pausing and resuming reloads the list, which then shows both new items in order.
		controller.pause().resume();
		ListView list = edit.getListView();
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("eggs", rowText(list, 1));

		((EditText) edit.findViewById(R.id.title_input)).setText("weekly");
		// Saving under a new title must update the note that holds the items rather than add a
		// second one. There is still one note, now titled weekly and of type checklist.
		edit.findViewById(R.id.add_btn).performClick();
		assertTrue(edit.isFinishing());
		store.open();
		assertEquals(1, store.queryNotes().getCount());
		Cursor note = store.getNote(id);
		assertEquals("checklist", note.getString(note.getColumnIndex("type")));
		assertEquals("weekly", note.getString(note.getColumnIndex("title")));
		store.close();
	}

	@Test
	public void longPressDeletesAnItem() {
		long id = seed("milk", "eggs");
		EditChecklist edit = Robolectric.buildActivity(EditChecklist.class, open(EditChecklist.class, id)).setup().get();
		ListView list = edit.getListView();
		// The listener is called directly with a null view and the adapter's id for position 0,
		// the milk item.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
		// Confirming deletes the item; after idle, both the stored items and the list hold only
		// eggs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("eggs", String.join(",", stored(id, "text")));
		assertEquals(1, edit.getListView().getCount());
	}

	@Test
	public void draggingByTheGrabberSwapsRows() {
		long id = seed("A", "B");
		EditChecklist edit = Robolectric.buildActivity(EditChecklist.class, open(EditChecklist.class, id)).setup().get();
		ListView list = edit.getListView();
		layout(list);
		// x lies 10 px in from the right edge, and the next check requires it to fall inside row
		// 0's grabber. y0 and y1 are 5 px below the tops of rows 0 and 1.
		int x = list.getWidth() - 10;
		View grabber = list.getChildAt(0).findViewById(R.id.grabber);
		assertTrue(x >= grabber.getLeft() && x < grabber.getRight());
		int y0 = list.getChildAt(0).getTop() + 5;
		int y1 = list.getChildAt(1).getTop() + 5;

		// a tap beside the grabber is no drag
		long down = SystemClock.uptimeMillis();
		// x = 10 is away from the grabber, so this slow move from row 0 to row 1 must leave A,B
		// unchanged.
		touch(list, MotionEvent.ACTION_DOWN, down, 0, 10, y0);
		touch(list, MotionEvent.ACTION_MOVE, down, 100, 10, y1);
		touch(list, MotionEvent.ACTION_UP, down, 200, 10, y1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A,B", String.join(",", stored(id, "text")));

		// The same path along the grabber column moves A onto B's row. After the drop, the stored
		// order reads B,A, and once the list is laid out again so does the first row.
		layout(list);
		down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, down, 0, x, y0);
		touch(list, MotionEvent.ACTION_MOVE, down, 100, x, y1);
		touch(list, MotionEvent.ACTION_UP, down, 200, x, y1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("B,A", String.join(",", stored(id, "text")));
		layout(list);
		assertEquals("B", rowText(list, 0));

		// dragged over the next row and back onto its own place, the row stays
		down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, down, 0, x, y0);
		touch(list, MotionEvent.ACTION_MOVE, down, 100, x, y1);
		touch(list, MotionEvent.ACTION_MOVE, down, 200, x, y0);
		touch(list, MotionEvent.ACTION_UP, down, 300, x, y0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("B,A", String.join(",", stored(id, "text")));
		layout(list);

		// a quick fling to the right ends the drag without a swap
		down = SystemClock.uptimeMillis();
		// Worked pace: the touch moves 10 px right in the first 10 ms and 20 px more in the next
		// 10 ms, against 100 ms per step in the slow drags.
		touch(list, MotionEvent.ACTION_DOWN, down, 0, x - 30, y0);
		touch(list, MotionEvent.ACTION_MOVE, down, 10, x - 20, y1);
		touch(list, MotionEvent.ACTION_MOVE, down, 20, x, y1);
		touch(list, MotionEvent.ACTION_UP, down, 30, x, y1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("B,A", String.join(",", stored(id, "text")));
		// Row 0 must be fully opaque again, alpha 1, once the drag ends.
		assertEquals(1f, list.getChildAt(0).getAlpha(), 0);
	}

	@Test
	public void tickingAnItemIsStored() {
		long id = seed("milk", "eggs");
		ViewChecklist view = Robolectric.buildActivity(ViewChecklist.class, open(ViewChecklist.class, id)).setup().get();
		assertEquals("groceries", ((TextView) view.findViewById(R.id.title_input)).getText().toString());
		ListView list = view.getListView();
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("milk", rowText(list, 0));
		assertEquals("eggs", rowText(list, 1));

		// Ticking the second row stores checked as 1 for eggs only, and milk stays 0.
		list.getChildAt(1).findViewById(R.id.item_checked).performClick();
		assertEquals("0,1", String.join(",", stored(id, "checked")));

		// A fresh viewer must show the stored ticks, and clicking the ticked box again stores 0.
		view = Robolectric.buildActivity(ViewChecklist.class, open(ViewChecklist.class, id)).setup().get();
		list = view.getListView();
		shadowOf(list).populateItems();
		CheckBox box = list.getChildAt(1).findViewById(R.id.item_checked);
		assertTrue(box.isChecked());
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.item_checked)).isChecked());
		box.performClick();
		assertEquals("0,0", String.join(",", stored(id, "checked")));
	}

	@Test
	public void menuSetsAndCancelsTheReminderAndDeletes() {
		long id = seed("milk");
		ViewChecklist view = Robolectric.buildActivity(ViewChecklist.class, open(ViewChecklist.class, id)).setup().get();
		// With no reminder set, this item opens a choice list. Choice 0 must store a time later
		// than now, after which the menu's first item reads Cancel reminder.
		view.onOptionsItemSelected(new RoboMenuItem(R.id.reminder));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reminder(id) > System.currentTimeMillis());
		assertEquals("Cancel reminder", shadowOf(view).getOptionsMenu().getItem(0).getTitle().toString());

		// With a reminder set, the same item clears it straight to 0 without any dialog.
		view.onOptionsItemSelected(new RoboMenuItem(R.id.reminder));
		assertEquals(0, reminder(id));

		// After the confirmation, the viewer finishes and both the note and its items are gone, so
		// stored returns an empty array.
		view.onOptionsItemSelected(new RoboMenuItem(R.id.clear));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());
		store.open();
		assertEquals(0, store.getNote(id).getCount());
		store.close();
		assertEquals(0, stored(id, "text").length);
	}

	/**
	 * The tests treat a reminder value of 0 as no reminder.
	 */
	private long reminder(long id) {
		store.open();
		Cursor note = store.getNote(id);
		long value = note.getLong(note.getColumnIndex("reminder"));
		note.close();
		store.close();
		return value;
	}
}
