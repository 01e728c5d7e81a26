// Stand-in for the member injector of OpenVPNService, which the app's component
// (di/DaggerAppComponent) calls.
package de.blinkt.openvpn.core;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

public final class OpenVPNService_MembersInjector {

    private OpenVPNService_MembersInjector() {
    }

    public static void injectRepository(OpenVPNService instance, Repository repository) {
        instance.repository = repository;
    }

    public static void injectSettings(OpenVPNService instance, SettingsPreferences settings) {
        instance.settings = settings;
    }
}
