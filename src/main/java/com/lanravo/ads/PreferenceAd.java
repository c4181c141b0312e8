/*
 * Shows a preference row with a title and an optional icon, and opens its url in a viewer when
 * clicked. The row is built from one of two layouts, chosen by whether icon is set. The click
 * handler returns false when there is nothing to open or no activity can handle the link.
 */
package com.lanravo.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import resources.AdIds;
import resources.AdLayouts;

public class PreferenceAd extends Preference implements Preference.OnPreferenceClickListener {
	public String url, title;
	public Drawable icon;

	protected PreferenceAd(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The icon layout is used only when icon is non-null, so the icon view lookup below runs
		// only against that layout.
		View v = mInflater
				.inflate(icon != null ? AdLayouts.preference_ad
						: AdLayouts.preference_ad2, null);
		TextView t = (TextView) v.findViewById(AdIds.title);
		t.setText(title);
		if (icon != null) {
			ImageView i=(ImageView)v.findViewById(AdIds.icon);
			i.setImageDrawable(icon);
		}
		
		return v;
	}

	@Override
	public boolean onPreferenceClick(Preference p) {

		if (url.equals(""))
			return false;

		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(it);
		} catch (ActivityNotFoundException e) {
			return false;
		}

		return true;
	}
}
