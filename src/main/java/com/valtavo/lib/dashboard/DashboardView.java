package com.valtavo.lib.dashboard;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.base.MvpView;

import java.util.List;

/**
 * Callbacks the presenter drives. Most calls are guarded by isViewAttached, but not all.
 */
public interface DashboardView extends MvpView {

    void showServer(Server selectedServer);

    void showDisconnected();

    void showServers(List<Server> servers);

    /**
     * The config string is non-null only when the presenter hands over a received config.
     */
    void showConnectionState(boolean isServerSelected, boolean useServer, String s);

    void showSubscriptionStatus(Status status);

    void showUpgradeDialog(Server server);

    void showRadarStart();

    void showServiceError();

    /**
     * The second argument is false only for the "country" mode.
     */
    void showAutoConnect(boolean isAutoConnect,boolean showReminder);

    void showProtocol(int savedProtocol);

    void showAdsReminder();

    void showConfigError();

    void showIp(String ip);

    void showConnecting();

    void showConfigLoading(boolean isLoading);

    void showScanning(boolean isScanning);

    void bindVpnService();

    void showInterstitialAd();

    void refreshConnectionView();

    void showServerName(String serverName);

    void showConnectedState();

    void showTraffic(long traffic);

    void onTrafficTick(long timeLeft);

    void openUrl(String url);
}
