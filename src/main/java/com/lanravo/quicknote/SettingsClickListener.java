/*
 * Preference click handler that calls the settings screen's purchaseRemoveAds for the clicked
 * preference and reports the click as handled.
 */
package com.lanravo.quicknote;

import android.preference.Preference;

class SettingsClickListener implements Preference.OnPreferenceClickListener {
    final Settings settings;

    SettingsClickListener(final Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(android.preference.Preference preference)
    {
        settings.purchaseRemoveAds();
        return true;
    }
}
