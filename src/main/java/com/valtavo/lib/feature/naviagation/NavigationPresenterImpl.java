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
    private CompositeDisposable disposables2 = new CompositeDisposable();

    public NavigationPresenterImpl(Repository repository, SettingsPreferences settings) {
        this.repository = repository;
        this.settings = settings;
    }
    private void checkBannerAd() {
        try {
            AdSettings adSettings = settings.getAdSettings();
            long bannerTime = settings.getBannerTime();
            long firstLaunch2 = settings.getFirstLaunch2();
            if (adSettings != null){
                VpnApplication.isAdsDisabled = true;
            }
            if (CalendarUtils.isOlderThanDays(firstLaunch2, adSettings.getShowBannerDays() - 1)) {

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
        disposables2.dispose();
    }
    private void applyAdSettings(AdSettings adSettings) {
        repository.saveAdSettings(adSettings);
        if (!VpnApplication.isFilterEnabled)
            return;
        boolean isPro = repository.loadSubscriptionStatus() == Status.PRO;
        if (!isPro && isViewAttached()){
            checkBannerAd();
        }
        disposeSubscription();
    }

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
        disposables2.add(repository.loadAdSettings()
                .compose(RxUtils.ioToMainSingleTransformer())
                .subscribe(this::applyAdSettings, error -> {
                    VpnApplication.reportError(error);
                }));
    }
    private void markBannerShown() {
        if (isViewAttached()) {
            view.recordBannerShown();
            settings.setBannerTime(System.currentTimeMillis());
        }
    }
    @Override
    public void attachView(NavigationView view) {
        super.attachView(view);
        disposables2.dispose();
        disposables2 = new CompositeDisposable();
        loadAdSettings();
    }

    @Override
    public void detachView() {
        super.detachView();
        disposables2.dispose();
    }

    @Override
    public void showExitDialog() {
        if (isViewAttached()) {
            view.showExitDialogView();
        }
    }

    @Override
    public void openDrawer() {
        view.openDrawerView();
    }

    @Override
    public void showRateDialog() {
        if (isViewAttached()) {
            view.showRateDialogView();
        }
    }

    @Override
    public void selectServer(String actionServer) {
        settings.setAction(actionServer);
    }

    @Override
    public void showUpdateDialog() {
        if (isViewAttached()) {
            view.showUpdateDialogView();
        }
    }

    @Override
    public void showPurchaseDialog() {
        if (isViewAttached()) {
            view.showPurchaseDialogView();
        }
    }

    @Override
    public void showInterstitial() {
        if (isViewAttached()) {
            view.showInterstitialView();
        }
    }

    @Override
    public void showRewardedAd() {
        if (isViewAttached()) {
            view.showRewardedAdView();
        }
    }

    @Override
    public void showNativeAd() {
        if (isViewAttached()) {
            view.hideRewardedAd();
        }
    }

    @Override
    public void showBannerAd() {
        if (isViewAttached()) {
            view.showNativeAdView();
        }
    }
}
