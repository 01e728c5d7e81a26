/*
 * Screen callbacks the dashboard presenter drives: shown server, protocol and IP, connection
 * state, upgrade, rate and ad dialogs, scanning and loading indicators, and time-left updates.
 */
package com.valtavo.lib.dashboard;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.base.MvpView;

import java.util.List;

public interface DashboardView extends MvpView {

    void showServer(Server selectedServer);

    void showDisconnected();

    void showServers(List<Server> servers);

    /**
     * The presenter passes true with a config to connect, and false with null when disconnected or
     * failed; userInitiated receives isDisconnectRequested.
     */
    void showConnectionState(boolean connect, boolean userInitiated, String config);

    void showSubscriptionStatus(Status status);

    void showUpgradeDialog(Server server);

    void showDisconnectBeforeScan();

    void showServiceError();

    /**
     * The presenter passes withAds false only for the "country" shortcut.
     */
    void showAutoConnect(boolean autoConnect, boolean withAds);

    void showProtocol(int savedProtocol);

    void showInterstitialAd();

    void showRateDialog();

    void showIp(String ip);

    void showConnecting();

    void showConfigLoading(boolean isLoading);

    void showScanning(boolean isScanning);

    void bindVpnService();

    void showReviewPrompt();

    void refreshConnectionView();

    void showServerName(String serverName);

    void showDisconnectBeforeShortcut();

    void showTimeLeft(long timeLeft);

    void onTimeLeftTick(long timeLeft);

    void openUrl(String url);
}
