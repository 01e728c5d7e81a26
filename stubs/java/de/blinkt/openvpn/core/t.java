// Stand-in for the OpenVPN profile manager (renamed `t` by the app's callers). It holds the
// config text of the connection that q_2.a started, which OpenVPNService runs when it is started;
// i(context) marks that connection as ended, so that a later start of the service runs nothing.
package de.blinkt.openvpn.core;

import android.content.Context;

public final class t {

    private static volatile String connectedConfig;

    private t() {
    }

    public static void i(Context context) {
        connectedConfig = null;
    }

    static void setConnectedConfig(String config) {
        connectedConfig = config;
    }

    static String getConnectedConfig() {
        return connectedConfig;
    }
}
