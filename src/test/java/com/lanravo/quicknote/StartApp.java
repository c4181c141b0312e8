package com.lanravo.quicknote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric and prints what the main screen shows (README's start command:
 * mvn -B test -Dtest=StartApp). Not a test: Surefire's default includes don't match its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// the host's part: the SD card is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		
		QuickNote main = Robolectric.buildActivity(QuickNote.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		
		System.out.println("== " + main.getTitle() + " ==");
		System.out.println("[" + ((Button) main.findViewById(R.id.additem_btn)).getText() + "] ["
				+ ((Button) main.findViewById(R.id.backup_btn)).getText() + "]");
		ListView list = main.getListView();
		System.out.println(list.getCount() + " notes");
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(" - " + ((TextView) row.findViewById(R.id.item_title)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.item_time)).getText());
		}
	}
}
