package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.base.MvpView;

public interface NavigationView extends MvpView {
    void showExitDialogView();

    void openDrawerView();

    void showRateDialogView();

    void showUpdateDialogView();

    void showPurchaseDialogView();

    void showInterstitialView();

    void showRewardedAdView();

    void hideRewardedAd();

    void showNativeAdView();

    void recordBannerShown();
}
