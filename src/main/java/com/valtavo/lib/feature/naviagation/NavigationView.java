/*
 * Callbacks the navigation presenter invokes on its view to open each screen or dialog, start
 * sharing or feedback, and show the banner screen.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.base.MvpView;

public interface NavigationView extends MvpView {
    void showFaqView();

    void shareAppView();

    void showDashboardView();

    void showServersView();

    void showRateDialogView();

    void showRemoveAdsView();

    void showSettingsView();

    void showAppsView();

    void sendFeedbackView();

    void openBannerScreen();
}
