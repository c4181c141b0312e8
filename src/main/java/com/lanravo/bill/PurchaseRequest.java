package com.lanravo.bill;

/**
 * A purchase request that the billing service answers with a ResponseCode.
 */
public class PurchaseRequest {
}
