/*
 * Background job started by BillReporter.submit. It saves one purchase record through a
 * BillingHelper and then reports the resulting status to whatever observer is registered at that
 * moment.
 */
package com.lanravo.bill;

import android.content.Context;

class SendTask implements Runnable {
	private final Context context;
	private final String user;
	private final String token;
	private final PurchaseState record;
	private final long timestamp;
	private final String tag;
	
	SendTask(
			Context context,
			String user,
			String token,
			PurchaseState record,
			long timestamp,
			String tag) {
		this.context = context;
		this.user = user;
		this.token = token;
		this.record = record;
		this.timestamp = timestamp;
		this.tag = tag;
	}
	
	@Override
	public void run() {
		final BillingHelper helper = new BillingHelper(context);
		
		int status = helper.saveRecord(user, token, record, timestamp, tag);
		
		// The helper is closed before reporting; if saveRecord throws, neither close nor the
		// report runs.
		helper.close();
		
		// Locking the class matches the synchronized setCallback and clearCallback, so the
		// observer cannot be replaced between the null check and the call.
		synchronized (BillReporter.class) {	
			if(BillReporter.callback != null)
				BillReporter.callback.postReportResult(record, token, status, timestamp, tag);
		}
	}
}
