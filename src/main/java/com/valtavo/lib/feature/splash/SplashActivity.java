/*
 * Runs the startup chain before the main screen: fetch remote config, connect to Play Billing,
 * record subscription status, download ad settings, then open NavigationActivity and finish.
 * Remote config success stores the reserve URL list, and success, failure and cancellation all go
 * on to the billing connection. A billing setup failure or disconnect shows a dialog whose
 * continue button skips straight to the ad-settings download. The download walks the reserve URLs
 * on network failure, counting them in reserveUrlIndex, and only a successful response leads to
 * navigation. onCreate also publishes launcher shortcuts and applies the stored night mode.
 */
package com.valtavo.lib.feature.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.di.NetworkModule;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import de.blinkt.openvpn.R;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Package-private, like settings, so SplashActivityInjector in the same package can assign it.
     */
    Repository repository;
    /**
     * Number of reserve URLs already switched to by fetchAdSettings; starts at 0.
     */
    private int reserveUrlIndex;
    SettingsPreferences settings;
    private BillingClient billingClient;


    /**
     * Does nothing if the activity is finishing, and any exception while building or showing the
     * dialog is swallowed. Update opens the Play Services listing without continuing startup;
     * continue dismisses and goes on to fetchAdSettings with no subscription status saved here.
     */
    private void showBillingErrorDialog() {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.billing_error_message);
                builder.setPositiveButton(R.string.action_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPlayStore();
                    }
                });
                builder.setNegativeButton(R.string.action_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                        fetchAdSettings();
                    }
                });
                builder.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tries the market: URI first, then the https listing, and shows a toast only if both starts
     * throw.
     */
    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.error_no_app), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * queryPurchases returns its result synchronously, so status is known right after setup
     * succeeds. The first PURCHASED entry makes the status PRO, and its token and SKU are kept; a
     * null list or one with no purchased entry gives FREE. Every purchase is passed to
     * acknowledgePurchase, which skips those that are not purchased or already acknowledged.
     */
    private void handlePurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        Purchase activePurchase = null;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    activePurchase = purchase;
                    break;
                }
            }
        }
        Status status = activePurchase != null ? Status.PRO : Status.FREE;
        repository.saveSubscriptionStatus(status);

        if (purchases != null) {
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase);
            }
        }
        fetchAdSettings();
        if (activePurchase != null) {
            settings.setToken(activePurchase.getPurchaseToken());
            settings.setSku(activePurchase.getSku());
        }
    }

    /**
     * The purchases-updated listener does nothing, since this screen only reads existing
     * purchases. On setup OK the price query is sent asynchronously and handlePurchases runs at
     * once without waiting, so proPrice may be set after navigation; any other response code shows
     * the error dialog.
     */
    private void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, list) -> {

                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add(getString(R.string.sku_subscription));
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(params.build(),
                            (detailsResult, skuDetailsList) -> {
                                // Process the result.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList != null) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            // Only one SKU is requested, so proPrice ends as that
                                            // subscription's formatted price; with several, the
                                            // last would win.
                                            VpnApplication.proPrice = skuDetails.getPrice();
                                        }

                                    }
                                }
                            });
                    handlePurchases();

                } else {
                    showBillingErrorDialog();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                showBillingErrorDialog();
            }
        });
    }

    /**
     * Builds a fresh Retrofit service for repository.getLastUrl() on each call and requests the
     * settings path built from the build number. Network failures retry against the next reserve
     * URL. An unsuccessful HTTP response, or an exception while handling the response, only shows
     * a toast and leaves the splash screen open.
     */
    private void fetchAdSettings() {
        NetworkModule networkModule = new NetworkModule();
        networkModule.provideApiService(networkModule.provideRetrofit(networkModule.provideHttpClient(this),
                        repository.getLastUrl(), new Gson()))
                .settingsCall(VpnApplication.buildNumber + "-settings")
                .enqueue(new Callback<AdSettings>() {
                    @Override
                    public void onFailure(Call<AdSettings> call, Throwable t) {
                        t.printStackTrace();
                        // Retries while unused reserve URLs remain. With 3 URLs, index 0 gives 3 >
                        // 1 and retries, index 1 gives 3 > 2 and retries, and index 2 gives 3 > 3,
                        // which stops with a toast.
                        if (repository.getReserveUrls().getUrls().size() > reserveUrlIndex + 1) {
                            repository.changeReserveUrl();
                            fetchAdSettings();
                            reserveUrlIndex++;
                        } else {
                            Toast.makeText(SplashActivity.this, R.string.error_api_unreachable, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(Call<AdSettings> call, Response<AdSettings> response) {
                        try {
                            if (response.isSuccessful()) {
                                settings.saveAdSettings(response.body());
                                openNavigation();
                            } else {
                                // ToastCompat is used only on API 25 (N_MR1); other versions use
                                // the plain Toast.
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
                                    ToastCompat.makeText(SplashActivity.this, R.string.error_api_unreachable, Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(SplashActivity.this, R.string.error_api_unreachable, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(SplashActivity.this, R.string.error_api_unreachable, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * The complete listener also fires on failure and cancel, but only a successful task saves the
     * reserve URLs and starts billing here. The failure and cancel listeners start it in those
     * cases, so billing starts once for each outcome.
     */
    private void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            repository.saveReserveUrls(remoteConfig.getString("reserve_urls"));
            startBillingConnection();
        }
    }

    private void onRemoteConfigFailed(Exception e) {
        startBillingConnection();
    }

    /**
     * Hands the repository a service built on the same last URL the settings request used, so
     * later calls keep that base URL.
     */
    private void openNavigation() {
        NetworkModule networkModule = new NetworkModule();
        repository.updateService(networkModule.provideApiService(networkModule.provideRetrofit(
                networkModule.provideHttpClient(this), repository.getLastUrl(), new Gson())));

        Intent intent = new Intent(this, NavigationActivity.class);
        // The launch action, such as a shortcut's fast, country or default, is forwarded as the
        // action extra; any non-null action also starts a fresh task, clearing the old one.
        if (getIntent() != null)
            intent.putExtra("action", getIntent().getAction());
        if (getIntent() != null && getIntent().getAction() != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack.
        finish();
    }

    /**
     * Dynamic shortcuts exist only from API 25, and each one relaunches this activity with its own
     * intent action, which openNavigation forwards. The fast and country shortcuts are always
     * published. The default one is added only when a server is saved and neither isPingServer nor
     * isFindMinClientsServer is true.
     */
    private void updateShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            Intent shortcutFast = new Intent("fast", Uri.EMPTY, this, SplashActivity.class);
            shortcutFast.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ShortcutInfo fastShortcut = new ShortcutInfo.Builder(this, "id1")
                    .setShortLabel(getString(R.string.shortcut_fast))
                    .setLongLabel(getString(R.string.shortcut_fast))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_fast))
                    .setIntent(shortcutFast)
                    .build();
            Intent shortcutCountry = new Intent("country", Uri.EMPTY, this, SplashActivity.class);
            shortcutCountry.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ShortcutInfo countryShortcut = new ShortcutInfo.Builder(this, "id2")
                    .setShortLabel(getString(R.string.app_name))
                    .setLongLabel(getString(R.string.app_name))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_country))
                    .setIntent(shortcutCountry)
                    .build();
            ShortcutInfo shortcutRecent = null;
            if (settings.getServer() != null && !settings.isPingServer() && !settings.isFindMinClientsServer()) {
                Intent shortcutRecentIntent = new Intent("default", Uri.EMPTY, this, SplashActivity.class);
                shortcutRecentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                shortcutRecent = new ShortcutInfo.Builder(this, "id3")
                        .setShortLabel(getString(R.string.shortcut_default))
                        .setLongLabel(getString(R.string.shortcut_default))
                        .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_default))
                        .setIntent(shortcutRecentIntent)
                        .build();
            }
            if (shortcutRecent != null)
                shortcutManager.setDynamicShortcuts(Arrays.asList(fastShortcut, countryShortcut, shortcutRecent));
            else
                shortcutManager.setDynamicShortcuts(Arrays.asList(fastShortcut, countryShortcut));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so repository and settings are set before any
        // later step reads them, including updateShortcuts and the theme switch.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // A one-second minimum interval makes practically every launch fetch fresh values instead
        // of reusing cached ones.
        configSettings.setMinimumFetchIntervalInSeconds(1L);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, this::onRemoteConfigFetched)
                .addOnFailureListener(this, this::onRemoteConfigFailed)
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        startBillingConnection();
                    }
                });
        updateShortcuts();
        int theme = settings.getThemeMode();
        // 0 follows the system, MODE_NIGHT_NO and MODE_NIGHT_YES are applied as stored, and any
        // other value leaves the default night mode unchanged.
        switch (theme) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case AppCompatDelegate.MODE_NIGHT_NO:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }

    /**
     * Only purchased, unacknowledged purchases are acknowledged, and the result callback ignores
     * the outcome, so a failed acknowledgement is not retried here.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                });
            }
        }
    }
}
