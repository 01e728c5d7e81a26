// Stand-in for the OpenVPN profile manager. It holds the config text of the connection that
// OpenVpnApi.startVpn started, which OpenVPNService runs when it is started;
// setConntectedVpnProfileDisconnected(context) (the library's spelling) marks that connection as
// ended, so that a later start of the service runs nothing.
package de.blinkt.openvpn.core;

import android.content.Context;

public final class ProfileManager {

    private static volatile String connectedConfig;

    private ProfileManager() {
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        connectedConfig = null;
    }

    static void setConnectedConfig(String config) {
        connectedConfig = config;
    }

    static String getConnectedConfig() {
        return connectedConfig;
    }
}
