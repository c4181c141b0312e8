/*
 * Ad callback for the main note list that shows the ad view once an ad finishes loading; a null ad
 * view is skipped.
 */
package com.lanravo.quicknote;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class QuickNoteAdListener extends AdListener {
    private final AdView adView;
    final QuickNote quickNote;

    QuickNoteAdListener(QuickNote quickNote, AdView adView)
    {
        this.quickNote = quickNote;
        this.adView = adView;
    }

    public void onAdLoaded() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
