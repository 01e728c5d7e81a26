package com.valtavo.lib;

/**
 * The application under the name ServerListDialog uses.
 */
public final class App {

    public static VpnApplication getInstance() {
        return VpnApplication.instance;
    }
}
