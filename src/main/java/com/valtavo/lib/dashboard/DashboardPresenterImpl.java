/*
 * Runs the dashboard screen: it loads the server list, subscription status and ad settings through
 * the repository, pings servers to pick the fastest one, and starts a connection by loading the
 * chosen server's config and passing it to the view. Much of its state is shared with the rest of
 * the app through static VpnApplication fields, such as isVpnConnected, currentServer,
 * isServerSelected, isAutoConnectArmed and isSortEnabled, which several methods set and clear.
 * attachView or attachViewWithServer must run first, because they create viewDisposables and start
 * monitoring. Monitoring subscribes to VPN state, applies the start selection, refreshes the
 * subscription status and loads the list; onServerListLoaded then picks a server according to the
 * pending connect mode.
 */
package com.valtavo.lib.dashboard;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.valtavo.lib.EventSubjects;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.CalendarUtils;
import com.valtavo.lib.support.RxUtils;
import com.valtavo.lib.support.ServerPinger;
import com.valtavo.lib.base.BasePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DashboardPresenterImpl extends BasePresenter<DashboardView>
		implements DashboardPresenter {
	private final ServerPinger pingService;
	private final SettingsPreferences preferences;

	/**
	 * Last list delivered by loadServerList, empty until then; findServerByIp, findFreeServer and
	 * selectDefaultServer search it.
	 */
	private List<Server> servers = new ArrayList<>();
	/**
	 * savedServer is the server read from preferences by applyServerSelection. currentServer is
	 * the one connect sends to loadServerConfig, and a null value makes connect do nothing.
	 */
	private Server savedServer, currentServer;
	/**
	 * loadAdsOnStart, radarEnabled and autoConnect are read from preferences by
	 * initConnectionState only when no last server IP was given; useStartServer is set by
	 * applyServerSelection.
	 */
	private boolean loadAdsOnStart, useStartServer, radarEnabled, autoConnect;
	private AdSettings adSettings;
	private Status subscriptionStatus;
	/**
	 * Time-left subscription created by subscribeTimeEvents; it is held in viewDisposables and
	 * removed by onVpnStopped on the legacy protocol.
	 */
	private Disposable timeSubscription;
	/**
	 * Pending action from preferences. onServerListLoaded handles "default", "country" and "fast"
	 * once each and resets them to empty; any other value takes the default branch.
	 */
	private String connectMode;
	private final Repository repository;
	/**
	 * A new set is created on every attach and disposed in detachView, so loadAdSettings and
	 * subscribeTimeEvents need an attach before they run.
	 */
	private io.reactivex.disposables.CompositeDisposable viewDisposables;
	private final ServerPreferences serverPreferences;
	/**
	 * Receives one timestamped entry each time loadAdSettings runs.
	 */
	private StringBuffer bufferLog;
	/**
	 * Given by attachViewWithServer. When it is non-empty, initConnectionState skips reading flags
	 * from preferences and onServerListLoaded tries to select this IP; selectProtocol clears it.
	 */
	private String lastServerIp;

	public DashboardPresenterImpl(Repository repository, ServerPinger pingService,
							  SettingsPreferences preferences, ServerPreferences serverPreferences) {
		this.repository = repository;
		this.pingService = pingService;
		this.preferences = preferences;
		this.serverPreferences = serverPreferences;
		bufferLog = new StringBuffer();
	}

	/**
	 * Shows the scanning indicator while the second batch of pings runs; doFinally pairs it with
	 * onRadarPingEnd.
	 */
	private void onRadarPingStart(Disposable d) throws Exception {
		if (isViewAttached()) {
			view.showScanning(true);
		}
	}

	private void onRadarPingEnd() throws Exception {
		if (isViewAttached()) {
			view.showScanning(false);
		}
	}

	/**
	 * Handles the second batch: stores the pings and re-pings any server still at 0, without
	 * choosing a fastest server.
	 */
	private void refreshPings(List<Server> servers) throws Exception {
		repository.updatePing(servers);
		pingUnmeasuredServers(servers);
	}

	/**
	 * Indicator on and off around the re-ping of unmeasured servers.
	 */
	private void onPingStart(Disposable d) throws Exception {
		if (isViewAttached()) {
			view.showScanning(true);
		}
	}

	private void onPingEnd() throws Exception {
		if (isViewAttached()) {
			view.showScanning(false);
		}
	}

	/**
	 * A ping of 0 means "not measured". tryCount is reset to 0 by scanForFastestServer, so at most two
	 * extra rounds run (tryCount 0 and 1). From tryCount 2 on, servers still at 0 get 999 so they
	 * rank last and are not pinged again.
	 */
	private void onZeroPingsResolved(List<Server> servers) throws Exception {
		if (preferences.getTryCount() < 2) {
			pingUnmeasuredServers(servers);
			// The counter goes up after the next round has been started; that round's result comes
			// back into this method.
			preferences.setTryCount(preferences.getTryCount() + 1);
		} else {
			for (Server s : servers) {
				if (s.getPing() == 0.0F) {
					s.setPing(999.0F);
					s.setSignal(pingService.signalForPing(999.0F));
				}
			}
		}

		// Stores the pings in both branches, so values measured in this round are kept.
		repository.updatePing(servers);
	}

	private void updatePingAndNotify(List<Server> servers) throws Exception {
		// The ping time is recorded before anything else, so scanForFastestServer within five minutes
		// reuses these pings instead of pinging again.
		preferences.setPingTime(Calendar.getInstance().getTimeInMillis());
		repository.updatePing(servers);
		selectFastestServer(servers);
		pingUnmeasuredServers(servers);
	}

	private void selectFastestServer(List<Server> servers) {
		// Picks the lowest non-zero ping, and a tie keeps the earlier server. Example: pings 0,
		// 80, 45, 45 choose the third server. If every ping is 0, fastest stays null, both
		// currentServer fields become null and the view is not updated.
		Server fastest = null;
		for (Server server : servers) {
			if ((fastest == null && server.getPing() != 0.f) ||
					(fastest != null && fastest.getPing() > server.getPing()
							&& server.getPing() != 0.f)) {
				fastest = server;
			}
		}
		// Builds one line per server, its name and ping, and writes them to the error log.
		String pingReport = "";
		for (int i = 0; i < servers.size(); i++) {
			pingReport += servers.get(i).getName() + "   " + servers.get(i).getPing() + "\n";
		}
		Log.e("sss", pingReport);
		currentServer = fastest;
		// The selection is marked as made even when fastest is null.
		VpnApplication.isServerSelected = true;
		VpnApplication.currentServer = fastest;
		if (isViewAttached() && currentServer != null) {
			view.showServer(currentServer);
			view.refreshConnectionView();
		}

		// Starts auto-connect only when isSortEnabled, isAutoConnectArmed and autoConnect are all
		// set. autoConnect and isSortEnabled are cleared only when a view is attached.
		if (VpnApplication.isSortEnabled && VpnApplication.isAutoConnectArmed && autoConnect) {
			if (isViewAttached()) {
				view.showAutoConnect(autoConnect, true);
				autoConnect = false;
				VpnApplication.isSortEnabled = false;
			}
		}
		// Disarmed in every case, so neither this method nor finishAutoConnect fires again until
		// something re-arms it.
		VpnApplication.isAutoConnectArmed = false;
	}

	/**
	 * isVpnConnected is true while the tunnel is up. It is set here and cleared by showDisconnected,
	 * onVpnStopped and onConnectError.
	 */
	private void onVpnConnected(Boolean connected) throws Exception {
		if (connected) {
			VpnApplication.isVpnConnected = true;
			autoConnect = false;
			// Takes the server that onConfigReceived saved, not the current selection. A false
			// value changes nothing here.
			currentServer = preferences.getConnectServer();
			if (!isViewAttached()) {
				return;
			}
			view.showServer(currentServer);
			view.showIp(currentServer.getIp());
		}
	}

	@Override
	public void selectServer(Server server) {
		// Set before the subscription check, so even a server that leads to the upgrade dialog
		// becomes currentServer.
		this.currentServer = server;
		if (!isViewAttached()) {
			return;
		}
		// Reloads the status so that the check below uses the repository's current value.
		refreshSubscriptionStatus();
		// A non-PRO user picking a non-FREE server sees the upgrade dialog, unless already
		// connected or the server's IP is the pending action. pendingServerIp must be non-null.
		if (subscriptionStatus != Status.PRO
				&& server.getStatus() != Status.FREE && !VpnApplication.isVpnConnected
				&& !VpnApplication.pendingServerIp.equals(server.getIp())) {
			view.showUpgradeDialog(server);
		} else {
			VpnApplication.isServerSelected = true;
			VpnApplication.currentServer=server;
			view.showServer(server);
		}
	}

	@Override
	public void selectProtocol(int protocolType, boolean shouldAutoConnect) {
		// Saved first so that applyServerSelection and loadServerList read the new protocol.
		preferences.setSelectedProtocol(protocolType);
		if (shouldAutoConnect) {

			// Forgets every selection so that the reload below picks a server for the new
			// protocol. isAutoConnectArmed arms the auto-connect handoff.
			VpnApplication.isServerSelected = false;
			VpnApplication.currentServer = null;
			VpnApplication.isAutoConnectArmed = true;
			currentServer = null;
			lastServerIp = null;
			// With startSession false and applyLastServer false, only the second or third branch
			// of applyServerSelection can apply.
			applyServerSelection(false, false);
		}

		// Reloads in both cases; onServerListLoaded then restores a selection, and auto-connects
		// if this call armed it.
		loadServerList();
	}


	private void loadAdSettings() {
		// Any exception from the view call is ignored, so the load still starts.
		try {
			view.showError();
		} catch (Exception e) {
		}
		bufferLog.append("|").append(System.currentTimeMillis()).append("-loadAd time");
		// The result goes to onAdSettingsLoaded and a failure to onAdLoadError; the subscription
		// belongs to the current view.
		viewDisposables.add(
			repository.loadAdSettings()
				.compose(RxUtils.ioToMainSingleTransformer())
				.subscribe(
						this::onAdSettingsLoaded,
						this::onAdLoadError
				)
		);
	}

	@Override
	public void loadFaq(String lang) {
		// Loads only when no FAQ is cached. Errors are ignored, so a later call tries again.
		if (preferences.getFaq().isEmpty()) {
			disposables.add(
				repository.loadFaq(lang)
					.compose(RxUtils.ioToMainSingleTransformer())
					.subscribe(
							this::saveFaq,
							t -> {
							}
					)
			);
		}
	}

	private void saveFaq(List<?> r) throws Exception {
		// The list is stored as its Gson JSON text.
		preferences.setFaq(new com.google.gson.Gson().toJson(r));
	}

	private void onConfigStart(Disposable d) throws Exception {
		if (isViewAttached()) {
			view.showConfigLoading(true);
		}
	}

	private void onConfigStop() throws Exception {
		if (isViewAttached()) {
			view.showConfigLoading(false);
		}
	}

	private void onScanStart(Disposable d) throws Exception {
		if (isViewAttached()) {
			view.showScanning(true);
		}
	}

	private void onScanEnd() throws Exception {
		if (isViewAttached()) {
			view.showScanning(false);
		}
	}


	@Override
	public void connectViaLocalServer() {

		// Uses the stored ad settings; without them, connect runs with currentServer unchanged.
		AdSettings adSettings = preferences.getAdSettings();
		if (adSettings != null) {
			// Switches to a local server only when the current server's local value is 0. A
			// non-FREE status with a non-empty pro local IP for the active protocol picks that IP;
			// otherwise the plain local IP is used.
			if (currentServer.getLocal() == 0) {
				if (subscriptionStatus != Status.FREE && !TextUtils
						.isEmpty(preferences.isLegacyProtocol() ?
								adSettings.getLocalProIp() : adSettings.getSsLocalProIp())) {

					// findServerByIp also sets currentServer, which connect uses. If the IP is not
					// in the list, currentServer stays as it was and the global server becomes
					// null.
					VpnApplication.currentServer = findServerByIp(preferences.isLegacyProtocol()
							? adSettings.getLocalProIp() : adSettings.getSsLocalProIp());


				} else {
					VpnApplication.currentServer = findServerByIp(preferences.isLegacyProtocol()
							? adSettings.getLocalIp() : adSettings.getSsLocalIp());
				}
			}
		}
		connect();
	}

	@Override
	public void requestTimerReset(boolean resetRequested) {
		// Ignored unless the tunnel is up.
		if (!VpnApplication.isVpnConnected) {
			return;
		}
		EventSubjects.setTimeResetRequested(resetRequested);
	}

	@Override
	public void connect() {
		// Does nothing when no server is chosen or the tunnel is already up.
		if (currentServer == null || VpnApplication.isVpnConnected) {
			return;

		}

		// The upgrade dialog replaces the connect only when isNotificationShown is false and a
		// view is attached; otherwise the connect goes ahead.
		if (subscriptionStatus != Status.PRO
				&& currentServer.getStatus() != Status.FREE && !VpnApplication.isNotificationShown
				&& isViewAttached()) {
			view.showUpgradeDialog(this.currentServer);
			return;
		}
		// Must be reset before loading, because onConfigReceived abandons the connect while
		// isDisconnectRequested is set.
		VpnApplication.isDisconnectRequested = false;
		loadServerConfig();
	}


	@Override
	public void onConnectError(RemoteException e) {
		VpnApplication.reportError(e);
		if (isViewAttached()) {
			view.showServiceError();
			// The connected flag is cleared only when a view is attached.
			VpnApplication.isVpnConnected = false;
			view.showConnectionState(false, VpnApplication.isDisconnectRequested, null);

		}
	}

	@Override
	public void openIpCheck() {
		if (isViewAttached()) {
			view.openUrl("https://chkip.info/");
		}
	}

	@Override
	public void showDisconnected() {
		VpnApplication.isVpnConnected = false;
		if (isViewAttached()) {
			view.showConnectionState(false, VpnApplication.isDisconnectRequested, null);
			view.showDisconnected();
			view.showIp("");
		}
	}

	/**
	 * Called when the time-left stream completes. It acts only on the legacy protocol, where it
	 * marks the tunnel down and drops the time subscription.
	 */
	private void onVpnStopped() throws Exception {
		if (preferences.isLegacyProtocol()) {
			VpnApplication.isVpnConnected = false;
			viewDisposables.delete(timeSubscription);
			if (isViewAttached()) {
				view.showConnectionState(false, VpnApplication.isDisconnectRequested, null);
			}
		}

	}


	@Override
	public void loadServers() {

		// Shows the list already held and starts no load; an empty list or a missing view does
		// nothing.
		if (!servers.isEmpty() && isViewAttached()) {
			view.showServers(servers);
		}
	}

	@Override
	public void disconnect() {
		// Only sets the flag. onConfigReceived stops a pending connect when it sees it, and
		// connect clears it again.
		VpnApplication.isDisconnectRequested = true;
	}

	private void onAdLoadError(Throwable throwable) throws Exception {
		// If onReady throws, reportError is skipped.
		try {
			view.onReady();
			VpnApplication.reportError(throwable);
		} catch (Exception e) {
		}
	}

	@Override
	public void detachView() {
		super.detachView();
		// Disposes everything added since the last attach, the time-left subscription included;
		// the next attach creates a new set.
		viewDisposables.dispose();
	}

	@Override
	public void connectWithoutAds() {
		// Uses cached ad settings when there are any. If they are missing, or reading them throws,
		// they are fetched and onAdSettingsLoaded continues.
		try {
			adSettings = preferences.getAdSettings();
			if (adSettings != null) {
				connectToStartServer();
			} else {
				loadAdSettings();
			}
		} catch (Exception e) {
			loadAdSettings();
		}
	}

	private void onAdSettingsLoaded(AdSettings adSettings) throws Exception {
		// Set on every successful load.
		VpnApplication.isAdsDisabled = true;
		try {
			view.hideProgress();
		} catch (Exception e) {
		}
		// Kept for connectToStartServer and checkAdsDay, and saved through the repository.
		this.adSettings = adSettings;
		repository.saveAdSettings(adSettings);

		// Acts only when servers are loaded and the tunnel is down. A selected server goes through
		// selectServer again, with its subscription check; otherwise a start server is used only
		// if auto-connect is armed.
		if (!servers.isEmpty() && !VpnApplication.isVpnConnected) {
			if (VpnApplication.currentServer != null && VpnApplication.isServerSelected) {
				selectServer(VpnApplication.currentServer);
			} else {
				if (VpnApplication.isAutoConnectArmed) {
					connectToStartServer();
				}
			}
		}
	}


	private void clearPendingState() {

	}

	@Override
	public void attachViewWithServer(DashboardView view,String lastServerIp) {
		// Unlike attachView, stores lastServerIp, which changes what initConnectionState and
		// onServerListLoaded do.
		super.attachView(view);
		this.viewDisposables = new io.reactivex.disposables.CompositeDisposable();
		this.lastServerIp = lastServerIp;
		if (!preferences.isLegacyProtocol()) {
			// On the non-legacy protocol, monitoring starts 300 ms later through a Handler on this
			// thread's looper.
			new Handler().postDelayed(this::startMonitoring, 300);
		} else {
			startMonitoring();
		}
	}

	@Override
	public void attachView(DashboardView view) {
		// lastServerIp is not changed, so it keeps any value from an earlier attachViewWithServer.
		super.attachView(view);
		this.viewDisposables = new io.reactivex.disposables.CompositeDisposable();
		if (!preferences.isLegacyProtocol()) {
			new Handler().postDelayed(this::startMonitoring, 300);
		} else {
			startMonitoring();
		}
	}

	/**
	 * The first server whose IP equals ip becomes currentServer and is shown. With no match it
	 * returns null and leaves currentServer as it was. A null ip never matches, but each server's
	 * IP must be non-null.
	 */
	private Server findServerByIp(String ip) {
		for (Server server : servers) {
			if (server.getIp().equals(ip)) {
				currentServer = server;
				if (isViewAttached()) {
					view.showServer(server);
				}
				return server;
			}
		}
		return null;
	}

	/**
	 * Runs once per received config. Every 21st opens the in-app review flow. If the rate-us screen is
	 * off, the method returns true. Otherwise every 10th also shows the prompt (counter 210
	 * triggers both). A true result skips checkAdsDay.
	 */
	private boolean handleRateUsTick() {
		boolean didShowPrompt = false;
		preferences.incrementRateUsCounter();
		if (preferences.getRateUsCounter() % 21 == 0) {
			showReviewPrompt();
			didShowPrompt = true;
		}
		if (!preferences.isShowRateUsScreen()) {
			return true;
		} else {
			// Example with the rate-us screen on: counter 20 shows only the rate dialog, 21 only
			// the review prompt, and 25 shows nothing and returns false, so checkAdsDay runs.
			if (preferences.getRateUsCounter() % 10 == 0) {
				showRateDialog();
				didShowPrompt = true;
			}
			return didShowPrompt;
		}
	}

	@Override
	public void onInterstitialShown() {
		// Unlike requestTimerReset, sends its value even when the tunnel is down.
		EventSubjects.setTimeResetRequested(false);
	}

	private void showRateDialog() {
		if (isViewAttached()) {
			view.showRateDialog();
		}
	}

	private void showReviewPrompt() {
		if (isViewAttached()) {
			view.showReviewPrompt();
		}
	}

	private void onTimeLeftTick(Long tick) throws Exception {
		// Ticks reach the view only on the legacy protocol.
		if (preferences.isLegacyProtocol()) {
			if (isViewAttached()) {
				view.onTimeLeftTick(tick);
			}
		}
	}

	private void subscribeVpnStatus() {
		// Each call adds another subscription to disposables; every VPN state value goes to
		// onVpnConnected.
		disposables.add(
			EventSubjects.observeVpnState()
				.compose(RxUtils.ioToMainTransformer())
				.subscribe(
						this::onVpnConnected,
						VpnApplication::reportError
				)
		);
	}

	private void subscribeTimeEvents() {
		// A new subscription is made when none exists or the last one was disposed, which
		// detachView does through viewDisposables. Otherwise the live one is removed, which
		// RxJava's delete does without disposing it, and added again so the set holds it once.
		if (timeSubscription == null || timeSubscription.isDisposed()) {
			timeSubscription =
				EventSubjects.observeTimeLeft()
					.compose(RxUtils.ioToMainTransformer())
					.subscribe(
							this::onTimeLeftTick, VpnApplication::reportError, this::onVpnStopped
					);
		} else {
			viewDisposables.delete(timeSubscription);
		}
		viewDisposables.add(timeSubscription);
	}

	private void selectDefaultServer() {
		// Needs a non-empty list. Any status other than FREE, null included, takes the first
		// server; FREE takes the first FREE server, or null if there is none.
		if (subscriptionStatus != Status.FREE) {
			currentServer = servers.get(0);
		} else {
			currentServer = findFreeServer();
		}
		// Saved only when nothing was saved before, so an earlier saved server is not overwritten.
		if (preferences.getServer() == null) {
			preferences.saveServer(currentServer);
		}
		if (isViewAttached()) {
			view.showServer(currentServer);
		}
	}

	private Server findFreeServer() {
		for (Server server : servers) {
			if (server.getStatus() == Status.FREE) {
				return server;
			}
		}
		return null;
	}

	private void connectToStartServer() {
		try {
			// The start server IP comes from adSettings and depends on status and protocol. Any
			// exception, such as one from a null adSettings, is caught and printed, and the rest
			// of the method is skipped.
			if (subscriptionStatus == Status.FREE) {
				VpnApplication.currentServer = findServerByIp(
						preferences.isLegacyProtocol() ?
								adSettings.getStartFreeServer() : adSettings.getSsStartFreeServer());
			} else {
				VpnApplication.currentServer = findServerByIp(
						preferences.isLegacyProtocol() ?
								adSettings.getStartProServer() : adSettings.getSsStartProServer());
			}
			VpnApplication.isServerSelected = true;
			// finishAutoConnect runs 300 ms later, after the bindVpnService request below.
			new Handler().postDelayed(this::finishAutoConnect, 300);


			if (isViewAttached()) {
				view.bindVpnService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadRadarFlag() {
		radarEnabled = preferences.isPingServer();
	}

	private void loadAdsFlag() {
		// When this preference is set, ad settings are fetched at start.
		loadAdsOnStart = preferences.isFindMinClientsServer();

		if (loadAdsOnStart) {
			loadAdSettings();
		}
	}

	@Override
	public void scanForFastestServer(boolean radarEnabled) {
		// Refuses while the tunnel is up and asks the user to disconnect first.
		if (VpnApplication.isVpnConnected && isViewAttached()) {
			view.showDisconnectBeforeScan();
			return;
		}
		// Resets the retry counter for onZeroPingsResolved, which allows two extra rounds.
		preferences.setTryCount(0);
		List<Server> free = new ArrayList<>();
		List<Server> pro = new ArrayList<>();
		// For non-PRO users, FREE servers form the first batch and all others the second. For PRO
		// users every server goes into the first batch and the second stays empty.
		if (subscriptionStatus != Status.PRO) {
			for (Server s : servers) {
				if (s.getStatus() == Status.FREE) {
					free.add(s);
				} else {
					pro.add(s);
				}
			}
		} else {
			free.addAll(servers);
		}

		// With radar on and pings recorded less than five minutes ago by updatePingAndNotify, the
		// stored pings choose the server without pinging, from the first batch only.
		if (radarEnabled && CalendarUtils.isWithinFiveMinutes(preferences.getPingTime())) {
			Log.w("DashboardPresenterImpl", "onRadarButtonClick: " + radarEnabled);
			selectFastestServer(free);
		} else {
			// Both batches are subscribed at once. Only the first one chooses the fastest server;
			// the second only refreshes the stored pings.
			disposables.add(
				pingService.pingAll(free)
					.compose(RxUtils.ioToMainSingleTransformer())
					.doOnSubscribe(this::onScanStart)
					.doFinally(this::onScanEnd)
					.subscribe(
							this::updatePingAndNotify, t -> Log.d("DashboardPresenterImpl", t.toString())
					)
			);

			if (!pro.isEmpty()) {
				disposables.add(
					pingService.pingAll(pro)
						.compose(RxUtils.ioToMainSingleTransformer())
						.doOnSubscribe(this::onRadarPingStart)
						.doFinally(this::onRadarPingEnd)
						.subscribe(
								this::refreshPings, t -> Log.d("DashboardPresenterImpl", t.toString())
						)
				);
			}
		}
	}

	private void loadServerConfig() {
		// Cleared so that a later connect applies the upgrade check again.
		VpnApplication.isNotificationShown = false;
		if (preferences.isLegacyProtocol()) {
			view.showConnecting();
		}
		// currentServer must be non-null here, which connect checks. onConfigStart and
		// onConfigStop switch the loading indicator on and off.
		disposables.add(
				repository.loadServerConfig(currentServer.getIp())
						.compose(RxUtils.ioToMainSingleTransformer())
						.doOnSubscribe(
								this::onConfigStart
						)
						.doFinally(
								this::onConfigStop
						)
						.subscribe(
								this::onConfigReceived,
								this::onLoadError
						)
		);

	}

	/**
	 * Shared by the config and server-list loads: it reports the error, offers a retry and resets
	 * the view to disconnected.
	 */
	private void onLoadError(Throwable t) {
		t.printStackTrace();
		VpnApplication.reportError(t);
		if (isViewAttached()) {
			view.showTryAgain();
		}
		showDisconnected();
	}


	private void onConfigReceived(String config) {
		// Progress is hidden first; without a view the config is dropped.
		if (isViewAttached()) {
			view.hideProgress();
		}
		if (!isViewAttached()) {
			return;
		}
		// Set by disconnect while the config was loading.
		if (VpnApplication.isDisconnectRequested) {
			showDisconnected();
			return;
		}
		// The config itself may carry credentials, so it is not logged
		Log.w("DashboardPresenterImpl", "handleConfigResponse");
		// isDisconnectRequested is always false at this point, because the check above returns
		// otherwise.
		view.showConnectionState(true, VpnApplication.isDisconnectRequested, config);
		if (currentServer != null) {
			view.showServerName(currentServer.getName());
		}
		// Prefers the global current server, which connectViaLocalServer or connectToStartServer
		// may have set, over currentServer.
		if (VpnApplication.currentServer != null) {
			view.showIp(VpnApplication.currentServer.getIp());
		} else if (currentServer != null) {
			view.showIp(currentServer.getIp());
		}

		// Saved so that onVpnConnected can show this server once the tunnel reports up.
		preferences.saveConnectServer(currentServer);
		// The interstitial check runs only when the rate-us tick reports nothing shown.
		if (!handleRateUsTick()) {
			checkAdsDay();
		}
	}

	private void checkAdsDay() {
		try {

			// The threshold passed is connectAdsDay minus one: 3 gives 2, and missing ad settings
			// give -1.
			if (CalendarUtils.isOlderThanDays(serverPreferences.getFirstLaunchTime(),
					(adSettings != null ? adSettings.getConnectAdsDay() : 0) - 1)) {
				// PRO users never get the interstitial.
				if (subscriptionStatus == Status.PRO) {
					return;
				}
				// With no ad settings, or connectAds equal to 1, the interstitial is shown.
				// Otherwise the first-start marker is saved, but only while getFirstStart is 0.
				if (adSettings == null || adSettings.getConnectAds() == 1) {

					if (isViewAttached()) {
						view.showInterstitialAd();
					}
				} else {
					if (preferences.getFirstStart() == 0) {
						preferences.saveFirstStart();
					}
				}
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
	}

	private void loadAutoConnect() {
		this.autoConnect = preferences.isStartVpn();
	}

	private void finishAutoConnect() {
		// Same handoff as at the end of selectFastestServer: the view auto-connects only when all
		// three flags are set and a view is attached, and the arming is cleared in every case.
		if (VpnApplication.isSortEnabled && VpnApplication.isAutoConnectArmed && autoConnect) {

			if (isViewAttached()) {
				view.showAutoConnect(autoConnect, true);
				autoConnect = false;
				VpnApplication.isSortEnabled = false;
			}
		}
		VpnApplication.isAutoConnectArmed = false;
	}

	private void refreshSubscriptionStatus() {

		// A null status is stored but not shown. The other checks treat null as neither PRO nor
		// FREE.
		subscriptionStatus = repository.loadSubscriptionStatus();
		if (isViewAttached() && subscriptionStatus != null) {
			view.showSubscriptionStatus(subscriptionStatus);
		}
	}

	private void startMonitoring() {
		subscribeVpnStatus();
		// initConnectionState runs before loadServerList, so the flags and connectMode it reads
		// are set before onServerListLoaded uses them.
		initConnectionState();
		refreshSubscriptionStatus();
		loadServerList();

		// Time-left events are followed for every status except PRO, null included.
		if (Status.PRO != subscriptionStatus) {
			subscribeTimeEvents();
			clearPendingState();
		}
	}

	private void initConnectionState() {
		// With no last server IP, every start flag is read from preferences and the start-session
		// selection applies. With one, only the protocol is shown and the flags keep their earlier
		// values.
		if(TextUtils.isEmpty(lastServerIp)) {
			loadConnectMode();
			loadAutoConnect();
			loadRadarFlag();
			loadAdsFlag();
			applyServerSelection(true,false);
		}else{
			if(isViewAttached()) {
				view.showProtocol(preferences.getSelectedProtocol());
			}

		}
	}

	private void applyServerSelection(boolean startSession , boolean applyLastServer) {
		// Refreshed on every call, even one that returns early.
		savedServer = preferences.getServer();
		if (VpnApplication.isVpnConnected && isViewAttached()) {
			view.showProtocol(preferences.getSelectedProtocol());
			return;
		}
		// Counts as a session start only while isBannerEnabled is set; the flag is cleared at the
		// end, so later calls see false until something sets it again.
		boolean firstSessionStart = startSession && VpnApplication.isBannerEnabled;

		// Used by the "default" connect mode: it forces the saved server and the default protocol.
		if (applyLastServer) {
			currentServer = savedServer;
			preferences.setSelectedProtocol(preferences.getDefaultProtocol());
			view.showServer(savedServer);
			view.showProtocol(preferences.getSelectedProtocol());
			useStartServer = false;
			return;
		}

		// On a first session start with no ads at start and no radar, the saved server and the
		// default protocol are used. On later calls, the saved server is used only if the selected
		// protocol is the default one. Otherwise, with no ads at start and no radar, the start
		// server from ad settings is used. When no branch matches, useStartServer keeps its value.
		if (savedServer != null && firstSessionStart && !loadAdsOnStart && !radarEnabled && isViewAttached()) {
			currentServer = savedServer;
			preferences.setSelectedProtocol(preferences.getDefaultProtocol());
			view.showServer(savedServer);
			useStartServer = false;
		} else if (savedServer != null && !firstSessionStart &&
				preferences.getDefaultProtocol() == preferences.getSelectedProtocol()
				&& isViewAttached()) {
			currentServer = savedServer;
			view.showServer(savedServer);
			useStartServer = false;
		} else if (!firstSessionStart && !loadAdsOnStart && !radarEnabled) {
			useStartServer = true;
			if (adSettings == null) {
				adSettings = preferences.getAdSettings();

			}
		}
		if (isViewAttached()) {
			view.showProtocol(preferences.getSelectedProtocol());
		}
		if (firstSessionStart) {
			VpnApplication.isBannerEnabled = false;
		}
	}

	private void loadServerList() {
		if (!preferences.isLegacyProtocol()) {
			// Only for the non-legacy protocol: a list older than one day triggers view.showError
			// before loading, so a list cached 30 hours ago does. PRO users also get it when no
			// trial is active and ad settings ask for a list update at start.
			long cachedTime = serverPreferences.getLastLoadTime(!preferences.isLegacyProtocol());
			long listAge = new Date().getTime() - cachedTime;
			if (serverPreferences.getSubscriptionStatus() == Status.PRO) {
				if (((!VpnApplication.isTrialActive && preferences.getAdSettings() != null && preferences.getAdSettings().getListUpWhenStart() == 1)
						|| listAge > TimeUnit.DAYS.toMillis(1)) && isViewAttached()) {
					view.showError();
				}
			} else {
				if (listAge > TimeUnit.DAYS.toMillis(1)) {
					if (isViewAttached()) {
						view.showError();
					}
				}
			}
		}

		// first takes the first emitted list, or an empty one if the source completes without a
		// value; onServerListLoaded does nothing with an empty list.
		disposables.add(
				repository.loadServerList(serverPreferences.getSubscriptionStatus() == Status.PRO)
						.first(new ArrayList<>())
						.compose(RxUtils.ioToMainSingleTransformer())
						.subscribe(
								this::onServerListLoaded,
								this::onLoadError
						)
		);
	}

	private void onServerListLoaded(List<Server> servers) {

		try {
			// The loaded flag and the progress hide 500 ms later are set up even when no view is
			// attached.
			VpnApplication.isServersLoaded = true;
			new Handler().postDelayed(this::hideLoadingDialog, 500);
		} catch (Exception e) {
		}
		// Stored before the view check, so loadServers can show it later.
		this.servers = servers;
		if (!isViewAttached()) {
			return;
		}
		if (servers.isEmpty()) {
			return;
		}
		if (connectMode == null) {
			connectMode = "";
		}

		// Shortcut modes need the tunnel down. While it is up the view asks for a disconnect, and
		// connectMode is kept for the next load.
		if (connectMode.equals("default") || connectMode.equals("country") || connectMode.equals("fast")) {
			if (VpnApplication.isVpnConnected) {
				if (isViewAttached()) {
					view.showDisconnectBeforeShortcut();
				}
				return;
			}
		}

		switch (connectMode) {
			case "default":
				// Applies the saved server with the default protocol, then falls back to
				// selectDefaultServer if there is none.
				applyServerSelection(true,true);
				if (currentServer == null) {
					selectDefaultServer();
				}
				if (VpnApplication.isAutoConnectArmed && isViewAttached()) {
					view.showAutoConnect(true, true);
					autoConnect = false;
				}
				VpnApplication.isAutoConnectArmed = false;
				connectMode = "";
				preferences.setAction("");
				break;

			case "country":
				if (VpnApplication.isAutoConnectArmed && isViewAttached()) {
					view.showAutoConnect(true, false);
					autoConnect = false;
				}
				VpnApplication.isAutoConnectArmed = false;
				connectMode = "";
				preferences.setAction("");
				break;
			// Arms auto-connect and sorting, then connects to the start server 300 ms later.
			case "fast":
				if (adSettings == null) {
					loadAdSettings();
				}
				VpnApplication.isAutoConnectArmed = true;
				VpnApplication.isSortEnabled = true;
				autoConnect = true;
				// If the ad settings are still loading, onAdSettingsLoaded can start the connect
				// later, since isAutoConnectArmed stays set.
				new Handler().postDelayed(this::connectDelayed, 300);
				connectMode = "";
				preferences.setAction("");
				break;
			default:
				// Restores the selection in order of priority: pending notification server,
				// default pick after pinging, globally selected server, lastServerIp, then radar
				// scan, start server, or the current or default server. When isNotificationShown
				// is set, pendingServerIp and VpnApplication.currentServer must be non-null.
				if (VpnApplication.isNotificationShown && VpnApplication.pendingServerIp
						.equals(VpnApplication.currentServer.getIp())
								&& findServerByIp(VpnApplication.currentServer.getIp()) != null) {
					currentServer = VpnApplication.currentServer;
					autoConnect = true;
					view.showAutoConnect(true, true);
					autoConnect = false;
					VpnApplication.isSortEnabled = false;
					VpnApplication.isAutoConnectArmed = false;
					break;
				}
				if (!VpnApplication.isServerSelected && VpnApplication.isPingEnabled) {
					VpnApplication.isPingEnabled = false;
					selectDefaultServer();
					showDisconnected();
					break;
				}
				// If the selected server's IP is not in the new list, control falls through to the
				// radar and start-server logic below.
				if (VpnApplication.isServerSelected && VpnApplication.currentServer != null) {
					if (findServerByIp(VpnApplication.currentServer.getIp()) != null) {
						currentServer = VpnApplication.currentServer;
						break;
					}
				}else{
					if(!TextUtils.isEmpty(lastServerIp)){
						// A match becomes currentServer through findServerByIp.
						if(findServerByIp(lastServerIp) != null){
							break;
						}
					}
				}
				// A radar connect needs radar on, the tunnel down and auto-connect armed.
				if (radarEnabled && !VpnApplication.isVpnConnected && VpnApplication.isAutoConnectArmed) {
					startRadarConnect();
				} else {
					if ((useStartServer || loadAdsOnStart)
							&& adSettings != null && !VpnApplication.isVpnConnected
							&& VpnApplication.isAutoConnectArmed) {
						connectToStartServer();
					} else {
						if (currentServer != null) {
							if (VpnApplication.isAutoConnectArmed && VpnApplication.isSortEnabled && autoConnect) {
								if (isViewAttached()) {
									view.showAutoConnect(autoConnect, true);
									autoConnect = false;
									VpnApplication.isSortEnabled = false;
								}
							}
							VpnApplication.isAutoConnectArmed = false;
						} else {
							selectDefaultServer();
						}
					}
				}
		}

	}

	private void connectDelayed() {
		connectToStartServer();
	}

	private void loadConnectMode() {
		connectMode = preferences.getAction();
	}

	private void startRadarConnect() {
		if (VpnApplication.isVpnConnected) {
			return;
		}
		scanForFastestServer(true);
	}

	private void hideLoadingDialog() {
		if (isViewAttached()) {
			view.hideProgress();
		}
	}

	private void pingUnmeasuredServers(List<Server> servers) {
		// Collects only the servers whose ping is 0. Example: pings 0, 50, 0 send two servers. The
		// results go to onZeroPingsResolved, which may call this again, limited by the try count.
		List<Server> toPing = new ArrayList<>();
		for (Server s : servers) {
			if (s.getPing() == 0.0F) {
				toPing.add(s);
			}
		}
		if (toPing.size() == 0) {
			return;
		}

		disposables.add(
			pingService.pingAll(toPing)
				.compose(RxUtils.ioToMainSingleTransformer())
				.doOnSubscribe(this::onPingStart)
				.doFinally(this::onPingEnd)
				.subscribe(
						this::onZeroPingsResolved, t -> Log.d("DashboardPresenterImpl", t.toString())
				)
		);
	}

}
