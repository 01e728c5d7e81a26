/*
 * Presents the navigation screen: each show or send call forwards to the matching view method, and
 * attaching a view starts loading ad settings that may open a banner screen. Ad settings come from
 * the cached copy when the global ads-disabled flag is set and a copy exists. Otherwise they come
 * from the repository on an io thread, with the result delivered on the main thread. Both paths
 * end in applyAdSettings, which stores them and, for non-PRO users with an attached view, runs the
 * banner check. One CompositeDisposable holds the load subscription and is renewed on each attach.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.base.BasePresenter;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.CalendarUtils;
import com.valtavo.lib.support.RxUtils;

import io.reactivex.disposables.CompositeDisposable;

public class NavigationPresenterImpl extends BasePresenter<NavigationView>
        implements NavigationPresenter {

    private final Repository repository;
    private final SettingsPreferences settings;
    /**
     * Replaced on each attach, because a disposed CompositeDisposable disposes anything added to
     * it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public NavigationPresenterImpl(Repository repository, SettingsPreferences settings) {
        this.repository = repository;
        this.settings = settings;
    }
    /**
     * Opens the banner only while the global auto-connect flag is set and the first-launch time
     * passes the check with showBannerDays minus one (showBannerDays 3 passes 2). It also needs
     * either showBannerAlways equal to 1 or a last banner time older than one day. Clearing
     * auto-connect limits it to one banner per time the flag is set; any exception is reported
     * instead of thrown.
     */
    private void checkBannerAd() {
        try {
            AdSettings adSettings = settings.getAdSettings();
            long bannerTime = settings.getBannerTime();
            long firstLaunchTime = settings.getFirstLaunch2();
            // Setting this flag makes the next loadAdSettings take the cached settings instead of
            // the repository call.
            if (adSettings != null){
                VpnApplication.isAdsDisabled = true;
            }
            if (CalendarUtils.isOlderThanDays(firstLaunchTime, adSettings.getShowBannerDays() - 1)) {

                if ((adSettings != null && adSettings.getShowBannerAlways() == 1 && VpnApplication.isAutoConnect) || (CalendarUtils.isOlderThanOneDay(bannerTime) && VpnApplication.isAutoConnect)) {
                    VpnApplication.isAutoConnect = false;
                    markBannerShown();
                }
            }
        } catch (Exception e) {
            VpnApplication.reportError(new Throwable("checkBanner Error" +  e.toString()));
            e.printStackTrace();
        }
    }



    private void disposeSubscription() {
        disposables.dispose();
    }
    /**
     * Returns early when the global filter flag is off, skipping both the banner check and the
     * dispose step.
     */
    private void applyAdSettings(AdSettings adSettings) {
        repository.saveAdSettings(adSettings);
        if (!VpnApplication.isFilterEnabled)
            return;
        boolean isPro = repository.loadSubscriptionStatus() == Status.PRO;
        if (!isPro && isViewAttached()){
            checkBannerAd();
        }
        // Disposes the whole composite, so the load finishes once per attach.
        disposeSubscription();
    }

    /**
     * An exception while reading the cached copy is swallowed and falls through to the repository
     * load.
     */
    private void loadAdSettings() {
        try {
            if (VpnApplication.isAdsDisabled) {
                AdSettings adSettings = settings.getAdSettings();
                if (adSettings != null) {
                    applyAdSettings(adSettings);
                    return;
                }
            }
        } catch (Exception ignored) {

        }
        disposables.add(repository.loadAdSettings()
                .compose(RxUtils.ioToMainSingleTransformer())
                .subscribe(this::applyAdSettings, error -> {
                    VpnApplication.reportError(error);
                }));
    }
    /**
     * The banner time is recorded only when the screen actually opens, since an absent view skips
     * both steps.
     */
    private void markBannerShown() {
        if (isViewAttached()) {
            view.openBannerScreen();
            settings.setBannerTime(System.currentTimeMillis());
        }
    }
    @Override
    public void attachView(NavigationView view) {
        super.attachView(view);
        // Cancels any load left from an earlier attach before starting a new one.
        disposables.dispose();
        disposables = new CompositeDisposable();
        loadAdSettings();
    }

    @Override
    public void detachView() {
        super.detachView();
        disposables.dispose();
    }

    @Override
    public void showFaq() {
        if (isViewAttached()) {
            view.showFaqView();
        }
    }

    @Override
    public void shareApp() {
        view.shareAppView();
    }

    @Override
    public void showDashboard() {
        if (isViewAttached()) {
            view.showDashboardView();
        }
    }

    @Override
    public void saveAction(String action) {
        settings.setAction(action);
    }

    @Override
    public void showServers() {
        if (isViewAttached()) {
            view.showServersView();
        }
    }

    @Override
    public void showRateDialog() {
        if (isViewAttached()) {
            view.showRateDialogView();
        }
    }

    @Override
    public void showRemoveAds() {
        if (isViewAttached()) {
            view.showRemoveAdsView();
        }
    }

    @Override
    public void showSettings() {
        if (isViewAttached()) {
            view.showSettingsView();
        }
    }

    @Override
    public void showApps() {
        if (isViewAttached()) {
            view.showAppsView();
        }
    }

    @Override
    public void sendFeedback() {
        if (isViewAttached()) {
            view.sendFeedbackView();
        }
    }
}
