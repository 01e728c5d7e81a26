/*
 * Screen operations the presenter calls to show stored settings, the current server and the server
 * list. Each setter only updates a widget.
 */
package com.valtavo.lib.settings;

import com.valtavo.lib.base.MvpView;
import com.valtavo.lib.data.pojo.Server;

import java.util.List;

public interface SettingsView extends MvpView {

    void showServer(Server selectedServer);

    void showServerList(List<Server> servers);

    void setKillSwitch(boolean isKillSwitchEnabled);

    void setAutoReconnect(boolean isAutoReconnectEnabled);

    /**
     * true means the server is chosen automatically; the fragment then also unchecks both protocol
     * radios.
     */
    void updateLabelColors(boolean serverAutoSelected);

    void setUdp(boolean enabled);

    void setTcp(boolean enabled);

    void setBypassLan(boolean enabled);

    void setIpv6Enabled(boolean enabled);

    void setNightMode(boolean enabled);

    void setManualSelect(boolean enabled);
}
