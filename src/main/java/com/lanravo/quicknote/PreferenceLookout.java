/*
 * Preference row with its own inflated layout. A click opens a fixed web address through an
 * ACTION_VIEW intent, and it reports false, without crashing, when no activity can handle that
 * intent.
 */
package com.lanravo.quicknote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PreferenceLookout extends Preference implements
		Preference.OnPreferenceClickListener {
	private String lookoutUrl;

	public PreferenceLookout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreferenceClickListener(this);
		lookoutUrl = "http://affiliate.example/aff_c?offer_id=4&aff_id=YOUR_AFFILIATE_ID&aff_sub=Publisher&aff_sub2=NoteApp&aff_sub3=Lookout_Message_1&source=Partner";
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating without the parent means layout parameters from the XML root are not applied
		// to the row.
		return inflater.inflate(R.layout.preference_lookout_msg1, null);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean result = false;

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(lookoutUrl));
			getContext().startActivity(i);
			// Set only after startActivity returns, so the result stays false when no handler
			// exists.
			result = true;
		} catch (ActivityNotFoundException e) { }

		return result;
	}
}
