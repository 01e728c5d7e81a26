/*
 * Screen operations the servers presenter calls to show results, loading state and pro prompts,
 * and to hand off connecting and purchasing.
 */
package com.valtavo.lib.serverlist;

import com.valtavo.lib.base.MvpView;
import com.valtavo.lib.data.pojo.Server;

import java.util.List;

public interface ServersView extends MvpView {

    void showServers(List<Server> servers);
    void setLoading(boolean loading);
    void showProServerDialog(Server server);
    void connectByIp(String ip);
    void launchPurchase();
}
