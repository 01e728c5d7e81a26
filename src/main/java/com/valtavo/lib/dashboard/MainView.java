package com.valtavo.lib.dashboard;

import android.os.RemoteException;

import com.valtavo.lib.base.Presenter;
import com.valtavo.lib.data.pojo.Server;

/**
 * The dashboard presenter, as DashboardFragment calls it.
 */
public interface MainView extends Presenter<DashboardView> {

	void attachViewWithServer(DashboardView view, String lastServerIp);

	void selectServer(Server server);

	void selectProtocol(int protocolType, boolean shouldAutoConnect);

	void loadFaq(String lang);

	void loadServers();

	void clearServer();

	void setBusy(boolean loading);

	void setAutoConnect(boolean radarEnabled);

	void showConnecting();

	void connectWithoutAds();

	void disconnect();

	void showDisconnected();

	void onConnectError(RemoteException e);

	void openServerSettings();

	void onInterstitialShown();
}
