/*
 * Builds a plain-text send intent from the Settings screen's string resources and launches it
 * through a chooser titled with the share label.
 */
package com.lanravo.quicknote;

import android.content.Intent;
import android.preference.Preference;

/**
 * A click offers a line about the app to other apps through a share chooser.
 */
class ShareAppClickListener implements Preference.OnPreferenceClickListener {
    final Settings settings;

    ShareAppClickListener(final Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, settings.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, settings.getString(R.string.share_app_text));
        // The chooser asks for a target app each time instead of using a default.
        settings.startActivity(Intent.createChooser(intent, settings.getString(R.string.share_label)));
        // True marks the click as handled.
        return true;
    }
}
