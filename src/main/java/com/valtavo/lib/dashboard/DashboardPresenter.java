/*
 * Declares every call DashboardFragment makes on its presenter. These cover attaching with the
 * last server's IP, choosing a server or protocol, loading the FAQ and the servers, connecting and
 * disconnecting, and reporting ad and connect errors.
 */
package com.valtavo.lib.dashboard;

import android.os.RemoteException;

import com.valtavo.lib.base.Presenter;
import com.valtavo.lib.data.pojo.Server;

/**
 * The dashboard presenter, as DashboardFragment calls it.
 */
public interface DashboardPresenter extends Presenter<DashboardView> {

	void attachViewWithServer(DashboardView view, String lastServerIp);

	void selectServer(Server server);

	void selectProtocol(int protocolType, boolean shouldAutoConnect);

	void loadFaq(String lang);

	void loadServers();

	void connectViaLocalServer();

	void requestTimerReset(boolean resetRequested);

	void scanForFastestServer(boolean radarEnabled);

	void connect();

	void connectWithoutAds();

	void disconnect();

	void showDisconnected();

	/**
	 * Takes the RemoteException raised by a failed connect.
	 */
	void onConnectError(RemoteException e);

	void openIpCheck();

	void onInterstitialShown();
}
