/*
 * Makes the settings screen's banner ad visible once an ad has loaded. Until then the view stays
 * as the screen set it, and a null view is ignored.
 */
package com.lanravo.quicknote;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class SettingsAdListener extends AdListener {
    final Settings settings;
	private final AdView adView;

    SettingsAdListener(final Settings settings, AdView adView) {
        this.settings = settings;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
    	if (adView != null) adView.setVisibility(View.VISIBLE);
    }
}
