/*
 * Holds one process-wide BillingObserver in a static field and forwards status, pending intents,
 * event responses and cost responses to it; when no observer is set, each dispatch is silently
 * dropped. submit hands a purchase record to a SendTask on a new thread. That task saves the
 * record and reports back through the same static field while holding the class lock that
 * setCallback and clearCallback also take.
 */
package com.lanravo.bill;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class BillReporter {
	
	// Listener
	static BillingObserver callback;
	
	public synchronized static void setCallback(BillingObserver callback) {
		BillReporter.callback = callback;
	}
	
	public synchronized static void clearCallback(BillingObserver callback) {
		BillReporter.callback = null;
	}
	
	public static void dispatchStatus(boolean status) {
		if(callback != null)
			callback.onStatusReceived(status);
	}
	
	public static void dispatchIntent(PendingIntent pIntent, Intent intent) {
		if(callback != null)
			callback.onPendingIntent(pIntent, intent);
	}
	
	/**
	 * encryptionKey becomes the task's user, reportKey its token and pointRealCostKey its tag; the
	 * token and tag are echoed back in postReportResult.
	 */
	public static void submit(
			Context context,
			PurchaseState record,
			String reportKey,
			String encryptionKey,
			long timestamp,
			String pointRealCostKey) {
		
    	// Start a new thread and try to report the record
		new Thread(new SendTask(context,
				encryptionKey, reportKey,
				record,
				timestamp, pointRealCostKey)).start();
		
	}
	
	/**
	 * The ResponseCode parameter shadows the static field, so the observer is reached through the
	 * class name.
	 */
	public static void dispatchEvent(Context context, PurchaseRequest eventRecord, ResponseCode callback) {
		if(BillReporter.callback != null)
			BillReporter.callback.onEventResponse(eventRecord, callback);
	}
	
	public static void dispatchRecord(Context context, RestoreRequest costRecord, ResponseCode callback) {
		if(BillReporter.callback != null)
			BillReporter.callback.onCostResponse(costRecord, callback);
	}
}
