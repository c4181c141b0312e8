/*
 * Reacts to billing events for the settings screen by checking whether billing works, recording
 * purchased products and marking the restore as done. When billing works, it asks the settings
 * screen to restore purchases if needed; when it does not, the donation entry is disabled. Each
 * purchase state change ends with an ad-state refresh.
 */
package com.lanravo.quicknote;

import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.lanravo.bill.BillingObserver;
import com.lanravo.bill.PurchaseRequest;
import com.lanravo.bill.PurchaseState;
import com.lanravo.bill.ResponseCode;
import com.lanravo.bill.RestoreRequest;

class SettingsBillingObserver extends BillingObserver {
    final Settings settings;

    public SettingsBillingObserver(final Settings settings, final Handler handler) {
        super(settings, handler);
        this.settings = settings;
    }

    @Override
    public void onBillingSupported(final boolean supported) {
        if (supported) {
            settings.restorePurchasesIfNeeded();
            return;
        }
		Log.d("Settings", "DIALOG BILLING NOT SUPPORTED");
		// The "donation" preference is expected to be a PreferenceScreen, and disabling it greys
		// out the entry.
		final Preference donation = (Preference)settings.findPreference("donation");
		((PreferenceScreen) donation).setEnabled(false);
    }

    @Override
    public void onPurchaseStateChange(final PurchaseState state, final String productId, final int quantity, final long purchaseTime, final String developerPayload) {
        // Only PURCHASED adds the product, but the ad state is refreshed for every state, so it
        // always follows the set as it now stands.
        if (state == PurchaseState.PURCHASED) {
            settings.purchasedItems.add(productId);
        }

        settings.refreshAdState();
    }

    @Override
    public void onRequestPurchaseResponse(final PurchaseRequest request, final ResponseCode responseCode) {
        if (responseCode == ResponseCode.RESULT_OK) return;
        
        if (responseCode == ResponseCode.RESULT_USER_CANCELED) return;
    }

    @Override
    public void onRestoreTransactionsResponse(final RestoreRequest request, final ResponseCode responseCode) {
        // Only RESULT_OK marks purchases as initialized; any other code leaves the flag unchanged.
        if (responseCode == ResponseCode.RESULT_OK) {
        	Settings.setPurchasedInitialized(settings, true);
        }
    }
}
