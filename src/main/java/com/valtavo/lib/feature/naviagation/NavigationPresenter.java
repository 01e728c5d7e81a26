package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.base.Presenter;

public interface NavigationPresenter extends Presenter<NavigationView> {
    void showExitDialog();

    void openDrawer();

    void showRateDialog();

    void selectServer(String actionServer);

    void showUpdateDialog();

    void showPurchaseDialog();

    void showInterstitial();

    void  showRewardedAd();

    void showNativeAd();

    void showBannerAd();
}
