/*
 * Sells ad-free upgrades through Google Play Billing. When the view is created, the presenter is
 * attached to supply the pro server count, and a BillingClient is connected that queries three
 * subscription SKUs and fills the price labels. Tapping a plan button finds the cached SkuDetails
 * and launches the billing flow. Finished purchases return through onPurchasesUpdated and are
 * acknowledged, after which the stored status becomes PRO on success and the app restarts at the
 * splash screen. The presenter, context and repository fields must be injected before
 * onViewCreated, which uses the first two without null checks.
 */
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

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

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

	/**
	 * SKU ids read from string resources in initBilling and compared with SkuDetails.getSku() to
	 * route both prices and purchase launches.
	 */
	private String lifetimeSku;
	private String monthlySku;
	private String halfYearSku;
	Context context;
	RemoveAdPresenter presenter;
	Repository repository;

	/**
	 * Null until the SKU query answers, so plan taps made before then launch nothing.
	 */
	private List<SkuDetails> skuDetailsList;
	private BillingClient billingClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remove_ad, container, false);

		LinearLayout removeAdLayout = view.findViewById(R.id.remove_ad_layout);

		monthlyPriceText = view.findViewById(R.id.monthly_price_text);
		lifetimePriceText = view.findViewById(R.id.lifetime_price_text);
		halfYearPriceText = view.findViewById(R.id.half_year_price_text);
		halfYearMonthlyText = view.findViewById(R.id.half_year_monthly_text);
		proCountText = view.findViewById(R.id.pro_count_text);
		linkText = view.findViewById(R.id.remove_ad_link);
		// ORs in the underline flag so the paint flags already set on the view are kept.
		linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		linkText.setOnClickListener(this::onClick);

		monthlyButton = view.findViewById(R.id.monthly_button);
		halfYearButton = view.findViewById(R.id.half_year_button);
		lifetimeButton = view.findViewById(R.id.lifetime_button);

		lifetimePriceText.setMovementMethod(new ScrollingMovementMethod());

		monthlyButton.setOnClickListener(this::onClick);
		halfYearButton.setOnClickListener(this::onClick);
		lifetimeButton.setOnClickListener(this::onClick);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with presenter.attach in onViewCreated, so the presenter stops reaching the view
		// once it is torn down.
		presenter.destroy();
	}

	@Override
	public void showProCount(Integer count) {
		// The count is formatted into the pro_servers_count_format resource.
		proCountText.setText(String.format(getString(R.string.pro_servers_count_format), count));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// attach starts the pro server count load, which calls showProCount back, so the text
		// views from onCreateView must already exist.
		presenter.attach(this);
		initBilling();

		// The host may not be a NavigationActivity, or may be null; the failed cast is ignored so
		// the screen still opens.
		try {
			((NavigationActivity) getActivity()).hideProgress();
		} catch (Exception e) {
		}
	}

	private void initBilling() {
		lifetimeSku = getString(R.string.sku_subscription);
		halfYearSku = getString(R.string.sku_half_year);
		monthlySku = getString(R.string.sku_monthly);
		// The Play Billing library requires enablePendingPurchases before build(); this fragment
		// is the listener for every purchase update.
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
				// The three SKUs are requested only after a successful connection, in one query of
				// type SUBS.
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
					// A fresh list on every callback means repeated answers replace the cache
					// instead of adding duplicate entries.
					RemoveAdFragment.this.skuDetailsList = new ArrayList<>();
					if (skuDetailsList != null) {
						RemoveAdFragment.this.skuDetailsList.addAll(skuDetailsList);
						for (Object object :
								skuDetailsList) {
							SkuDetails details = (SkuDetails) object;
							String sku = details.getSku();
							String price = details.getPrice();

							// The cache above is filled even when the labels are null; only the
							// label updates stop.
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

	/**
	 * Routes one price string to the label of its SKU; empty prices and SKUs that are not among
	 * the three are ignored.
	 */
	private void monthlyPriceBeatified(String sku, String price) {
		if (TextUtils.isEmpty(price))
			return;

		if (lifetimeSku.equals(sku)) {
			// Skipped when the fragment is detached, because getActivity() is then null and the
			// resources cannot be read.
			if (getActivity() != null) {
				lifetimePriceText.setText(String.format(getActivity().getString(R.string.subscription_price_format),
						price + getActivity().getString(R.string.per_month_suffix)));
			}
		} else if (monthlySku.equals(sku)) {
			monthlyPriceText.setText(price);
		} else if (halfYearSku.equals(sku)) {
			halfYearPriceText.setText(price);
			// price per month of the half-year plan; the amount may stand before or after the currency
			String[] priceParts = price.split("\\s+");
			String text = "";
			try {
				if (getActivity() != null) {
					// The first attempt assumes the amount comes before the currency.
					text = "(" + String.format("%.2f", (Double.parseDouble(priceParts[0].replaceAll(",", ".")) / 6)) +
							" " + priceParts[1] + getActivity().getString(R.string.per_month_suffix) + ")";
				}
			} catch (Exception e) {
				Log.d("RemoveAdFragment", "bsf: " +  e);
				try {
					if (getActivity() != null) {
						// The fallback assumes the currency comes first, so "US$ 12.00" yields
						// "(2.00 US$" plus the suffix and ")".
						text = "(" + String.format("%.2f", (Double.parseDouble(priceParts[1].replaceAll(",", ".")) / 6)) +
								" " + priceParts[0] + getActivity().getString(R.string.per_month_suffix) + ")";
					}
				} catch (Exception ex) {
					Log.d("RemoveAdFragment", "bsf: " +  ex);
				}
			}
			// If neither order parses, or the fragment is detached, text is still "" and the label
			// is cleared.
			halfYearMonthlyText.setText(text);
		}
	}

	@Override
	public void onClick(View view) {
		// A single handler serves all four clickable views and picks the action by view id.
		int id = view.getId();
		if (id == R.id.monthly_button)
			onMonthlyClick();
		else if (id == R.id.half_year_button)
			onHalfYearClick();
		else if (id == R.id.lifetime_button)
			onLifetimeClick();
		else if (id == R.id.remove_ad_link)
			openLink();
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Cancelled, failed or empty updates are ignored; each purchase in a successful update is
		// acknowledged separately.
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
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.subscription_terms_url)));
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.d("RemoveAdFragment", e.toString());
		}
	}

	private void launchPurchaseFlow(String skuType) {
		// Users already stored as PRO get a toast instead of a billing flow.
		if (repository.loadSubscriptionStatus() == Status.PRO) {
			// Only API 25 (N_MR1) uses ToastCompat; other levels use the platform Toast with a
			// long duration.
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
				ToastCompat.makeText(context, getString(R.string.already_pro), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, getString(R.string.already_pro), Toast.LENGTH_LONG).show();
			}
			return;
		}
		// A linear scan by SKU id; if the id is not in the cache, nothing is launched.
		if (skuDetailsList != null && skuDetailsList.isEmpty() == false) {
			for (SkuDetails details:
					skuDetailsList) {
				if (details.getSku().equals(skuType)) {
					BillingFlowParams flowParams = BillingFlowParams.newBuilder()
							.setSkuDetails(details)
							.build();

					// launchBillingFlow needs an Activity, so the injected context must be the
					// hosting Activity.
					billingClient.launchBillingFlow((Activity) context, flowParams);
				}
			}
		}
	}

	void acknowledgePurchase(Purchase purchase) {
		// Only completed purchases that are not yet acknowledged are acknowledged; pending ones
		// are left for a later update.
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
		// The status is saved only on OK, but the restart to splash happens whatever the result.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
			repository.saveSubscriptionStatus(Status.PRO);
		returnToSplash();
	}

	private void returnToSplash() {
		// The acknowledgement callback may arrive after the fragment is detached, and then no
		// restart is attempted.
		if (isAdded()) {
			startActivity(new Intent(context, SplashActivity.class));
			((Activity) context).finish();
		}
	}
}
