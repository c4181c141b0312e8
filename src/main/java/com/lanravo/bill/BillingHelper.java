package com.lanravo.bill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own purchase records: one row per order, in the "purchase" database.
 */
public class BillingHelper extends SQLiteOpenHelper {
	
	public BillingHelper(Context context) {
		super(context, "purchase", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, state INTEGER NOT NULL,"
				+ "productId TEXT NOT NULL,purchaseTime INTEGER,developerPayload TEXT);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Records the order under its id, replacing an earlier state of the same order, and returns how
	 * many orders of the product now stand purchased.
	 */
	public synchronized int saveRecord(String orderId, String productId, PurchaseState state, long purchaseTime, String developerPayload) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("state", state.ordinal());
		values.put("productId", productId);
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		db.replace("history", null, values);
		
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM history WHERE productId=? AND state=?",
				new String[] {productId, String.valueOf(PurchaseState.PURCHASED.ordinal())});
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Each purchased product once, its id as "_id".
	 */
	public Cursor queryAllPurchasedItems() {
		return getReadableDatabase().rawQuery("SELECT DISTINCT productId AS _id FROM history WHERE state=?",
				new String[] {String.valueOf(PurchaseState.PURCHASED.ordinal())});
	}
}
