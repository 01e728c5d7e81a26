/*
 * Hosts the main screen: a drawer of tabs that swaps fragments into the content container, a
 * toolbar whose only handled item shares the app, and Play in-app update handling. Dagger fills
 * presenter, repository and fragmentInjector before super.onCreate. Tab clicks go to presenter
 * methods, and the NavigationView methods implemented here replace the fragment, set the title and
 * mark one tab as selected by disabling it. Intent actions and extras either go to the presenter
 * as saved actions or reset the dashboard timer. Ad state lives in VpnApplication statics shared
 * with ProServerDialog and AdCloseListener, and prefs persists the ad counters across stops.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.MessageDialogFragment;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.support.CalendarUtils;
import com.valtavo.lib.support.DrawableConverter;
import com.valtavo.lib.support.FeedbackSender;
import com.valtavo.lib.support.HomeKeyListener;
import com.valtavo.lib.support.HomeKeyWatcher;
import com.valtavo.lib.apps.AppsFragment;
import com.valtavo.lib.dashboard.DashboardFragment;
import com.valtavo.lib.faq.FaqFragment;
import com.valtavo.lib.removead.RemoveAdFragment;
import com.valtavo.lib.serverlist.ServersFragment;
import com.valtavo.lib.settings.SettingsFragment;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Implements HasSupportFragmentInjector so that fragments hosted here are injected from
 * fragmentInjector.
 */
public class NavigationActivity extends AppCompatActivity implements HasSupportFragmentInjector, NavigationView, DashboardFragment.DashboardListener, View.OnClickListener {

    /**
     * Request code for the update flow; onActivityResult matches it to show a toast on a non-OK
     * result.
     */
    private static final int UPDATE_REQUEST_CODE = 123;
    /**
     * Fewest staleness days that take the FLEXIBLE path in handleUpdateAvailability. Fewer or
     * missing days fall through to the IMMEDIATE check.
     */
    private static final Integer minStalenessDays;
    /**
     * The tab currently shown as selected; it is disabled so it can't be clicked again, and
     * selectTab re-enables the previous one.
     */
    private View selectedTab;

    /**
     * These three are assigned through NavigationActivityInjector during AndroidInjection.inject
     * in onCreate.
     */
    DispatchingAndroidInjector<Fragment> fragmentInjector;
    NavigationPresenter presenter;
    Repository repository;
    TextView titleView;
    TextView removeAdsTab;
    TextView serversTab;
    TextView settingsTab;
    /**
     * ProServerDialog sets this when the rewarded ad grants its reward; AdCloseListener reads it
     * and clears it when the ad closes.
     */
    boolean pendingServerConnect;
    /**
     * Assigned in onResume. isAdIntervalPassed creates one if it is still null, while onStop,
     * showProServerDialog and ProServerDialog use the field directly.
     */
    SettingsPreferences prefs;
    DrawerLayout drawerLayout;
    TextView homeTab;
    TextView rateTab;
    TextView feedbackTab;
    TextView appsTab;
    TextView faqTab;
    TextView logView;
    Toolbar toolbar;
    /**
     * Created in onCreate and shared by both update checks, the snackbar's restart action and
     * onDestroy.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Listener from the latest startUpdateFlow; it is unregistered when the download finishes or
     * when the activity is destroyed.
     */
    InstallStateUpdatedListener installStateListener;
    /**
     * Watches home and recent-apps presses to clear VpnApplication.isFilterEnabled; registered in
     * onCreate and unregistered in onDestroy.
     */
    HomeKeyWatcher homeKeyWatcher;

    static {
        Color.parseColor("#3E9AACB9");
        minStalenessDays = 4;
    }

    /**
     * Asks Play to install the update that has already been downloaded.
     */
    private void onRestartClicked(View view) {
        appUpdateManager.completeUpdate();
    }

    /**
     * Only the DOWNLOADED status reacts; progress and every other state are ignored here.
     */
    private void onInstallStateChanged(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    private void onShareClicked(View view) {
        presenter.shareApp();
    }

    /**
     * The snackbar stays until it is acted on. Once the download is known to be finished, the
     * progress listener is unregistered so later state changes don't show the snackbar again.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", (view) -> onRestartClicked(view));
        snackbar.show();

        AppUpdateManager manager = this.appUpdateManager;
        if (manager != null) {
            InstallStateUpdatedListener listener = this.installStateListener;
            if (listener != null) {
                manager.unregisterListener(listener);
            }
        }
    }

    /**
     * Resets the dashboard's timer only when the dashboard is the current fragment. It then asks
     * OpenVPNService to clear its notification through the clear_notification action, whichever
     * screen is shown.
     */
    private void refreshTimer(boolean withAds) {

        Fragment fragment;
        fragment = NavigationActivity.this.getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof DashboardFragment) {
            DashboardFragment dashboardFragment = (DashboardFragment) fragment;
            dashboardFragment.requestReset(withAds);
        }

        Intent clearNotificationIntent = new Intent(NavigationActivity.this, OpenVPNService.class);
        clearNotificationIntent.setAction("clear_notification");
        NavigationActivity.this.startService(clearNotificationIntent);


    }

