// Stand-in for the OpenVPN start helper (renamed `q_2` by the app's callers). a(context, config,
// null, null) starts a connection from an OpenVPN config text: the config is handed to the
// profile manager (t) and OpenVPNService is started, which runs it. An empty config cannot be
// started and is refused with a RemoteException.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

public final class q_2 {

    private q_2() {
    }

    /** The two last arguments are left null by the dashboard and not used here. */
    public static void a(Context context, String config, String extra1, String extra2) throws RemoteException {
        if (TextUtils.isEmpty(config) || config.trim().isEmpty()) {
            throw new RemoteException("empty OpenVPN config");
        }
        t.setConnectedConfig(config);
        context.startService(new Intent(context, OpenVPNService.class).setAction(OpenVPNService.START_VPN));
    }
}
