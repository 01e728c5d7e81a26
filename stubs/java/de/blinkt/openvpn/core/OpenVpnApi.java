// Stand-in for the OpenVPN start helper. startVpn(context, config, null, null) starts a connection
// from an OpenVPN config text: the config is handed to the profile manager (ProfileManager) and
// OpenVPNService is started, which runs it. An empty config cannot be
// started and is refused with a RemoteException.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

public final class OpenVpnApi {

    private OpenVpnApi() {
    }

    /** The two last arguments are left null by the dashboard and not used here. */
    public static void startVpn(Context context, String config, String userName, String password) throws RemoteException {
        if (TextUtils.isEmpty(config) || config.trim().isEmpty()) {
            throw new RemoteException("empty OpenVPN config");
        }
        ProfileManager.setConnectedConfig(config);
        context.startService(new Intent(context, OpenVPNService.class).setAction(OpenVPNService.START_VPN));
    }
}
