/*
 * Stand-in for Google Play Billing (a store service, not available here). It connects and answers
 * unpaid: the account owns no purchase unless a test puts one in with BillingClient.purchase.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    public SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
