package com.valtavo.lib.removead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.valtavo.lib.base.BaseFragment;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import de.blinkt.openvpn.core.b0;
import de.blinkt.openvpn.core.y;
import de.blinkt.openvpn.core.z;

import java.util.ArrayList;
import java.util.List;

import l.a.a.a.c;

public class RemoveAdFragment extends BaseFragment implements RemoveAdView, PurchasesUpdatedListener, View.OnClickListener {

	FrameLayout monthlyButton;
	FrameLayout halfYearButton;
	FrameLayout lifetimeButton;

	TextView monthlyPriceText;
	TextView lifetimePriceText;
	TextView halfYearPriceText;
	TextView halfYearMonthlyText;
	TextView proCountText;
	TextView linkText;

	private String lifetimeSku;
	private String monthlySku;
	private String halfYearSku;
	Context context;
	RemoveAdPresenter presenter;
	Repository repository;

	private List<SkuDetails> skuDetailsList;
	private BillingClient billingClient;

	@Override
	public View N1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(z.r, container, false);

		LinearLayout removeAdLayout = view.findViewById(y.C);

		monthlyPriceText = view.findViewById(y.s0);
		lifetimePriceText = view.findViewById(y.t0);
		halfYearPriceText = view.findViewById(y.w0);
		halfYearMonthlyText = view.findViewById(y.Q0);
		proCountText = view.findViewById(y.x0);
		linkText = view.findViewById(y.q0);
		linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		linkText.setOnClickListener(this::onClick);

		monthlyButton = view.findViewById(y.r0);
		halfYearButton = view.findViewById(y.v0);
		lifetimeButton = view.findViewById(y.u0);

		lifetimePriceText.setMovementMethod(new ScrollingMovementMethod());

		monthlyButton.setOnClickListener(this::onClick);
		halfYearButton.setOnClickListener(this::onClick);
		lifetimeButton.setOnClickListener(this::onClick);
		return view;
	}

	@Override
	public void Q1() {
		super.Q1();
		presenter.destroy();
	}

	@Override
	public void showProCount(Integer count) {
		proCountText.setText(String.format(m1(b0.B0), count));
	}

	@Override
	public void i2(View view, Bundle savedInstanceState) {
		super.i2(view, savedInstanceState);
		presenter.attach(this);
		initBilling();

		try {
			((NavigationActivity) H0()).hideProgress();
		} catch (Exception e) {
		}
	}

	private void initBilling() {
		String packageName = null;
		if (H0() != null) {
			packageName = H0().getPackageName();
		}
		lifetimeSku = m1(b0.t0);
		halfYearSku = m1(b0.a1);
		monthlySku = m1(b0.u0);
		billingClient = BillingClient.newBuilder(context)
				.setListener(this)
				.enablePendingPurchases()
				.build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingServiceDisconnected() {
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					List<String> skuList = new ArrayList<>();
					skuList.add(lifetimeSku);
					skuList.add(halfYearSku);
					skuList.add(monthlySku);
					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
					billingClient.querySkuDetailsAsync(params.build(),
							(result, skuDetailsList) -> handleSkuDetails(billingResult, result, skuDetailsList));
				}
			}

			private void handleSkuDetails(BillingResult billingResult, BillingResult result, List skuDetailsList) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					RemoveAdFragment.this.skuDetailsList = new ArrayList<>();
					if (skuDetailsList != null) {
						RemoveAdFragment.this.skuDetailsList.addAll(skuDetailsList);
						for (Object object :
								skuDetailsList) {
							SkuDetails details = (SkuDetails) object;
							String sku = details.getSku();
							String price = details.getPrice();

							if (monthlyPriceText != null && lifetimePriceText != null) {
								monthlyPriceBeatified(sku, price);
							} else {
								break;
							}
						}
					}
				}
			}
		});
	}

	private void monthlyPriceBeatified(String sku, String price) {
		if (TextUtils.isEmpty(price))
			return;

		if (lifetimeSku.equals(sku)) {
			if (H0() != null) {
				lifetimePriceText.setText(String.format(H0().getString(b0.x1),
						price + H0().getString(b0.e0)));
			}
		} else if (monthlySku.equals(sku)) {
			monthlyPriceText.setText(price);
		} else if (halfYearSku.equals(sku)) {
			halfYearPriceText.setText(price);
			// price per month of the half-year plan; the amount may stand before or after the currency
			String[] deltaSplit = price.split("\\s+");
			String text = "";
			try {
				if (H0() != null) {
					text = "(" + String.format("%.2f", (Double.parseDouble(deltaSplit[0].replaceAll(",", ".")) / 6)) +
							" " + deltaSplit[1] + H0().getString(b0.e0) + ")";
				}
			} catch (Exception e) {
				Log.d("RemoveAdFragment", "bsf: " +  e);
				try {
					if (H0() != null) {
						text = "(" + String.format("%.2f", (Double.parseDouble(deltaSplit[1].replaceAll(",", ".")) / 6)) +
								" " + deltaSplit[0] + H0().getString(b0.e0) + ")";
					}
				} catch (Exception ex) {
					Log.d("RemoveAdFragment", "bsf: " +  ex);
				}
			}
			halfYearMonthlyText.setText(text);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == y.r0)
			onMonthlyClick();
		else if (id == y.v0)
			onHalfYearClick();
		else if (id == y.u0)
			onLifetimeClick();
		else if (id == y.q0)
			openLink();
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
					&& purchases != null
					&& purchases.size() > 0) {
			for (Purchase purchase : purchases) {
				acknowledgePurchase(purchase);
			}
		}
	}

	public void onMonthlyClick() {
		launchPurchaseFlow(monthlySku);
	}

	public void onHalfYearClick() {
		launchPurchaseFlow(halfYearSku);
	}

	public void onLifetimeClick() {
		launchPurchaseFlow(lifetimeSku);
	}

	private void openLink() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m1(b0.J)));
		try {
			b3(intent);
		} catch (Exception e) {
			Log.d("RemoveAdFragment", e.toString());
		}
	}

	private void launchPurchaseFlow(String skuType) {
		if (repository.loadSubscriptionStatus() == Status.PRO) {
			if(Build.VERSION.SDK_INT == 25) {
				c.a(context, m1(b0.I), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, m1(b0.I), Toast.LENGTH_LONG).show();
			}
			return;
		}
		if (skuDetailsList != null && skuDetailsList.isEmpty() == false) {
			for (SkuDetails details:
					skuDetailsList) {
				if (details.getSku().equals(skuType)) {
					BillingFlowParams flowParams = BillingFlowParams.newBuilder()
							.setSkuDetails(details)
							.build();

					billingClient.launchBillingFlow((Activity) context, flowParams);
				}
			}
		}
	}

	void acknowledgePurchase(Purchase purchase) {
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			if (!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams acknowledgePurchaseParams =
						AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(purchase.getPurchaseToken())
								.build();
				billingClient.acknowledgePurchase(acknowledgePurchaseParams,
						result -> onAcknowledged(result));
			}
		}
	}

	private void onAcknowledged(BillingResult result) {
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
			repository.saveSubscriptionStatus(Status.PRO);
		returnToSplash();
	}

	private void returnToSplash() {
		if (t1()) {
			b3(new Intent(context, SplashActivity.class));
			((Activity) context).finish();
		}
	}
}
