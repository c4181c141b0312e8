package com.lanravo.bill;

/**
 * The store's answer to a purchase or restore request.
 */
public enum ResponseCode {
	RESULT_OK,
	RESULT_USER_CANCELED
}
