/*
 * Actions the settings screen sends to its presenter. Each setter takes the widget's new state.
 * attach and destroy come from Presenter.
 */
package com.valtavo.lib.settings;

import com.valtavo.lib.base.Presenter;
import com.valtavo.lib.data.pojo.Server;

public interface SettingsPresenter extends Presenter<SettingsView> {

    void selectServer(Server server);

    void setKillSwitch(boolean enabled);

    void refreshServers();

    void setBypassLan(boolean enabled);

    void setTcp(boolean enabled);

    void setUdp(boolean enabled);

    void setIpv6Enabled(boolean enabled);

    void setNightMode(boolean enabled);

    /**
     * true means manual server choice.
     */
    void setManualSelect(boolean enabled);

    void setAutoReconnect(boolean enabled);
}
