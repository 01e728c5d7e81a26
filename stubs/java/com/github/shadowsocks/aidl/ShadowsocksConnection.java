// Stand-in for the Shadowsocks service connection. connect(context, callback) binds: the callback
// is registered with the core (Core.INSTANCE) and gets the service through onServiceConnected on
// the main thread; disconnect(context) unbinds; setBandwidthTimeout(ms) sets how often traffic
// would be reported (none is, since no tunnel is built). The callback also hears timeLeftUpdated,
// once a second while a session counts down.
package com.github.shadowsocks.aidl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;

public final class ShadowsocksConnection {

    private final boolean listenForDeath;
    private long trafficTimeout;
    private Callback callback;

    public ShadowsocksConnection(boolean listenForDeath) {
        this.listenForDeath = listenForDeath;
    }

    public void connect(Context context, Callback callback) {
        if (this.callback != null) {
            Core.INSTANCE.removeCallback(this.callback);
        }
        this.callback = callback;
        Core.INSTANCE.addCallback(callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.callback == callback) {
                callback.onServiceConnected(Core.INSTANCE.service());
            }
        });
    }

    public void disconnect(Context context) {
        if (callback != null) {
            Core.INSTANCE.removeCallback(callback);
            callback = null;
        }
    }

    public void setBandwidthTimeout(long timeout) {
        this.trafficTimeout = timeout;
    }

    public interface Callback {

        void stateChanged(BaseService.State state, String profileName, String msg);

        void onServiceConnected(IShadowsocksService service);

        void onServiceDisconnected();

        void onBinderDied();

        void trafficUpdated(long profileId, TrafficStats stats);

        void timeLeftUpdated(long timeLeft);
    }
}
