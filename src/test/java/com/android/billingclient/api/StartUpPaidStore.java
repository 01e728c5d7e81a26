package com.android.billingclient.api;

// Test side only: makes the billing stand-in's store hold a purchase of the given product (null = unpaid).
public final class StartUpPaidStore {

    private StartUpPaidStore() {
    }

    public static void setPaid(String sku) {
        BillingClient.paidSku = sku;
    }
}
