// Stand-in for the Shadowsocks start contract (renamed `i.h_2` by the app's callers), used with
// registerForActivityResult and launched with null. It asks for VPN permission (the system's
// VpnService consent screen) when it is not yet given; once permission is there it starts the
// selected profile through the core (d_2.a_4) and answers true, else false.
package com.github.shadowsocks.i;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

import com.github.shadowsocks.d_2;

public final class h_2 extends ActivityResultContract<Void, Boolean> {

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
        if (VpnService.prepare(context) == null) {
            d_2.a_4.start();
            return new SynchronousResult<>(true);
        }
        return null;
    }

    @Override
    public Intent createIntent(Context context, Void input) {
        return VpnService.prepare(context);
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            d_2.a_4.start();
            return true;
        }
        return false;
    }
}
