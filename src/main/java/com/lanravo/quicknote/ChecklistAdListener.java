/*
 * Makes the checklist screen's banner ad visible once an ad has loaded. Until then the view stays
 * as the screen set it, and a null view is ignored.
 */
package com.lanravo.quicknote;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class ChecklistAdListener extends AdListener {
    final ViewChecklist checklist;
	private final AdView adView;

    ChecklistAdListener(final ViewChecklist checklist, AdView adView) {
        this.checklist = checklist;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
    	if (adView != null) adView.setVisibility(View.VISIBLE);
    }
}
