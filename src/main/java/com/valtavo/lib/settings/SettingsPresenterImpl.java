/*
 * The settings screen's presenter: it stores each toggle in SettingsPreferences and pushes stored
 * values back to the view. attach reads the subscription status, pushes all stored state, then
 * loads the server list. That list is filtered by subscription before it is kept in servers. Some
 * options exclude each other: enabling bypass LAN turns off auto-reconnect, and the reverse.
 * Picking a server clears both protocol flags. view is touched mostly behind isViewAttached
 * checks.
 */
package com.valtavo.lib.settings;

import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.base.BasePresenter;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenterImpl extends BasePresenter<SettingsView> implements SettingsPresenter {

    private final Repository repository;

    private final SettingsPreferences settings;

    /**
     * Starts empty and is replaced after each successful load. While it is empty, refreshServers
     * shows nothing.
     */
    private List<Server> servers = new ArrayList<>();

    /**
     * Read once per attach and used only by isServerAllowed during filtering.
     */
    private Status subscriptionStatus;
    private Server selectedServer;

    public SettingsPresenterImpl(Repository repository, SettingsPreferences settings) {
        this.repository = repository;
        this.settings = settings;
    }

    @Override
    public void setNightMode(boolean enabled) {
        // Stored through setEngEnabled and read back through isEng in pushNightMode.
        settings.setEngEnabled(enabled);
    }

    @Override
    public void setBypassLan(boolean enabled) {
        settings.setGroupByCountry(enabled);
        // Enabling clears sort-by-ping and unchecks the matching box. The nested
        // setAutoReconnect(false) does not call back, so the recursion stops after one step.
        if(enabled) {
            setAutoReconnect(false);
            view.setAutoReconnect(false);
        }
    }

    @Override
    public void attach(SettingsView view) {
        super.attach(view);
        // Runs first because the filter in loadServers reads subscriptionStatus. refreshState sets
        // selectedServer from storage before any load result arrives.
        loadSubscription();
        refreshState();
        loadServers();
    }

    @Override
    public void selectServer(Server server) {
        settings.saveServer(server);
        selectedServer = server;
        // With false, these only store the flag and make no view calls; the view update follows
        // below.
        setTcp(false);
        setUdp(false);
        if (isViewAttached()) {
            view.updateLabelColors(true);
            view.showServer(server);
        }
    }

    @Override
    public void setTcp(boolean enabled) {
        if (enabled && isViewAttached()) view.updateLabelColors(false);
        settings.setPingServer(enabled);
    }

    @Override
    public void setKillSwitch(boolean enabled) {
        settings.setStartVpn(enabled);
        // Only enabling clears the static VpnApplication.isSortEnabled flag; disabling leaves it
        // as it is.
        if(enabled) VpnApplication.isSortEnabled = false;
    }

    @Override
    public void setUdp(boolean enabled) {
        if (enabled && isViewAttached()) view.updateLabelColors(false);
        settings.setFindMinClientsServer(enabled);
    }

    @Override
    public void setManualSelect(boolean checked) {
        // The list is reloaded only when the stored value differs from the requested one. Example:
        // checked true stores 0, checked false stores 1.
        if(settings.isLegacyProtocol() != checked) {
            loadServers();
        }
        settings.setSelectedProtocol(!checked ? 1 : 0);
    }

    @Override
    public void setIpv6Enabled(boolean enabled) {
        settings.setDisconnectNotify(enabled);
    }

    private boolean isServerAllowed(Server server) throws Exception {
        // A PRO subscription sees every server; otherwise only servers whose own status is FREE
        // pass.
        return Status.PRO == subscriptionStatus || Status.FREE == server.getStatus();
    }

    @Override
    public void refreshServers() {
        if (isViewAttached() && !servers.isEmpty()) view.showServerList(servers);
    }

    @Override
    public void setAutoReconnect(boolean enabled) {
        settings.setSortByPing(enabled);
        if(enabled) {
            // Mirrors setBypassLan. Enabling stores setSortByPing(true), then
            // setGroupByCountry(false), and unchecks the bypass box.
            setBypassLan(false);
            view.setBypassLan(false);
        }
    }

    private void loadSubscription() {
        subscriptionStatus = repository.loadSubscriptionStatus();
    }

    private void pushNightMode() {
        boolean nightMode = settings.isEng();
        if (isViewAttached()) view.setNightMode(nightMode);
    }

    private void pushBypassLan() {
        boolean bypassLan = settings.isGroupByCountry();
        if (isViewAttached()) view.setBypassLan(bypassLan);
    }

    private void pushIpv6Enabled() {
        boolean ipv6Enabled = settings.isDisconnectNotify();
        if (isViewAttached()) view.setIpv6Enabled(ipv6Enabled);
    }

    private void pushUdp() {
        boolean udp = settings.isFindMinClientsServer();
        if (isViewAttached()) view.setUdp(udp);
    }

    private void pushSelectedServer() {
        selectedServer = settings.getServer();
        if (selectedServer != null) {
            if (isViewAttached()) view.showServer(selectedServer);
        }
    }

    private void pushKillSwitch() {
        boolean killSwitch = settings.isStartVpn();
        if (isViewAttached()) view.setKillSwitch(killSwitch);
    }

    private void refreshState() {
        // The selected server goes first so that selectedServer is known before onServersLoaded
        // checks it.
        pushSelectedServer();
        pushKillSwitch();
        pushTcp();
        pushUdp();
        pushIpv6Enabled();
        pushAutoReconnect();
        pushBypassLan();
        pushNightMode();
        pushManualSelect();
    }

    private void pushManualSelect() {
        view.setManualSelect(settings.isLegacyProtocol());
    }

    private void pushAutoReconnect() {
        boolean autoReconnect = settings.isSortByPing();
        if (isViewAttached())
            view.setAutoReconnect(autoReconnect);
    }

    private void pushTcp() {
        boolean tcp = settings.isPingServer();
        if (isViewAttached()) view.setTcp(tcp);
    }

    private void loadServers() {
        // first() takes the repository's first list, or an empty list if it completes without one.
        // That list is filtered, and the subscription is kept in disposables.
        disposables.add(repository.loadServerList(false)
                .first(new ArrayList<>())
                .flatMap(this::filterServers)
                .compose(RxUtils.ioToMainSingleTransformer())
                .subscribe(this::onServersLoaded, this::onServersLoadError));
    }

    private SingleSource<List<Server>> filterServers(List<Server> servers) throws Exception {
        return Flowable.fromIterable(servers)
                .filter(this::isServerAllowed)
                .toList();
    }

    private void onServersLoaded(List<Server> servers) throws Exception {
        this.servers = servers;
        // Shows the first allowed server only as a fallback when nothing was stored; it is not
        // saved.
        if (selectedServer == null && servers.isEmpty() == false && isViewAttached()) {
            view.showServer(servers.get(0));
        }
    }

    private void onServersLoadError(Throwable error) throws Exception {
        // On failure the previous servers list is kept.
        if (isViewAttached()) view.showTryAgain();
    }

}
