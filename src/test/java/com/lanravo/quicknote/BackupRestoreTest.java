/*
 * Drives the main activity's backup button and restore menu, then checks the notes database and
 * the external storage folder. setUp stores two notes before each test, so a backup holds two rows
 * and a restore is judged by the list falling back to that count. Each confirmed backup or restore
 * is followed by draining the main looper before its toast or list count is read. Each test sets
 * the storage state itself: mounted on the success paths, unmounted on the failure path.
 */
package com.lanravo.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.lanravo.quicknote.data.NoteStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Backup of the notes database to the SD card, and restore from it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Backups are expected directly in this folder. The tests list it to find them, and to check
	 * that a failed backup leaves it missing or empty.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "quicknote");

	@Before
	public void setUp() {
		// the tasks' background work runs at once; their results are posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The notes are written and the store is closed before any activity is built, so every
		// test starts with these two rows.
		NoteStore store = new NoteStore(context);
		store.open();
		store.insertNote("text", "first", "1", "one", null);
		store.insertNote("text", "second", "2", "two", null);
		store.close();
	}

	/**
	 * Builds the main activity, presses backup and confirms its dialog. The idle call delivers the
	 * task's result, which callers then check through the latest toast.
	 */
	private QuickNote startWithBackup() {
		QuickNote main = Robolectric.buildActivity(QuickNote.class).setup().get();
		main.findViewById(R.id.backup_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void backupCopiesTheNotesAndRestoreBringsThemBack() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuickNote main = startWithBackup();
		assertEquals(context.getString(R.string.backup_success_label), ShadowToast.getTextOfLatestToast());

		File[] backups = folder.listFiles();
		assertEquals(1, backups.length);
		// The name must be notes- followed by digits and .bak. The name itself is the failure
		// message.
		assertTrue(backups[0].getName(), backups[0].getName().matches("notes-\\d+\\.bak"));
		// The copy is opened read-only, so the check cannot change the backup before it is
		// restored. It must hold the two notes from setUp.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(backups[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor notes = copy.rawQuery("SELECT title FROM notes", null);
		assertEquals(2, notes.getCount());
		notes.close();
		copy.close();

		// A third note is added after the backup through the activity's own store. A successful
		// restore then shows as the count going from 3 back to 2.
		main.database.insertNote("text", "third", "3", "three", null);
		main.refreshList();
		assertEquals(3, main.getListView().getCount());

		main.onOptionsItemSelected(new RoboMenuItem(R.id.restore_data));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The restore dialog lists backups by file name, with the one just made at position 0.
		assertEquals(backups[0].getName(), list.getListView().getAdapter().getItem(0));
		shadowOf(list).clickOnItem(0);
		list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(context.getString(R.string.restore_success_label), ShadowToast.getTextOfLatestToast());
		assertEquals(2, main.getListView().getCount());
	}

	@Test
	public void restoreWithoutBackupsSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuickNote main = Robolectric.buildActivity(QuickNote.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.restore_data));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Only the start is compared, so text may follow the label.
		assertTrue(message, message.startsWith(context.getString(R.string.restore_msg_label)));
	}

	@Test
	public void backupWithoutSdCardFails() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		startWithBackup();
		assertEquals(context.getString(R.string.backup_fail_label), ShadowToast.getTextOfLatestToast());
		// Either outcome passes: the folder was never made, or it exists with no file in it.
		assertTrue(!folder.exists() || folder.list().length == 0);
	}
}
