// Stand-in for the member injector of OpenVPNService (renamed `o_2` by the app's callers), which
// the app's component (di/DaggerAppComponent) calls: a = the repository, b = the settings.
package de.blinkt.openvpn.core;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

public final class o_2 {

    private o_2() {
    }

    public static void a(OpenVPNService instance, Repository repository) {
        instance.repository = repository;
    }

    public static void b(OpenVPNService instance, SettingsPreferences settings) {
        instance.settings = settings;
    }
}
