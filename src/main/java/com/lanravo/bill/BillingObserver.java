/*
 * An abstract base that app code subclasses to get billing results: each package-private entry
 * point forwards to one of the four abstract callbacks, and onPendingIntent uses the held activity
 * to open the store's buy page.
 */
package com.lanravo.bill;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the billing answers that BillReporter and SendTask hand on. Purchase state changes
 * arrive on a background thread and are posted to the handler.
 */
public abstract class BillingObserver {
	private final Activity activity;
	private final Handler handler;
	
	public BillingObserver(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	public abstract void onBillingSupported(boolean supported);
	
	public abstract void onPurchaseStateChange(PurchaseState state, String productId, int quantity, long purchaseTime, String developerPayload);
	
	public abstract void onRequestPurchaseResponse(PurchaseRequest request, ResponseCode responseCode);
	
	public abstract void onRestoreTransactionsResponse(RestoreRequest request, ResponseCode responseCode);
	
	void onStatusReceived(boolean status) {
		onBillingSupported(status);
	}
	
	void onEventResponse(PurchaseRequest request, ResponseCode responseCode) {
		onRequestPurchaseResponse(request, responseCode);
	}
	
	void onCostResponse(RestoreRequest request, ResponseCode responseCode) {
		onRestoreTransactionsResponse(request, responseCode);
	}
	
	/**
	 * The runnable runs on the handler's thread, not the calling one, so subclasses may touch
	 * views there.
	 */
	void postReportResult(PurchaseState state, String productId, int quantity, long purchaseTime, String developerPayload) {
		handler.post(new ReportRunnable(this, state, productId, quantity, purchaseTime, developerPayload));
	}
	
	void onReportResult(PurchaseState state, String productId, int quantity, long purchaseTime, String developerPayload) {
		onPurchaseStateChange(state, productId, quantity, purchaseTime, developerPayload);
	}
	
	// start the store's buy page
	void onPendingIntent(PendingIntent pendingIntent, Intent intent) {
		// A failure to send is only logged, and the caller gets no sign that the page did not
		// open.
		try {
			// Zero mask, values and extra flags leave the intent's own flags unchanged.
			activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e("BillingObserver", "error starting the buy page", e);
		}
	}
}
