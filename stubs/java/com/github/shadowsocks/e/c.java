// Stand-in for the Shadowsocks service connection (renamed `e.c` by the app's callers).
// b(context, callback) binds: the callback is registered with the core (d_2.a_4) and gets the
// service through J on the main thread; c(context) unbinds; d(ms) sets how often traffic would be
// reported (none is, since no tunnel is built). The callback c.a receives H (state changed),
// J (service connected), c (service disconnected), x (service died), y0 (traffic) and
// D0 (time left, once a second while a session counts down).
package com.github.shadowsocks.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.bg.j_2;

public final class c {

    private final boolean listenForDeath;
    private long trafficTimeout;
    private a callback;

    public c(boolean listenForDeath) {
        this.listenForDeath = listenForDeath;
    }

    public void b(Context context, a callback) {
        if (this.callback != null) {
            com.github.shadowsocks.d_2.a_4.removeCallback(this.callback);
        }
        this.callback = callback;
        com.github.shadowsocks.d_2.a_4.addCallback(callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.callback == callback) {
                callback.J(com.github.shadowsocks.d_2.a_4.service());
            }
        });
    }

    public void c(Context context) {
        if (callback != null) {
            com.github.shadowsocks.d_2.a_4.removeCallback(callback);
            callback = null;
        }
    }

    public void d(long timeout) {
        this.trafficTimeout = timeout;
    }

    public interface a {

        void H(j_2 state, String profileName, String msg);

        void J(com.github.shadowsocks.e.a service);

        void c();

        void x();

        void y0(long txBytes, d_2 stats);

        void D0(long timeLeft);
    }
}
