package com.lanravo.bill;

/**
 * The state of one order, as the store reports it.
 */
public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED
}
