package com.android.billingclient.api;

// Test side only: makes the billing stand-in's store hold a purchase of the given product (null = unpaid).
public final class StartUpPaidStore {

    private StartUpPaidStore() {
    }

    // A fresh store each time: no purchase is acknowledged yet.
    public static void setPaid(String sku) {
        BillingClient.paidSku = sku;
        BillingClient.acknowledgedTokens.clear();
    }

    // The product the store holds now: a paid purchase flow replaces it with the product bought.
    public static String paidSku() {
        return BillingClient.paidSku;
    }
}
