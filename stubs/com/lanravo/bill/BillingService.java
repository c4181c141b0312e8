/*
 * Stand-in for the store's billing service, which can't be reached here. It answers through
 * BillReporter as a store where nothing is paid: billing is supported, a restore ends RESULT_OK
 * with no purchases, and a purchase request ends RESULT_USER_CANCELED. It never records a
 * purchase.
 */
package com.lanravo.bill;

import android.content.Context;

public class BillingService {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean checkBillingSupported() {
		BillReporter.dispatchStatus(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		BillReporter.dispatchEvent(context, new PurchaseRequest(), ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public boolean restoreTransactions() {
		BillReporter.dispatchRecord(context, new RestoreRequest(), ResponseCode.RESULT_OK);
		return true;
	}

	public void unbind() {
		context = null;
	}
}
