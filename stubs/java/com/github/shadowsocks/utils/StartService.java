// Stand-in for the Shadowsocks start contract, used with
// registerForActivityResult and launched with null. It asks for VPN permission (the system's
// VpnService consent screen) when it is not yet given; once permission is there it starts the
// selected profile through the core (Core.INSTANCE) and answers true, else false.
package com.github.shadowsocks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

import com.github.shadowsocks.Core;

public final class StartService extends ActivityResultContract<Void, Boolean> {

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
        if (VpnService.prepare(context) == null) {
            Core.INSTANCE.start();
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
            Core.INSTANCE.start();
            return true;
        }
        return false;
    }
}
