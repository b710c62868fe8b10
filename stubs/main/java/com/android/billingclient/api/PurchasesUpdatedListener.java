/*
 * Stand-in for Google Play Billing (a store service, not available here). It connects and answers
 * unpaid: the account owns no purchase unless a test puts one in with BillingClient.purchase.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
