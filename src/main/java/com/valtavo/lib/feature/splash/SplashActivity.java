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

import androidx.appcompat.app.d_2;
import androidx.appcompat.app.e_2;
import androidx.appcompat.app.g_2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.remoteconfig.i_2;
import com.google.firebase.remoteconfig.n_2;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.di.NetworkModule;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import de.blinkt.openvpn.core.b0;
import de.blinkt.openvpn.core.x;
import de.blinkt.openvpn.core.z;

import h.a.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import p.b;
import p.m_2;

public class SplashActivity extends e_2 {
    private i_2 remoteConfig;
    Repository repository;
    private int reserveUrlIndex;
    SettingsPreferences settings;
    private BillingClient billingClient;


    private void showBillingErrorDialog() {
        try {
            if (!isFinishing()) {
                d_2.a builder = new d_2.a(this);
                builder.k(b0.c);
                builder.f(b0.H);
                builder.i(b0.E1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPlayStore();
                    }
                });
                builder.g(b0.j, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                        fetchAdSettings();
                    }
                });
                builder.m();
            }
        } catch (Exception e) {

        }
    }

    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
            } catch (Exception ex) {
                Toast.makeText(this, getString(b0.z), Toast.LENGTH_LONG).show();
            }

        }
    }

    private void handlePurchases() {
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases("subs");
        List<Purchase> skuDetailsList = queryPurchases.getPurchasesList();
        Purchase activePurchase = null;
        if (skuDetailsList != null) {
            for (Purchase purchase : skuDetailsList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    activePurchase = purchase;
                    break;
                }
            }
        }
        Status status = activePurchase != null ? Status.PRO : Status.FREE;
        repository.saveSubscriptionStatus(status);

        if (skuDetailsList != null) {
            for (Purchase purchase : skuDetailsList) {
                acknowledgePurchase(purchase);
            }
        }
        fetchAdSettings();
        if (activePurchase != null) {
            settings.setToken(activePurchase.getPurchaseToken());
            settings.setSku(activePurchase.getSku());
        }
    }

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
                    skuList.add(getString(b0.t0));
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(params.build(),
                            (billingResult1, skuDetailsList) -> {
                                // Process the result.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList != null) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            VpnApplication.lastStatus = skuDetails.getPrice();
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

    private void fetchAdSettings() {
        NetworkModule networkModule = new NetworkModule();
        networkModule.provideApi(networkModule.provideRetrofit(networkModule.provideClient(this),
                        repository.getLastUrl(), new g.b.d.f_2()))
                .c_settings(VpnApplication.buildNumber + "-settings")
                .r(new p.d_2<AdSettings>() {
                    @Override
                    public void a(b<AdSettings> call, Throwable t) {
                        t.printStackTrace();
                        if (repository.getReserveUrls().getUrls().size() > reserveUrlIndex + 1) {
                            repository.changeReserveUrl();
                            fetchAdSettings();
                            reserveUrlIndex++;
                        } else {
                            Toast.makeText(SplashActivity.this, b0.C, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void b(b<AdSettings> call, m_2<AdSettings> response) {
                        try {
                            if (response.d()) {
                                AdSettings settings1 = response.a();
                                settings.saveAdSettings(settings1);
                                openNavigation();
                            } else {
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
                                    l.a.a.a.c.makeText(SplashActivity.this, b0.C, Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(SplashActivity.this, b0.C, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(SplashActivity.this, b0.C, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    private void onRemoteConfigFetched(g.b.b.e.f.i_2 task) {
        if (task.p()) {
            repository.fetchReserveUrls(remoteConfig.f("reserve_urls"));
            startBillingConnection();
        } else {
            startBillingConnection();
        }
    }

    private void onRemoteConfigFailed(Exception e) {
        startBillingConnection();
    }

    private void openNavigation() {
        NetworkModule networkModule = new NetworkModule();
        repository.updateService(networkModule.provideApi(networkModule.provideRetrofit(
                networkModule.provideClient(this), repository.getLastUrl(), new g.b.d.f_2())));

        Intent intent = new Intent(this, NavigationActivity.class);
        if (getIntent() != null)
            intent.putExtra("action", getIntent().getAction());
        if (getIntent() != null && getIntent().getAction() != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void updateShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            Intent shortcutFast = new Intent("fast", Uri.EMPTY, this, SplashActivity.class);
            shortcutFast.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ShortcutInfo fastShort = new ShortcutInfo.Builder(this, "id1")
                    .setShortLabel(getString(b0.Y))
                    .setLongLabel(getString(b0.Y))
                    .setIcon(Icon.createWithResource(this, x.j))
                    .setIntent(shortcutFast)
                    .build();
            Intent shortcutBest = new Intent("country", Uri.EMPTY, this, SplashActivity.class);
            shortcutBest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ShortcutInfo bestShort = new ShortcutInfo.Builder(this, "id2")
                    .setShortLabel(getString(b0.c))
                    .setLongLabel(getString(b0.c))
                    .setIcon(Icon.createWithResource(this, x.l))
                    .setIntent(shortcutBest)
                    .build();
            ShortcutInfo shortcutRecent = null;
            if (settings.getServer() != null && !settings.isPingServer() && !settings.isFindMinClientsServer()) {
                Intent shortcutRecentIntent = new Intent("default", Uri.EMPTY, this, SplashActivity.class);
                shortcutRecentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                shortcutRecent = new ShortcutInfo.Builder(this, "id3")
                        .setShortLabel(getString(b0.r))
                        .setLongLabel(getString(b0.r))
                        .setIcon(Icon.createWithResource(this, x.h))
                        .setIntent(shortcutRecentIntent)
                        .build();
            }
            if (shortcutRecent != null)
                shortcutManager.setDynamicShortcuts(Arrays.asList(fastShort, bestShort, shortcutRecent));
            else
                shortcutManager.setDynamicShortcuts(Arrays.asList(fastShort, bestShort));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        a.a(this);
        super.onCreate(savedInstanceState);
        setContentView(z.c);
        remoteConfig = i_2.d();
        n_2.b configSettings = new n_2.b();
        configSettings.d(1L);
        n_2 settings1 = configSettings.c();
        remoteConfig.q(settings1);
        remoteConfig.c()
                .c(this, this::onRemoteConfigFetched)
                .f(this, this::onRemoteConfigFailed)
                .a(new g.b.b.e.f.c() {
                    @Override
                    public void d() {
                        startBillingConnection();
                    }
                });
        updateShortcuts();
        int theme = settings.getTheme();
        // Night mode: -1 follows the system, 1 is light, 2 is dark
        switch (theme) {
            case 0:
                g_2.G(-1);
                break;
            case 1:
                g_2.G(1);
                break;
            case 2:
                g_2.G(2);
                break;
        }
    }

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
