/*
 * Presenter contract for the servers screen, adding server selection and upgrade requests to
 * Presenter<ServersView>.
 */
package com.valtavo.lib.serverlist;

import com.valtavo.lib.base.Presenter;
import com.valtavo.lib.data.pojo.Server;

public interface ServersPresenter extends Presenter<ServersView> {
    void selectServer(Server server);
    void upgrade();
}
