/*
 * Ad callback for the note viewer that makes the ad view visible once an ad has loaded, if the
 * view exists.
 */
package com.lanravo.quicknote;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class NoteAdListener extends AdListener {
    private final AdView adView;
    final ViewNote note;

    NoteAdListener(ViewNote note, AdView adView)
    {
        this.note = note;
        this.adView = adView;
    }

    public void onAdLoaded() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
