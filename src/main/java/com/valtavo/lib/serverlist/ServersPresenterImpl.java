/*
 * Loads the server list into the attached view and decides what choosing a server does. Attaching
 * starts the load, reports it through setLoading and then showServers, or showTryAgain on error,
 * and reads the subscription status once. Every callback first checks that the view is still
 * attached, so late results are dropped.
 */
package com.valtavo.lib.serverlist;

import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.base.BasePresenter;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.RxUtils;

import java.util.List;

import org.reactivestreams.Subscription;

public class ServersPresenterImpl
        extends BasePresenter<ServersView>
        implements ServersPresenter {

    private final Repository repository;
    /**
     * This is read once in attach, and selectServer compares against the cached value.
     */
    private Status subscriptionStatus;

    public ServersPresenterImpl(Repository repository) {
        this.repository = repository;
    }

    @Override
    public void attach(ServersView view) {
        super.attach(view);
        loadServers();
        subscriptionStatus = repository.loadSubscriptionStatus();
    }

    private void loadServers() {
        // The subscription is added to disposables. Loading is shown on subscribe and turned off
        // on either success or error.
        disposables.add(repository.loadServerList(false)
                .compose(RxUtils.ioToMainTransformer())
                .doOnSubscribe((Subscription s) -> onLoadingStarted(s))
                .subscribe(
                        (List<Server> servers) -> onServersLoaded(servers),
                        (Throwable throwable) -> onLoadError(throwable)
                ));
    }

    private void onLoadingStarted(Subscription subscription) throws Exception {
        if (isViewAttached()) {
            view.setLoading(true);
        }
    }

    private void onServersLoaded(List<Server> servers) throws Exception {
        if (isViewAttached()) {
            view.showServers(servers);
            view.setLoading(false);
        }
    }

    private void onLoadError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            view.setLoading(false);
            view.showTryAgain();
        }
    }

    @Override
    public void selectServer(Server server) {
        if (!isViewAttached()) {
            return;
        }
        // Only a FREE subscriber choosing a non-FREE server gets the pro dialog. For example, FREE
        // with a PRO server shows the dialog, while a PRO subscriber or an unset status connects
        // to any server. Connecting first records the server as the app's current one.
        if (subscriptionStatus == Status.FREE &&
                server.getStatus() != Status.FREE) {
            view.showProServerDialog(server);
        } else {
            VpnApplication.currentServer = server;
            VpnApplication.isServerSelected = true;
            view.connectByIp(server.getIp());
        }
    }

    @Override
    public void upgrade() {
        if (!isViewAttached()) {
            return;
        }
        view.launchPurchase();
    }
}
