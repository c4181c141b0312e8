/*
 * Robolectric tests for the Settings screen: its preference rows, the share and lookout intents,
 * and how the show_ads preference follows the purchase records. Purchases are read off the main
 * thread, so each check on the ad state goes through awaitShowAds, which polls the default
 * preferences file and idles the main looper. purchasedCount reads the purchase table through
 * BillingHelper. The last two tests delete show_ads and then start another activity, which checks
 * that the value is written again from the purchase records.
 */
package com.lanravo.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;

import com.lanravo.bill.BillReporter;
import com.lanravo.bill.BillingHelper;
import com.lanravo.bill.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings screen, and the purchase records that decide whether ads show.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences and databases start empty;
	 * the first assertion of the second test relies on this.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Purchases are read on background threads; waits until the ad state has the value. */
	private void awaitShowAds(boolean expected) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s in all. The key must also be present, so the wait
		// only ends once some code has written a value and that value matches.
		for (int i = 0; i < 500 && !(context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
				.contains("show_ads") && Settings.getShowAds(context) == expected); i++) {
			Thread.sleep(10);
			// Runs the results that background work has posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After a timeout, this assertion reports the value actually read.
		assertEquals(expected, Settings.getShowAds(context));
	}

	/**
	 * Opens its own BillingHelper and closes both the cursor and the helper, so the count is taken
	 * fresh each time.
	 */
	private int purchasedCount() {
		BillingHelper records = new BillingHelper(context);
		Cursor cursor = records.queryAllPurchasedItems();
		int count = cursor.getCount();
		cursor.close();
		records.close();
		return count;
	}

	@Test
	public void settingsShowsItsRowsAndSharesTheApp() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		for (String key : new String[] {"textsize", "brushcolor", "brushsize", "listsorttype", "listsortby", "share_app", "lookout"}) {
			assertNotNull(key, settings.findPreference(key));
		}
		// With empty preferences these are the defaults: text size 16 and notes ordered by _id
		// ascending.
		assertEquals(16f, Settings.getTextSize(context), 0f);
		assertEquals("_id ASC", new com.lanravo.quicknote.data.NoteStore(context).buildNoteOrder());

		Preference share = settings.findPreference("share_app");
		// The listener is called directly; the started intent is a chooser whose EXTRA_INTENT
		// holds the SEND intent.
		share.getOnPreferenceClickListener().onPreferenceClick(share);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(context.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));

		Preference lookout = settings.findPreference("lookout");
		assertTrue(lookout.getOnPreferenceClickListener().onPreferenceClick(lookout));
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
	}

	@Test
	public void withoutPurchaseAdsShowAndAnUnpaidRequestChangesNothing() throws Exception {
		assertFalse(Settings.getPurchasedInitialized(context));
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// billing is supported, so the purchases were restored once
		assertTrue(Settings.getPurchasedInitialized(context));
		awaitShowAds(true);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.adView).getVisibility());
		assertNotNull(settings.findPreference("donationCategory"));

		Preference donation = settings.findPreference("donation");
		// The BillingService shown answers every purchase request with RESULT_USER_CANCELED, so no
		// record is written and ads stay on.
		donation.getOnPreferenceClickListener().onPreferenceClick(donation);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, purchasedCount());
		assertTrue(Settings.getShowAds(context));

		// Removing show_ads means the wait below passes only after QuickNote has written the value
		// again.
		context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit().remove("show_ads").commit();
		QuickNote main = Robolectric.buildActivity(QuickNote.class).setup().get();
		awaitShowAds(true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void aPurchaseRecordHidesTheAds() throws Exception {
		// Paused here and resumed after the purchase, so the later check runs through the resume
		// path.
		ActivityController<QuickNote> main = Robolectric.buildActivity(QuickNote.class).setup();
		awaitShowAds(true);
		main.pause();

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		awaitShowAds(true);
		// A PURCHASED record for quicknote_remove_ads should turn ads off, leave one purchase row
		// and drop the donation category from the open screen.
		BillReporter.submit(context, PurchaseState.PURCHASED, "quicknote_remove_ads", "order-1", 1000L, "payload");
		awaitShowAds(false);
		assertEquals(1, purchasedCount());
		assertNull(settings.findPreference("donationCategory"));
		assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());

		context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit().remove("show_ads").commit();
		main.resume();
		awaitShowAds(false);
		assertEquals(View.GONE, main.get().findViewById(R.id.adView).getVisibility());
		// A newly started note viewer also hides its ad once a purchase exists.
		ViewNote viewer = Robolectric.buildActivity(ViewNote.class).setup().get();
		assertEquals(View.GONE, viewer.findViewById(R.id.adView).getVisibility());
	}
}
