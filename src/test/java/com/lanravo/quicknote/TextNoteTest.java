/*
 * Robolectric tests for text notes in EditNote, ViewNote, DateTimePicker and ReminderService, with
 * every result checked against the database. addNote writes a row straight through NoteStore, and
 * notes() reads all rows back as {type, title, text, reminder}. Most tests start an activity with
 * an "_id" extra, drive its buttons or menu items, then compare the stored rows, started intents,
 * scheduled alarms or notifications. Menu items are sent as RoboMenuItem to onOptionsItemSelected.
 * Dialog clicks and activity results are followed by a main-looper idle, so their posted work
 * finishes before the checks.
 */
package com.lanravo.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.lanravo.quicknote.data.NoteStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Text notes: edit, view, share, delete, reminders and the date/time picker. */
@RunWith(RobolectricTestRunner.class)
public class TextNoteTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Inserts a text note titled "shop" with text "milk" and sets the given reminder; the tests
	 * use 0 for no reminder, which is also the stored value after a cancel.
	 */
	private long addNote(long reminder) {
		NoteStore store = new NoteStore(context);
		store.open();
		long id = store.insertNote("text", "shop", "1000", "milk", null);
		store.setReminder(id, reminder);
		store.close();
		return id;
	}

	// {type, title, text, reminder} of each note
	private String[][] notes() {
		NoteStore store = new NoteStore(context);
		store.open();
		Cursor c = store.queryNotes();
		// The array is sized from the row count, and the loop ends when moveToPosition returns
		// false. Cursor columns 1, 2, 4 and 6 hold type, title, text and reminder.
		String[][] rows = new String[c.getCount()][];
		for (int i = 0; c.moveToPosition(i); i++)
			rows[i] = new String[] {c.getString(1), c.getString(2), c.getString(4), c.getString(6)};
		c.close();
		store.close();
		return rows;
	}

	private ViewNote view(long id) {
		// The note is chosen by the "_id" extra; without it the viewer has no note.
		return Robolectric.buildActivity(ViewNote.class, new Intent().putExtra("_id", id)).setup().get();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void saveInsertsWithDateTitleAndCancelDiscards() {
		ActivityController<EditNote> ctrl = Robolectric.buildActivity(EditNote.class).setup();
		((TextView) ctrl.get().findViewById(R.id.text_input)).setText("milk");
		// turning the device keeps the editor, so Save updates nothing twice
		RuntimeEnvironment.setQualifiers("+land");
		// ctrl.get() returns the activity after the change, and Save is pressed there; the single
		// row checked below shows it was inserted once.
		ctrl.configurationChange();
		ctrl.get().findViewById(R.id.add_btn).performClick();
		assertTrue(ctrl.get().isFinishing());
		ctrl.pause().stop().destroy();

		ctrl = Robolectric.buildActivity(EditNote.class).setup();
		((TextView) ctrl.get().findViewById(R.id.text_input)).setText("dropped");
		ctrl.get().findViewById(R.id.cancel_btn).performClick();
		// Cancel writes nothing, so only "milk" remains.
		ctrl.pause().stop().destroy();

		String[][] rows = notes();
		assertEquals(1, rows.length);
		assertEquals("text", rows[0][0]);
		// No title was typed, so the saved title is today's date in the locale's short date
		// format.
		assertEquals(android.text.format.DateFormat.getDateFormat(context).format(new java.util.Date()), rows[0][1]);
		assertEquals("milk", rows[0][2]);
	}

	@Test
	public void viewShowsNoteAndEditUpdatesIt() {
		long id = addNote(0);
		ViewNote viewer = view(id);
		assertEquals("shop", text(viewer, R.id.title_input));
		assertEquals("milk", text(viewer, R.id.text_input));

		// Edit starts EditNote with the same _id, so saving updates that row in place.
		viewer.findViewById(R.id.edit_btn).performClick();
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		assertEquals(EditNote.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getLongExtra("_id", -1));

		EditNote editor = Robolectric.buildActivity(EditNote.class, edit).setup().get();
		assertEquals("shop", text(editor, R.id.title_input));
		assertEquals("milk", text(editor, R.id.text_input));
		((TextView) editor.findViewById(R.id.text_input)).setText("bread");
		editor.findViewById(R.id.add_btn).performClick();

		assertEquals(1, notes().length);
		// Still one row: the edit replaced the text and did not insert a new note.
		assertEquals("bread", notes()[0][2]);
	}

	@Test
	public void shareSendsTheNoteAndSharedTextBecomesANote() {
		ViewNote viewer = view(addNote(0));
		// Share wraps a SEND intent in a chooser, with the title as subject and the note text as
		// body.
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("shop", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("milk", send.getStringExtra(Intent.EXTRA_TEXT));

		// An incoming SEND fills the title from the subject and the body from the text; after
		// saving it is the second row.
		Intent in = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "link").putExtra(Intent.EXTRA_TEXT, "http://x");
		EditNote editor = Robolectric.buildActivity(EditNote.class, in).setup().get();
		assertEquals("link", text(editor, R.id.title_input));
		assertEquals("http://x", text(editor, R.id.text_input));
		editor.findViewById(R.id.add_btn).performClick();

		assertEquals(2, notes().length);
		assertEquals("link", notes()[1][1]);
		assertEquals("http://x", notes()[1][2]);
	}

	@Test
	public void deleteAfterConfirmRemovesTheNote() {
		ViewNote viewer = view(addNote(0));
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.clear));
		// The note is removed only after the positive button is pressed, and the viewer then
		// finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notes().length);
		assertTrue(viewer.isFinishing());

		// a viewer started without a note has nothing to delete
		for (Class<? extends Activity> type : new Class[] {ViewNote.class, ViewImage.class, ViewChecklist.class}) {
			// The reset keeps a dialog from an earlier round from passing the null check.
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(type).setup().get().onOptionsItemSelected(new RoboMenuItem(R.id.clear));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void reminderIsSetScheduledAndCancelled() {
		long id = addNote(0);
		ViewNote viewer = view(id);
		ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
		// The reminder item opens a list; item 0 sets the reminder about 15 minutes ahead.
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.reminder));
		long now = System.currentTimeMillis();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();

		long due = Long.parseLong(notes()[0][3]);
		// For example, due minus now should be close to 900000 ms; 5 s of slack covers the time
		// spent clicking.
		assertTrue(Math.abs(due - now - 15 * 60000) < 5000);
		assertTrue(text(viewer, R.id.reminder_input).length() > 0);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(due, alarm.getTriggerAtMs());
		// The alarm's PendingIntent targets ReminderService and carries the note's _id and type.
		Intent service = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ReminderService.class.getName(), service.getComponent().getClassName());
		assertEquals(id, service.getLongExtra("_id", -1));
		assertEquals("text", service.getStringExtra("type"));

		Menu menu = shadowOf(viewer).getOptionsMenu();
		// Item 1 is the reminder item, retitled while a reminder is set.
		assertEquals("Cancel reminder", menu.getItem(1).getTitle().toString());

		// With a reminder set, the same item cancels it at once, with no dialog: the row goes back
		// to "0" and the alarm is removed.
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.reminder));
		assertEquals("0", notes()[0][3]);
		assertNull(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Reminder", shadowOf(viewer).getOptionsMenu().getItem(1).getTitle().toString());

		// "Custom..." asks the picker
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.reminder));
		// Item 4 ("Custom...") starts DateTimePicker. Its "reminder" result, here now + 259200000
		// ms (3 days), is stored and scheduled.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(viewer).getNextStartedActivity();
		assertEquals(DateTimePicker.class.getName(), pick.getComponent().getClassName());
		long at = now + 3 * 86400000L;
		shadowOf(viewer).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("reminder", at));
		assertEquals(String.valueOf(at), notes()[0][3]);
		assertEquals(at, alarms.peekNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void firedReminderNotifiesAndClears() {
		// A reminder of 5000 ms after the epoch is already past when the service runs.
		long id = addNote(5000);
		Intent intent = new Intent(context, ReminderService.class).putExtra("_id", id)
				.putExtra("type", "text").putExtra("title", "shop").putExtra("text", "milk");
		Robolectric.buildService(ReminderService.class, intent).create().startCommand(0, 1);

		// The notification opens ViewNote for this note, and firing clears the stored reminder to
		// "0".
		Intent open = shadowOf(shadowOf(context.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ViewNote.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra("_id", -1));
		assertEquals("0", notes()[0][3]);
	}

	// date dialog set to Jan 1 of year, then Confirm
	private long pick(DateTimePicker picker, int year) {
		// The date button opens a DatePickerDialog; month 0 is January.
		picker.findViewById(R.id.date_picker).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, 0, 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		picker.findViewById(R.id.confirm_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent().getLongExtra("reminder", 0);
	}

	@Test
	public void pickerReturnsAFutureTimeOrCancels() {
		DateTimePicker picker = Robolectric.buildActivity(DateTimePicker.class).setup().get();
		long now = System.currentTimeMillis();
		// 1e12 ms is about 31.7 years, so January 2100 comes back well in the future.
		assertTrue(pick(picker, 2100) > now + 1e12);
		// A past date comes back as a time just after the start of the test, no more than 10 s
		// beyond the current clock.
		long at = pick(picker, 2001);
		assertTrue(at > now && at <= System.currentTimeMillis() + 10000);

		picker = Robolectric.buildActivity(DateTimePicker.class).setup().get();
		// Cancel returns RESULT_CANCELED and no time.
		picker.findViewById(R.id.cancel_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
