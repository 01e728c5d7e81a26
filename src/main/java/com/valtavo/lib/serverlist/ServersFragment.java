/*
 * Shows the server list screen and hosts its subscription purchase flow. Injection supplies the
 * presenter, context and repository. onViewCreated then builds both adapters, picks the grouped or
 * flat one from settings, starts the billing connection and attaches the presenter. The presenter
 * pushes servers, loading state and navigation requests back through the ServersView methods. An
 * upgrade click goes through the presenter to launchPurchase, which uses the subscription details
 * fetched at startup. A completed purchase is acknowledged, saved as PRO, and restarts the app at
 * the splash screen.
 */
package com.valtavo.lib.serverlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.base.BaseFragment;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.support.CalendarUtils;

import de.blinkt.openvpn.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class ServersFragment extends BaseFragment
        implements ServersView, PurchasesUpdatedListener, View.OnClickListener {

    /**
     * presenter, context and repository are package-private so ServersFragmentInjector can set
     * them. The presenter and context must be set before onViewCreated runs.
     */
    ServersPresenter presenter;
    Context context;
    Repository repository;

    private CountryServerAdapter countryAdapter;
    private ServerAdapter serverAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    FrameLayout upgradeView;
    /**
     * initBilling sets skuId, billingClient and skuDetails. skuDetails stays null until the
     * details query succeeds.
     */
    private String skuId;
    private BillingClient billingClient;
    private SkuDetails skuDetails;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_servers,
                container, false);
        recyclerView = view.findViewById(R.id.servers_recycler);
        progressBar = view.findViewById(R.id.servers_progress);
        upgradeView = view.findViewById(R.id.upgrade_view);
        upgradeView.setOnClickListener(this::onClick);
        upgradeView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters must exist before attach, because attaching starts the load whose results
        // are fed into them.
        setupAdapters();
        initBilling();
        presenter.attach(this);
    }

    private void initBilling() {
        skuId = getString(R.string.sku_subscription);
        billingClient = BillingClient
                .newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(
                    final BillingResult billingResult) {
                // Details are requested only after setup reports OK. On any other result, or on
                // disconnect, skuDetails stays unset and launchPurchase launches nothing.
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {

                    final List<String> skuList = new ArrayList<String>();
                    skuList.add(skuId);
                    SkuDetailsParams.Builder params =
                            SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(
                            params.build(), (BillingResult result, List<SkuDetails> detailsList) -> {
                                onSkuDetailsResponse(result, detailsList);
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }

            private void onSkuDetailsResponse(
                    BillingResult result,
                    final List<SkuDetails> skuDetailsList) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        skuDetailsList != null) {
                    // The loop keeps the last entry returned as the details used for purchase.
                    for (SkuDetails detail : skuDetailsList) {
                        ServersFragment.this.skuDetails = detail;
                    }
                }
            }

        });
    }

    private void setupAdapters() {
        // Both adapters are built from the same settings. Ping is shown only when the last ping
        // time is within five minutes, and the saved connect server supplies the connected IP.
        // Only the adapter matching the group-by-country setting is attached.
        final SettingsPreferences prefs =
                new SettingsPreferences(getActivity(), new Gson());
        serverAdapter =
                new ServerAdapter(
                        (Server server) -> {
                            selectServerFromList(server);
                        },
                        CalendarUtils.isWithinFiveMinutes(prefs.getPingTime()),
                        prefs.getSortByPing(),
                        prefs.getConnectServer(),
                        false);
        countryAdapter =
                new CountryServerAdapter(
                        (Server server) -> {
                            selectServerFromCountries(server);
                        },
                        CalendarUtils.isWithinFiveMinutes(prefs.getPingTime()),
                        prefs.getConnectServer(),
                        false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(prefs.isGroupByCountry()
                ? countryAdapter
                : serverAdapter);
    }


    private void selectServerFromList(Server server) {
        presenter.selectServer(server);
        // The selection goes to the presenter first. For a server not marked PRO, the hosting
        // NavigationActivity is also told. A host of another type, or a null activity, throws
        // inside the try, and the exception is only printed.
        try {
            if (server.getStatus() != Status.PRO) {
                ((NavigationActivity) getActivity())
                        .onServerSelectRequested();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectServerFromCountries(Server server) {
        // Same handling as selectServerFromList, for clicks coming from the grouped adapter.
        presenter.selectServer(server);
        try {
            if (server.getStatus() != Status.PRO) {
                ((NavigationActivity) getActivity())
                        .onServerSelectRequested();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upgrade_view) {
            onUpgradeClicked();
        }
    }

    @Override
    public void showServers(List<Server> servers) {
        // A detached fragment has no activity for SettingsPreferences, so results that arrive late
        // are dropped.
        if (getActivity() == null) {
            return;
        }
        SettingsPreferences settings =
                new SettingsPreferences(getActivity(), new Gson());
        // The grouping setting is read again here, and the matching adapter receives the list.
        if (settings.isGroupByCountry()) {
            countryAdapter.updateServers(servers);
        } else {
            serverAdapter.setServers(servers);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the list's space while loading.
        recyclerView.setVisibility(isLoading
                ? View.INVISIBLE
                : View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This pairs with the attach in onViewCreated.
        presenter.destroy();
    }

    @Override
    public void showProServerDialog(Server server) {
        ((NavigationActivity) getActivity()).showProServerDialog(
                server
        );
    }

    @Override
    public void connectByIp(String ip) {
        ((NavigationActivity) getActivity())
                .showDashboardForIp(ip);
    }

    @Override
    public void showTryAgain() {
        showToastRes(
                context,
                R.string.msg_try_again);
    }

    private void returnToSplash() {
        // This runs only while the fragment is added. It starts the splash screen and finishes the
        // hosting activity, which requires the injected context to be an Activity.
        if (isAdded()) {
            startActivity(new Intent(context, SplashActivity.class));
            ((Activity) context).finish();
        }
    }

    public void onUpgradeClicked() {
        presenter.upgrade();
    }

    @Override
    public void launchPurchase() {
        // A saved PRO status ends the call with a toast. API 25 goes through ToastCompat with a
        // short duration, and other levels use the platform toast with a long one.
        if (repository.loadSubscriptionStatus() == Status.PRO) {

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastCompat.makeText(
                        context,
                        getString(R.string.already_pro), Toast.LENGTH_SHORT
                ).show();
            } else {
                Toast.makeText(
                        context,
                        getString(R.string.already_pro), Toast.LENGTH_LONG
                ).show();
            }
            return;
        }
        // Nothing is launched until the details query has succeeded.
        if (skuDetails != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            billingClient.launchBillingFlow(((Activity) context), flowParams);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with at least one purchase is handled, so other results and empty
        // lists change nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                purchases != null &&
                purchases.size() > 0
        ) {
            boolean purchased = false;
            for (Purchase purchase : purchases) {
                // Only PURCHASED entries count, so pending ones are neither acknowledged nor
                // saved.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased = true;
                    acknowledge(purchase);
                }
            }
            // One completed purchase is enough to store PRO and restart.
            if (purchased) {
                repository.saveSubscriptionStatus(Status.PRO);
                returnToSplash();
            }
        }
    }

    private void acknowledge(Purchase purchase) {
        // Purchases that are already acknowledged are skipped, and the acknowledgement result is
        // not inspected.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, (BillingResult result) -> {
            });
        }
    }
}
