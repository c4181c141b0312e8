/*
 * Packages one report result in final fields so that a single deferred onReportResult call on the
 * given observer runs wherever this Runnable is executed.
 */
package com.lanravo.bill;

class ReportRunnable implements Runnable {

	final BillingObserver callback;
	
	private final PurchaseState record;
	private final String key;
	private final int status;
	private final long timestamp;
	private final String tag;
	
	ReportRunnable(BillingObserver callback, PurchaseState record, String key, int status, long timestamp, String tag) {
		this.callback = callback;
		this.record = record;
		this.key = key;
		this.status = status;
		this.timestamp = timestamp;
		this.tag = tag;
	}
	
	@Override
	public void run() {
		
		// The observer is not null-checked here, so the constructor must receive a non-null one.
		callback.onReportResult(record, key, status, timestamp, tag);
	}

}
