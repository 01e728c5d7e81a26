/*
 * Shows a subscription upsell screen that loads the subscription price from Google Play Billing,
 * counts non-free servers from the repository, and lets the user buy, read the terms or close.
 * onCreate wires the views and click handlers, then starts the billing connection and the
 * server-count stream; both finish asynchronously and write into priceView and countView. A
 * purchase goes from launchBillingFlow through onPurchasesUpdated and handlePurchase to
 * acknowledgement, after which onPurchaseAcknowledged records PRO status and opens SplashActivity.
 * The repository field must be set before onCreate reaches updateServerCount.
 */
package com.valtavo.lib.feature.banner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.support.DrawableConverter;
import com.valtavo.lib.support.RxUtils;

import dagger.android.AndroidInjection;

import de.blinkt.openvpn.R;

import me.drakeet.support.toast.ToastCompat;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class BannerActivity extends AppCompatActivity implements PurchasesUpdatedListener, View.OnClickListener {
  ImageButton closeButton;
  TextView countView;
  TextView linkView;
  FrameLayout purchaseLayout;
  /**
   * Package-private so BannerRepositoryBinder.bind can assign it directly; it is dereferenced
   * during onCreate via updateServerCount, in startPurchase and after acknowledgement, so it has
   * to be non-null by then.
   */
  Repository repository;
  TextView priceView;
  private BillingClient billingClient;
  /**
   * Holds the details last seen by showSkuPrices; it stays null until the query succeeds, and
   * while null a tap on the purchase layout does nothing.
   */
  private SkuDetails skuDetails;
  /**
   * Collects the server-count subscription so onDestroy can dispose it.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  private String subscriptionSku;

  /**
   * Window styling in onCreate depends on this; it builds a fresh SettingsPreferences on each call
   * and returns its isEng() flag.
   */
  private boolean shouldHideAds() {
    return new SettingsPreferences(this, new Gson()).isEng();
  }

  private void connectBilling() {
    this.subscriptionSku = getString(R.string.sku_subscription);
    // The activity itself is the PurchasesUpdatedListener, so purchase results arrive in
    // onPurchasesUpdated; the billing library requires enablePendingPurchases before build.
    this.billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
    this.billingClient.startConnection(new BillingClientStateListener() {
      public void onBillingSetupFinished(BillingResult billingResult) {
        // The SKU is queried only after a successful setup; any other code, or a later disconnect
        // with its empty callback, leaves priceView and skuDetails untouched.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          List<String> skuList = new ArrayList();
          skuList.add(BannerActivity.this.subscriptionSku);
          SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
          params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
          //noinspection Convert2Lambda
          BannerActivity.this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
              showSkuPrices(billingResult, skuDetailsList);
            }
          });
        }
      }

      public void onBillingServiceDisconnected() {
      }

      // Every returned entry is stored in skuDetails in turn, so the last one processed is kept;
      // the price text is set only when an entry's SKU equals subscriptionSku and its price is
      // non-empty.
      private void showSkuPrices(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
          for (SkuDetails skuDetail : skuDetailsList) {
            String sku = skuDetail.getSku();
            String price = skuDetail.getPrice();
            BannerActivity.this.skuDetails = skuDetail;
            // Without a price view the loop stops here, right after storing the first entry.
            if (BannerActivity.this.priceView == null) {
              return;
            }

            if (!TextUtils.isEmpty(price) && BannerActivity.this.subscriptionSku.equals(sku)) {
              BannerActivity.this.priceView.setText(price);
            }
          }
        }
      }
    });
  }

  /**
   * PRO is saved only when the acknowledgement succeeded, but SplashActivity is opened in both
   * cases.
   */
  private void onPurchaseAcknowledged(BillingResult billingResult) {
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      this.repository.saveSubscriptionStatus(Status.PRO);
    }
    this.navigateToSplash();
  }


  private void showCountText(Integer serversSize) throws Exception {
    this.countView.setText(String.format(this.getString(R.string.pro_servers_count_format), serversSize));
  }

  /**
   * Example: with five servers of which two are FREE, the filter keeps three and countView shows 3
   * through pro_servers_count_format; if all are FREE the zero count is dropped and the text stays
   * as laid out. The result is delivered on the main thread via ioToMainTransformer, and errors
   * are only logged.
   */
  private void updateServerCount() {
    boolean isFreeAccount = new ServerPreferences(this).getSubscriptionStatus() == Status.FREE;
    this.disposables.add(this.repository.loadServerList(isFreeAccount).flatMap((servers) -> {
      return Flowable.fromIterable(servers).filter((server) -> {
        return server.getStatus() != Status.FREE;
      }).toList().toFlowable();
    }).map(List::size).filter((serversSize) -> {
      return serversSize != 0;
    }).compose(RxUtils.ioToMainTransformer()).subscribe((serversSize) -> {
      this.showCountText(serversSize);
    }, (throwable) -> {
      Log.d("BannerActivity", throwable.toString());
    }));
  }

  private void openLink() {
    // Opens the terms page in whatever app handles ACTION_VIEW for that URI; with no such app the
    // catch shows error_no_app instead of crashing.
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.subscription_terms_url)));

    try {
      this.startActivity(i);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, this.getString(R.string.error_no_app), Toast.LENGTH_LONG).show();
    }

  }

  private void navigateToSplash() {
    Intent intent = new Intent(this, SplashActivity.class);
    // With FLAG_ACTIVITY_CLEAR_TOP, if a SplashActivity already exists in the task, the activities
    // above it are closed.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.startActivity(intent);
  }

  private void setupBannerLayout() {
    int orientation = this.getResources().getConfiguration().orientation;
    View backgroundLayout = this.findViewById(R.id.banner_background_layout);
    // Only landscape with the background view present is adjusted: its height becomes the
    // navigation bar height from DrawableConverter and it gets the banner_background colour, while
    // portrait keeps the layout's own values.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE && backgroundLayout != null) {
      backgroundLayout.getLayoutParams().height = DrawableConverter.getNavigationBarHeight(this);
      backgroundLayout.setBackgroundColor(this.getResources().getColor(R.color.banner_background));
    }

  }

  /**
   * Only purchases that are PURCHASED and not yet acknowledged get acknowledged; pending or
   * already acknowledged ones are skipped, so onPurchaseAcknowledged runs at most once per call
   * here.
   */
  void handlePurchase(Purchase purchase) {
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      if (!purchase.isAcknowledged()) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
          public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            BannerActivity.this.onPurchaseAcknowledged(billingResult);
          }
        });
      }

    }
  }

  /**
   * Dispatches by view id; the three ids match the views registered in onCreate, and any other id
   * is ignored.
   */
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.banner_close_button) {
      this.closeBanner();
    } else if (id == R.id.banner_purchase_layout) {
      this.startPurchase();
    } else if (id == R.id.banner_link_text) {
      this.openLink();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, as dagger-android expects, so it completes before the
    // rest of setup.
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    if (this.shouldHideAds()) {
      DrawableConverter.applyWindowStyle(this);
    }

    // Views are looked up only after setContentView; priceView and countView must be assigned
    // before connectBilling and updateServerCount, whose callbacks write to them.
    this.setContentView(R.layout.activity_banner);
    this.countView = this.findViewById(R.id.banner_count_text);
    this.linkView = this.findViewById(R.id.banner_link_text);
    this.priceView = this.findViewById(R.id.banner_price_text);
    // underline the link text
    this.linkView.setPaintFlags(this.linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    this.linkView.setOnClickListener(this::onClick);
    this.closeButton = this.findViewById(R.id.banner_close_button);
    this.closeButton.setOnClickListener(this::onClick);
    this.purchaseLayout = this.findViewById(R.id.banner_purchase_layout);
    this.purchaseLayout.setOnClickListener(this::onClick);
    this.connectBilling();
    this.updateServerCount();
    this.setupBannerLayout();
  }

  protected void onDestroy() {
    super.onDestroy();
    // Disposing here cancels a pending server-count result so showCountText does not touch the
    // views of a destroyed activity.
    RxUtils.disposeQuietly(this.disposables);
  }

  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    // Non-OK results, such as a cancelled flow, and null or empty lists are ignored.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
      for (Purchase purchase : purchases) {
        this.handlePurchase(purchase);
      }
    }

  }

  public void closeBanner() {
    this.finish();
  }

  /**
   * If the repository already reports PRO the user only sees already_pro, shown through
   * ToastCompat on API level 25 alone; otherwise the billing flow launches once skuDetails has
   * been loaded.
   */
  public void startPurchase() {
    if (this.repository.loadSubscriptionStatus() == Status.PRO) {
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
        ToastCompat.makeText(this, getString(R.string.already_pro), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, getString(R.string.already_pro), Toast.LENGTH_SHORT).show();
      }
    } else {
      if (this.skuDetails != null) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(this.skuDetails).build();
        this.billingClient.launchBillingFlow(this, billingFlowParams);
      }
    }
  }
}
