// Stand-in for the Play Billing client (com.android.billingclient.api.BillingClient). There is no
// store here: connecting succeeds, the store holds no purchases, and a purchase flow ends as not
// paid (USER_CANCELED to the PurchasesUpdatedListener). Product details are answered for the
// product ids asked, with the prices of the data file sku_prices.properties next to this class
// (stubs/resources/com/android/billingclient/api/). Answers arrive on the main thread, as the real
// client gives them.
//
// Test-only switch: the package-private field paidSku. Only a test placed in this package can set
// it (nothing in src/main or stubs does); while it names a product, the store holds a purchase of
// it and a purchase flow ends as paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingClient {

    private static final String PRICES_FILE = "sku_prices.properties";

    /** Test-only: the product the stand-in store holds as bought; null = unpaid. */
    static volatile String paidSku;

    static final Set<String> acknowledgedTokens = ConcurrentHashMap.newKeySet();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        String sku = paidSku;
        if (sku != null) {
            purchases.add(purchaseOf(sku));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        Properties prices = readPrices();
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String price = prices.getProperty(sku);
            if (price != null) {
                details.add(new SkuDetails(sku, price));
            }
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = paidSku;
        if (sku != null && params.skuDetails != null) {
            paidSku = params.skuDetails.getSku();
            Purchase purchase = purchaseOf(params.skuDetails.getSku());
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                }
            });
        } else {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        acknowledgedTokens.add(params.purchaseToken);
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    private static Purchase purchaseOf(String sku) {
        String token = "stand-in-token-" + sku;
        return new Purchase(sku, token, Purchase.PurchaseState.PURCHASED, acknowledgedTokens.contains(token));
    }

    private static Properties readPrices() {
        Properties prices = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream(PRICES_FILE)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    prices.load(reader);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + PRICES_FILE, e);
        }
        return prices;
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {

        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {

        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}
