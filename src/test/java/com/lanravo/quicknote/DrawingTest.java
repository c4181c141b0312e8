/*
 * Checks the drawing note screens: the editor that records strokes into a bitmap and saves it as
 * the note's image, its eraser and colour wheel, and the viewer's edit, export, share, reminder
 * and delete actions. One NoteStore is opened before each test and closed after it. The tests use
 * it both to seed drawings and to read back what the activities saved. Strokes are touch sequences
 * at fixed coordinates, so pixel checks sit on their paths or just off them. The tests that check
 * pixels run in native graphics mode.
 */
package com.lanravo.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.quicknote.data.NoteStore;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Drawing notes: the editor, its brush menu, the viewer's actions. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final NoteStore store = new NoteStore(context);

	@Before
	public void setUp() {
		// AsyncTasks run inside execute()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		store.open();
	}

	@After
	public void tearDown() {
		store.close();
	}

	/**
	 * Dispatches one event, with both times 0, at view-local coordinates.
	 */
	private void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Draws a horizontal line from x 20 to x 120 at height y, so x 60 lies midway along it.
	 */
	private void stroke(View v, float y) {
		touch(v, MotionEvent.ACTION_DOWN, 20, y);
		touch(v, MotionEvent.ACTION_MOVE, 70, y);
		touch(v, MotionEvent.ACTION_UP, 120, y);
	}

	/**
	 * The brush colour is committed to the default preferences before the editor is built, and the
	 * editor then draws in it, as the blue stroke test shows.
	 */
	private EditImage edit(String brush, Intent open) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("brushcolor", brush).commit();
		return Robolectric.buildActivity(EditImage.class, open).setup().get();
	}

	private Bitmap decode(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	/**
	 * The seeded image is 40 by 40 px and transparent except for one red pixel at (5, 5).
	 */
	private long addDrawing() {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(5, 5, Color.RED);
		return store.insertNote("image", "sketch", "1000", null, bitmap);
	}

	private ViewImage view(long id) {
		Intent open = new Intent(context, ViewImage.class).putExtra("_id", id);
		return Robolectric.buildActivity(ViewImage.class, open).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * listFiles returns null while the folder does not exist. The export test uses that to show
	 * nothing was written.
	 */
	private File[] exported() {
		return new File(Environment.getExternalStorageDirectory(), "quicknote").listFiles();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void strokeIsSavedAndReopenedForUpdate() {
		EditImage editor = edit("#FF0000", new Intent(context, EditImage.class));
		((EditText) editor.findViewById(R.id.title_input)).setText("sketch");
		stroke(editor.findViewById(R.id.drawing), 50);
		editor.findViewById(R.id.add_btn).performClick();
		assertTrue(editor.isFinishing());

		// Exactly one note must exist. Columns 0, 1 and 2 of its row are read as id, type and
		// title.
		Cursor notes = store.queryNotes();
		assertTrue(notes.moveToFirst() && notes.getCount() == 1);
		long id = notes.getLong(0);
		assertEquals("image", notes.getString(1));
		assertEquals("sketch", notes.getString(2));
		// Column 5 holds the PNG bytes. The pixel at (60, 50) lies on the stroke, and the one 10
		// px below must stay transparent (0).
		Bitmap saved = decode(store.getNote(id).getBlob(5));
		assertEquals(Color.RED, saved.getPixel(60, 50));
		assertEquals(0, saved.getPixel(60, 60));

		// Opening with the saved _id loads the stored picture and title. A second stroke plus save
		// must update that same row, so the count stays 1 and the blob now has the line at y 100.
		editor = edit("#FF0000", new Intent(context, EditImage.class).putExtra("_id", id));
		assertEquals("sketch", ((EditText) editor.findViewById(R.id.title_input)).getText().toString());
		ImageView drawing = editor.findViewById(R.id.drawing);
		assertEquals(Color.RED, ((BitmapDrawable) drawing.getDrawable()).getBitmap().getPixel(60, 50));
		stroke(drawing, 100);
		editor.findViewById(R.id.add_btn).performClick();

		assertEquals(1, store.queryNotes().getCount());
		assertEquals(Color.RED, decode(store.getNote(id).getBlob(5)).getPixel(60, 100));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eraserAndColourWheelSetTheBrush() {
		EditImage editor = edit("#0000FF", new Intent(context, EditImage.class));
		ImageView drawing = editor.findViewById(R.id.drawing);
		// The test keeps the view's own bitmap, so strokes show up in it without a save.
		Bitmap picture = ((BitmapDrawable) drawing.getDrawable()).getBitmap();
		stroke(drawing, 50);
		assertEquals(Color.BLUE, picture.getPixel(60, 50));

		// The eraser item toggles. While erasing, the first menu item reads Brush, and a stroke
		// over the blue line leaves (60, 50) transparent. A second click brings back Eraser.
		shadowOf(editor).clickMenuItem(R.id.eraser);
		idle();
		assertEquals("Brush", shadowOf(editor).getOptionsMenu().getItem(0).getTitle().toString());
		stroke(drawing, 50);
		assertEquals(0, picture.getPixel(60, 50));
		shadowOf(editor).clickMenuItem(R.id.eraser);
		idle();
		assertEquals("Eraser", shadowOf(editor).getOptionsMenu().getItem(0).getTitle().toString());

		shadowOf(editor).clickMenuItem(R.id.colorpicker);
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// The wheel is the first child of the dialog's content frame, and touches go to it in its
		// own coordinates.
		View wheel = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// the ring at angle 0 is red
		touch(wheel, MotionEvent.ACTION_DOWN, 184, 100);
		touch(wheel, MotionEvent.ACTION_UP, 184, 100);
		// a release off the centre cancels
		touch(wheel, MotionEvent.ACTION_DOWN, 100, 100);
		touch(wheel, MotionEvent.ACTION_UP, 100, 180);
		assertTrue(picker.isShowing());

		// A press and release both at the centre commit red, the ring colour touched above, and
		// close the dialog. A stroke at y 110 then draws red instead of the earlier blue.
		touch(wheel, MotionEvent.ACTION_DOWN, 100, 100);
		touch(wheel, MotionEvent.ACTION_UP, 100, 100);
		assertFalse(picker.isShowing());
		stroke(drawing, 110);
		assertEquals(Color.RED, picture.getPixel(60, 110));
	}

	@Test
	public void viewerShowsDrawingAndOpensEditor() {
		long id = addDrawing();
		ViewImage viewer = view(id);
		assertEquals("sketch", ((TextView) viewer.findViewById(R.id.title_input)).getText().toString());
		assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());

		viewer.findViewById(R.id.edit_btn).performClick();
		Intent next = shadowOf(viewer).getNextStartedActivity();
		assertEquals(EditImage.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getLongExtra("_id", -1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void exportNeedsAMountedCard() throws Exception {
		// Until the storage state is set to mounted, export creates no folder and shows no toast.
		ViewImage viewer = view(addDrawing());
		shadowOf(viewer).clickMenuItem(R.id.export);
		idle();
		assertNull(exported());
		assertNull(ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(viewer).clickMenuItem(R.id.export);
		idle();
		File[] files = exported();
		assertEquals(1, files.length);
		// The toast names the written file's full path in parentheses.
		assertEquals("Image saved (" + files[0] + ")", ShadowToast.getTextOfLatestToast());
		// The red pixel at (5, 5) survives export. Pixel (20, 20) is transparent in the seeded
		// drawing, so the opaque colour expected there comes from the export.
		Bitmap png = decode(java.nio.file.Files.readAllBytes(files[0].toPath()));
		assertEquals(Color.RED, png.getPixel(5, 5));
		// on the background colour
		assertEquals(0xFFFDF6E3, png.getPixel(20, 20));
	}

	@Test
	public void shareOffersTheWrittenPng() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ViewImage viewer = view(addDrawing());
		// Sharing writes the PNG to the same folder and starts a chooser that wraps an ACTION_SEND
		// of type image/png, with that file's URI as the stream.
		shadowOf(viewer).clickMenuItem(R.id.share);
		idle();
		File[] files = exported();
		assertEquals(1, files.length);

		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void reminderTogglesAndDeleteRemovesNote() {
		long id = addDrawing();
		ViewImage viewer = view(id);
		AlarmManager alarms = context.getSystemService(AlarmManager.class);
		long before = System.currentTimeMillis();
		shadowOf(viewer).clickMenuItem(R.id.reminder);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Column 6 is read as the reminder time. Choice 0 must set it 900000 ms after the click,
		// so it falls between before + 900000 and now + 900000, and the next alarm fires at that
		// same time.
		long at = store.getNote(id).getLong(6);
		assertTrue(at >= before + 900000 && at <= System.currentTimeMillis() + 900000);
		assertEquals(at, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

		// Selecting reminder again cancels it with no dialog: the stored time goes back to 0 and
		// no alarm is left.
		shadowOf(viewer).clickMenuItem(R.id.reminder);
		assertEquals(0, store.getNote(id).getLong(6));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// Deletion waits for the confirm button. After idle, the note row is gone and the viewer
		// is finishing.
		shadowOf(viewer).clickMenuItem(R.id.clear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, store.getNote(id).getCount());
		assertTrue(viewer.isFinishing());
	}
}
