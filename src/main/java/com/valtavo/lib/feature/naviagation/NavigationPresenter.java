/*
 * Contract for the navigation screen's presenter: requests to open screens and dialogs, share,
 * send feedback, and save an action string.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.base.Presenter;

public interface NavigationPresenter extends Presenter<NavigationView> {
    void showFaq();

    void shareApp();

    void showDashboard();

    void saveAction(String action);

    void showServers();

    void showRateDialog();

    void showRemoveAds();

    void  showSettings();

    void showApps();

    void sendFeedback();
}
