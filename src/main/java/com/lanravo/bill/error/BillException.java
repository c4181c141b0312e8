package com.lanravo.bill.error;

/**
 * This is a checked exception, so callers must catch or declare it.
 */
public class BillException extends Exception {
	
	/**
	 * Constructs a new BillExption exception
	 */
	public BillException() {
		super();
	}
	
	public BillException(String detailMessage) {
		super(detailMessage);
	}	
}
