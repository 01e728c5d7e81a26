// Stand-in for the Play Billing product details (com.android.billingclient.api.SkuDetails): the
// product id and its formatted price, read by BillingClient from its data file.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
