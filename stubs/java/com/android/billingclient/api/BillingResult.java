// Stand-in for the Play Billing result (com.android.billingclient.api.BillingResult): the answer
// code of a billing call (BillingClient.BillingResponseCode).
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