    /**
     * Any exception from the transaction, such as committing after state has been saved, is
     * swallowed, and the screen simply stays as it was.
     */
    final void showFragment(Fragment fragment) {
        try {
            androidx.fragment.app.FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        } catch (Exception e) {
        }

    }

    /**
     * The first screen: the tab is disabled directly rather than through selectTab, because no
     * earlier tab needs re-enabling.
     */
    private void showDefaultScreen() {
        this.showFragment(new DashboardFragment());
        this.titleView.setText(R.string.app_name);
        // For the two listed package names, the toolbar title is left empty.
        if (getPackageName().equals("vpn.usa_example") || getPackageName().equals("vpn.ukraine_example")) {
            this.titleView.setText("");
        }
        this.selectedTab = homeTab;
        this.selectedTab.setEnabled(false);
    }

    /**
     * append keeps any text logView already has and adds VpnApplication.appVersion after it.
     */
    private void appendAppVersion() {
        logView.append(VpnApplication.appVersion);
    }

    /**
     * The progress listener is registered before the flow starts, so a FLEXIBLE download that
     * reaches DOWNLOADED shows the restart snackbar; the flow's result comes back to
     * onActivityResult under UPDATE_REQUEST_CODE.
     */
    private void startUpdateFlow(AppUpdateInfo updateInfo, int updateType) {
        InstallStateUpdatedListener listener = (state -> onInstallStateChanged(state));
        installStateListener = listener;
        appUpdateManager.registerListener(listener);
        try {
            appUpdateManager.startUpdateFlowForResult(updateInfo, updateType, NavigationActivity.this, UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the banner strips to the status bar height. Landscape also pads the toolbar below the
     * status bar and wires contentBottom to share; portrait colours bannerTop instead.
     * findViewById returns null when the current layout lacks a view, so each view is checked.
     */
    private void applyOrientationLayout() {
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        View bannerTop = findViewById(R.id.banner_top);
        View bannerBottom = findViewById(R.id.banner_bottom);
        View toolbarView = findViewById(R.id.toolbar);
        View contentBottom = findViewById(R.id.contentBottom);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bannerTop != null) {
                // The height is changed on the existing params; this runs from onCreate, before
                // the first layout pass.
                ViewGroup.LayoutParams params = bannerTop.getLayoutParams();
                params.height = DrawableConverter.getStatusBarHeight(this);
            }

            if (bannerBottom != null) {
                ViewGroup.LayoutParams params = bannerBottom.getLayoutParams();
                params.height = DrawableConverter.getStatusBarHeight(this);
            }

            if (toolbarView != null) {
                toolbarView.setPadding(0, DrawableConverter.getStatusBarHeight(this), 0, 0);
            }

            if (contentBottom != null) {
                contentBottom.setOnClickListener(v -> onShareClicked(v));
            }

        } else {
            if (bannerTop != null) {
                ViewGroup.LayoutParams params = bannerTop.getLayoutParams();
                params.height = DrawableConverter.getStatusBarHeight(this);
                bannerTop.setBackgroundColor(getResources().getColor(R.color.color_bg_toolbar_drawer));
            }
        }
    }

    /**
     * Re-enables the old tab and disables the new one, keeping a single tab disabled as selected;
     * passing the same view twice leaves it disabled.
     */
    final void selectTab(View view) {
        if (this.selectedTab != null) {
            this.selectedTab.setEnabled(true);
        }

        this.selectedTab = view;
        view.setEnabled(false);
    }

    /**
     * Each handled action is replaced with an empty string, so a later call on the same Intent
     * object, for example from onResume through getIntent, does nothing. The checks read the
     * updated action in turn, so at most one matches.
     */
    private void handleIntentAction(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("action_refresh_timer")) {
                // From inside the app the reset runs with ads; the notification variant below
                // resets without them.
                refreshTimer(true);
                intent.setAction("");
            }

            if (intent.getAction().equals("action_refresh_timer_notification")) {
                refreshTimer(false);
                intent.setAction("");
            }

            if (intent.getAction().equals("action_connect_country_notification")) {
                // The notification connect shortcuts are stored as a pending action for the
                // presenter.
                this.presenter.saveAction("country");
                intent.setAction("");
            }

            if (intent.getAction().equals("action_connect_default_notification")) {
                this.presenter.saveAction("default");
                intent.setAction("");
            }
        }

    }

    /**
     * Returns the isEng setting from a new SettingsPreferences; true makes onCreate apply the
     * language override before the layout inflates.
     */
    private boolean shouldShowIntro() {
        SettingsPreferences settingsPreferences = new SettingsPreferences(this, new Gson());
        return settingsPreferences.isEng();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate so presenter, repository and fragmentInjector are
        // set before restored fragments are attached and injected.
        AndroidInjection.inject(this);

        super.onCreate(savedInstanceState);
        appUpdateManager = AppUpdateManagerFactory.create(this);
        if (shouldShowIntro()) {
            // Runs before setContentView, so whatever it changes in resources is in place when the
            // layout inflates.
            DrawableConverter.applyLanguage(this);
        }
        setContentView(R.layout.navigation_activity);
        applyOrientationLayout();
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        logView = findViewById(R.id.log_view);
        titleView = findViewById(R.id.title_text_view);

        // View IDs and tab roles differ: server_button is home, settings_button is servers,
        // premium_button is settings, share_button is rate, banners_button is feedback and
        // protocol_button is FAQ. onClick and onDrawerItemClicked depend on this mapping.
        homeTab = findViewById(R.id.server_button);
        removeAdsTab = findViewById(R.id.account_button);
        serversTab = findViewById(R.id.settings_button);
        settingsTab = findViewById(R.id.premium_button);
        rateTab = findViewById(R.id.share_button);
        feedbackTab = findViewById(R.id.banners_button);
        appsTab = findViewById(R.id.apps_button);
        faqTab = findViewById(R.id.protocol_button);

        // All tabs share onClick, which dispatches on the view ID.
        serversTab.setOnClickListener(this::onClick);
        removeAdsTab.setOnClickListener(this::onClick);
        settingsTab.setOnClickListener(this::onClick);
        homeTab.setOnClickListener(this::onClick);
        rateTab.setOnClickListener(this::onClick);
        feedbackTab.setOnClickListener(this::onClick);
        appsTab.setOnClickListener(this::onClick);
        faqTab.setOnClickListener(this::onClick);

        // setupDrawer needs drawerLayout and toolbar, which are found above.
        setupDrawer();
        appendAppVersion();
        setupToolbar();
        setupExtras();
        if (getIntent() != null) {
            String action = getIntent().getStringExtra("action");
            if (action != null) {
                presenter.saveAction(action);
                // Taken once: a recreated activity gets the same intent back.
                getIntent().removeExtra("action");
            }
        }

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // previous fragment, and selectedTab stays null until the next selectTab.
        if (savedInstanceState == null) {
            this.showDefaultScreen();
        }

        VpnStatus.initLogCache(getApplicationContext().getCacheDir());

        // Set true while in the foreground; the home-key listener, onUserLeaveHint and onStop
        // clear it.
        VpnApplication.isFilterEnabled = true;
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyListener() {
            @Override
            public void onRecentApps() {
                VpnApplication.isFilterEnabled = false;
            }

            @Override
            public void onHomeKey() {
                VpnApplication.isFilterEnabled = false;

            }
        });
        homeKeyWatcher.register();
        // Starts an update at launch when handleUpdateAvailability's conditions hold.
        checkPendingUpdate();
    }

    private void checkPendingUpdate() {
        this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener((appUpdateInfo) -> this.handleUpdateAvailability(appUpdateInfo));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        homeKeyWatcher.unregister();
        if (installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    private void setupExtras() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only this new intent's action is handled; getIntent still returns the launch intent
        // because setIntent isn't called.
        handleIntentAction(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is attached again on every resume.
        presenter.attachView(this);
        handleIntentAction(getIntent());
        // Recreated on every resume; onStop, isAdIntervalPassed and ProServerDialog use this
        // field.
        prefs = new SettingsPreferences(this, new Gson());
        // Unlike the check in onCreate, this one only shows the restart snackbar again for an
        // update that is already downloaded.
        this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener((appUpdateInfo) -> this.onResumeUpdateCheck(appUpdateInfo));
        // A zero in-memory count is replaced by the saved one; onStop writes the current count
        // back.
        if (VpnApplication.showAdCount == 0) {
            VpnApplication.showAdCount = prefs.getOpenAdsCount();
        }
    }

    private void exitApp() {
        finish();
    }

    @Override
    protected void onStop() {
        // Leaving the foreground clears the filter flag and sets isAutoConnectArmed in the shared
        // app state.
        VpnApplication.isFilterEnabled = false;
        VpnApplication.isAutoConnectArmed = true;
        prefs.setOpenAdsCount(VpnApplication.showAdCount);
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        VpnApplication.isFilterEnabled = false;
        super.onUserLeaveHint();
    }

    @Override
    public void hideProgress() {
        // Dismisses the dialog fragment tagged "Dialog", the same tag showErrorDialog uses; any
        // failure, such as dismissing after state has been saved, is ignored.
        try {
            androidx.fragment.app.Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("Dialog");
            if (fragment != null) {
                ((androidx.fragment.app.DialogFragment) fragment).dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when no AdSettings are stored, or when strictly more than getAdsP seconds have passed
     * since VpnApplication.lastAdShownTime.
     */
    public boolean isAdIntervalPassed() {
        long currentTime = System.currentTimeMillis();
        if (prefs == null) {
            prefs = new SettingsPreferences(this, new Gson());

        }
        boolean intervalPassed;
        if (prefs.getAdSettings() == null) {
            intervalPassed = true;
        } else {
            // Example: with adsP 60 and the last ad shown at 1,000,000 ms, exactly 1,060,000 ms
            // still gives false, and 1,060,001 ms gives true.
            intervalPassed = currentTime - VpnApplication.lastAdShownTime > prefs.getAdSettings().getAdsP() * 1000L;
        }

        return intervalPassed;
    }

    private void setupDrawer() {
        // The toggle ties the toolbar's navigation button to the drawer; syncState makes the
        // indicator match the drawer's current state.
        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void setupToolbar() {
        // Only toolbar_home_icon is handled, and it shares the app.
        this.toolbar.inflateMenu(R.menu.toolbar_menu);
        this.toolbar.setOnMenuItemClickListener((menuItem) -> onToolbarItemClick(menuItem));
    }

    /**
     * FLEXIBLE needs an available update, at least 4 staleness days and isUpdateTypeAllowed(FLEXIBLE).
     * Failing that, IMMEDIATE needs an available update, updatePriority() of at least 4 and
     * isUpdateTypeAllowed(IMMEDIATE). Otherwise nothing starts.
     */
    private void handleUpdateAvailability(AppUpdateInfo appUpdateInfo) {
        // Example: an available update 5 days stale with FLEXIBLE allowed starts FLEXIBLE. One 2
        // days stale with priority 4 and IMMEDIATE allowed starts IMMEDIATE. One 2 days stale with
        // priority 3 starts nothing.
        Integer stalenessDays = appUpdateInfo.clientVersionStalenessDays();
        // A null staleness skips straight to the IMMEDIATE check.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && stalenessDays != null && stalenessDays >= minStalenessDays && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            startUpdateFlow(appUpdateInfo, AppUpdateType.FLEXIBLE);
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.updatePriority() >= 4 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            startUpdateFlow(appUpdateInfo, AppUpdateType.IMMEDIATE);
        }
    }

    /**
     * Returns true only for the home icon, which it consumes.
     */
    private boolean onToolbarItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.toolbar_home_icon) {
            presenter.shareApp();
            return true;
        }
        return false;
    }

    /**
     * Resuming while the update is already downloaded shows the restart snackbar again.
     */
    private void onResumeUpdateCheck(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }


    /**
     * Shows the servers list and marks serversTab as selected.
     */
    @Override
    public void showServersView() {
        showFragment(new ServersFragment());
        titleView.setText(R.string.title_servers);
        selectTab(serversTab);
    }

    /**
     * Shows the remove-ads screen with removeAdsTab selected.
     */
    @Override
    public void showRemoveAdsView() {
        showFragment(new RemoveAdFragment());
        titleView.setText(R.string.title_remove_ads);
        selectTab(removeAdsTab);

    }

    /**
     * Shows settings with settingsTab selected.
     */
    @Override
    public void showSettingsView() {
        showFragment(new SettingsFragment());
        titleView.setText(R.string.title_settings);
        selectTab(settingsTab);

    }

    @Override
    public void sendFeedbackView() {
        FeedbackSender.sendFeedback(this);
    }

    /**
     * Shows the FAQ, also selecting settingsTab.
     */
    @Override
    public void showFaqView() {
        showFragment(new FaqFragment());
        titleView.setText(R.string.title_faq);
        selectTab(settingsTab);
    }

    /**
     * Same as showDefaultScreen, but it goes through selectTab, which re-enables the tab that was
     * selected before.
     */
    @Override
    public void showDashboardView() {
        this.showFragment(new DashboardFragment());
        this.titleView.setText(R.string.app_name);
        if (getPackageName().equals("vpn.usa_example") || getPackageName().equals("vpn.ukraine_example")) {
            this.titleView.setText("");
        }
        this.selectTab(this.homeTab);
    }


    @Override
    public void showRateDialogView() {
        RateDialog dialog = new RateDialog(this);
        dialog.show();
    }


    /**
     * Replaces any progress dialog with a message dialog under the same "Dialog" tag, so a later
     * hideProgress dismisses it; failures such as showing after state has been saved are ignored.
     */
    public void showErrorDialog(int messageRes) {
        try {
            hideProgress();
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(messageRes);
            fragment.show(getSupportFragmentManager().beginTransaction(), "Dialog");
        } catch (Exception e) {
        }
    }

    @Override
    public void shareAppView() {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The shared text is share_text followed directly by the package name, with no
            // separator added.
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.share_text) + this.getPackageName());
            shareIntent.setType("text/plain");
            // If no app handles text/plain, the ActivityNotFoundException is swallowed by the
            // catch.
            startActivity(shareIntent);
        } catch (Exception e) {
        }

    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    @Override
    public void onUpgradeRequested() {
        // Goes through the drawer path so the remove-ads tab is selected and the drawer is closed.
        onDrawerItemClicked(removeAdsTab);

    }

    /**
     * Feedback leaves the selected tab unchanged and only closes the drawer.
     */
    public void sendFeedbackFromDrawer() {
        this.presenter.sendFeedback();
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Dispatches on the ID-to-tab mapping described in onCreate. The tab is selected here whatever
     * the presenter does, so an unlisted ID is still marked selected and still closes the drawer.
     */
    public void onDrawerItemClicked(TextView targetTextView) {
        int itemId = targetTextView.getId();
        if (itemId == R.id.settings_button) {
            this.presenter.showServers();
        } else if (itemId == R.id.account_button) {
            this.presenter.showRemoveAds();
        } else if (itemId == R.id.premium_button) {
            this.presenter.showSettings();
        } else if (itemId == R.id.server_button) {
            this.presenter.showDashboard();
        } else if (itemId == R.id.apps_button) {
            this.presenter.showApps();
        } else if (itemId == R.id.protocol_button) {
            this.presenter.showFaq();
        }

        this.selectTab(targetTextView);
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void showRateDialogFromDrawer() {
        this.presenter.showRateDialog();
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }


    /**
     * Shows the dashboard for a given location with home selected; unlike connectToServer, it
     * changes no globals.
     */
    public void showDashboardForIp(String location) {
        this.showFragment(DashboardFragment.newInstance(location));
        this.titleView.setText(R.string.title_location);
        if (getPackageName().equals("vpn.usa_example") || getPackageName().equals("vpn.ukraine_example")) {
            this.titleView.setText("");
        }
        this.selectTab(this.homeTab);
    }

    /**
     * The server globals are written before the dashboard is created for the server's IP.
     * pendingServerIp holds that IP.
     */
    public void connectToServer(Server server) {
        VpnApplication.pendingServerIp = server.getIp();
        VpnApplication.isNotificationShown = true;
        VpnApplication.currentServer = server;
        this.showFragment(DashboardFragment.newInstance(server.getIp()));
        this.titleView.setText(R.string.title_location);
        if (getPackageName().equals("vpn.usa_example") || getPackageName().equals("vpn.ukraine_example")) {
            this.titleView.setText("");
        }
        this.selectTab(this.homeTab);
    }

    /**
     * The dialog's optional button shows only while a rewarded ad is loaded and fewer than 3
     * rewards are counted. Example: a count of 2 shows it and a count of 3 hides it, until a day
     * has passed since ProServerDialog.onWatchAd last stamped the reward day.
     */
    public void showProServerDialog(Server server) {
        // the daily reward counter starts over on a new day
        if (CalendarUtils.isOlderThanOneDay(prefs.getRewardDayMillis())) {
            prefs.setRewardCount(0L);
        }
        Log.w("NavigationActivity", "showProServerDialog: " + prefs.getRewardCount());
        AlertDialog dialog;
        // VpnApplication.proPrice is passed as the dialog's message.
        dialog = new ProServerDialog(this, this, VpnApplication.proPrice, VpnApplication.rewardedAd != null && prefs.getRewardCount() < 3L, server);
        dialog.show();
    }

    @Override
    public void onServerSelectRequested() {

        // Non-PRO users with an interstitial loaded see it once the ad interval has passed, and
        // lastAdShownTime is stamped only then. With none loaded, non-PRO users start a load for
        // the next time, and PRO users get neither.
        if (VpnApplication.interstitialAd != null && (Status.PRO != repository.loadSubscriptionStatus())) {
            long currentTime = System.currentTimeMillis();
            try {
                // An exception from show leaves lastAdShownTime unchanged and is swallowed.
                if (isAdIntervalPassed()) {
                    VpnApplication.interstitialAd.show(this);
                    VpnApplication.lastAdShownTime = currentTime;
                }
            } catch (Exception e) {

            }
        } else {
            if (Status.PRO != repository.loadSubscriptionStatus()) {
                VpnApplication.loadInterstitialAd(getApplication());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed update flow both give a result other than RESULT_OK;
        // checkPendingUpdate runs again only on the next onCreate.
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            Toast.makeText(this, "There were problems installing some updates but we'll try again later", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Back is ignored while the check at the top returns true. An open drawer is closed first.
     * Otherwise the app may show an interstitial before exiting: its dismissed and failed-to-show
     * callbacks both call exitApp. Every other path, including any exception, exits at once.
     */
    @Override
    public void onBackPressed() {
        if (com.chartboost.sdk.Chartboost.onBackPressed()) {
            return;
        }


        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            try {
                ServerPreferences serverPreferences = new ServerPreferences(this);
                SettingsPreferences settingsPreferences = new SettingsPreferences(this, new Gson());
                AdSettings adSettings = settingsPreferences.getAdSettings();
                // The day threshold is getConnectAdsDay minus 1, or -1 when no settings are
                // stored. Example: connectAdsDay 3 calls isOlderThanDays with the first launch
                // time and 2.
                if (CalendarUtils.isOlderThanDays(serverPreferences.getFirstLaunchTime(), (adSettings != null ? adSettings.getConnectAdsDay() : 0) - 1)) {
                    // All four must hold: the interval has passed, connect ads equals 1 or no
                    // settings are stored, the user is not PRO, and an interstitial is loaded.
                    if (isAdIntervalPassed() && (adSettings == null || adSettings.getConnectAds() == 1) && repository.loadSubscriptionStatus() != Status.PRO && VpnApplication.interstitialAd != null) {
                        // The callback is installed just before show, so leaving the app waits for
                        // the ad to close or to fail.
                        VpnApplication.setInterstitialCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                NavigationActivity.this.exitApp();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                VpnApplication.interstitialAd = null;
                                NavigationActivity.this.exitApp();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared once the ad shows, so the shared field no longer offers
                                // this ad after it has been shown.
                                VpnApplication.interstitialAd = null;
                            }
                        });
                        VpnApplication.interstitialAd.show(this);
                    } else {
                        this.exitApp();
                    }

                } else {
                    this.exitApp();
                }

            } catch (Exception e) {
                this.exitApp();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // share_button opens the rate dialog and banners_button sends feedback; the other tab IDs
        // go through onDrawerItemClicked.
        int itemId = v.getId();
        if (itemId == R.id.settings_button || itemId == R.id.account_button || itemId == R.id.premium_button || itemId == R.id.apps_button || itemId == R.id.protocol_button || itemId == R.id.server_button) {
            onDrawerItemClicked((TextView) v);
        } else if (itemId == R.id.share_button) {
            showRateDialogFromDrawer();
        } else if (itemId == R.id.banners_button) {
            sendFeedbackFromDrawer();
        }
    }

    @Override
    public void onReady() {

        try {
            this.hideProgress();
            if (!this.isFinishing()) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.dialog_exit_message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NavigationActivity.this.finish();
                    }
                });
                builder.show();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void openBannerScreen() {
        startActivity(new Intent(this, BannerActivity.class));
    }

    @Override
    public void showAppsView() {
        this.showFragment(new AppsFragment());
        this.titleView.setText(R.string.title_apps);
        this.selectTab(this.appsTab);
    }


}
