package com.lanravo.bill;

/**
 * A restore-transactions request that the billing service answers with a ResponseCode.
 */
public class RestoreRequest {
}
