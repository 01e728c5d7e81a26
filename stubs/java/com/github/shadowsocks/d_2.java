// Stand-in for the Shadowsocks core (renamed `d_2` by the app's callers; `a_4` is its single
// instance). No tunnel is built: the core only keeps the service state and tells the registered
// connection callbacks (e.c.a) on the main thread. w(id) selects the saved profile to run;
// starting it (done by the VPN permission contract i.h_2 once permission is there) moves the state
// Connecting -> Connected; v() stops a running session (-> Stopped); x() ends a running session
// the same way, so that the dashboard's next command starts from Stopped. While a session runs
// with a limit set through the service's v5(limit), the time left counts down once a second
// (callback D0) and the session stops when it reaches zero.
package com.github.shadowsocks;

import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.bg.j_2;
import com.github.shadowsocks.database.h_2;
import com.github.shadowsocks.e.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class d_2 {

    public static final d_2 a_4 = new d_2();

    private static final long TICK_MS = 1000;

    private final List<c.a> callbacks = new CopyOnWriteArrayList<>();
    private final com.github.shadowsocks.e.a service = new Service();
    private j_2 state = j_2.Idle;
    private long selectedId;
    private String profileName;
    private int session;
    private int countdown;
    private long limit = -1;
    private long timeLeft;

    private d_2() {
    }

    /** Stops a running session. */
    public void v() {
        stop();
    }

    /** Selects the saved profile that the next start runs. */
    public void w(long id) {
        selectedId = id;
    }

    /** Ends a running session before a new command. */
    public void x() {
        stop();
    }

    /** Starts the selected profile; called by the VPN permission contract (i.h_2). */
    public void start() {
        String name = h_2.a_4.getProfileName(selectedId);
        if (name == null) {
            setState(j_2.Stopped, null, "no profile selected");
            return;
        }
        stop();
        final int current = ++session;
        profileName = name;
        setState(j_2.Connecting, name, null);
        post(() -> {
            if (current == session && state == j_2.Connecting) {
                setState(j_2.Connected, profileName, null);
            }
        });
    }

    /** Registers a connection callback (e.c). */
    public void addCallback(c.a callback) {
        callbacks.add(callback);
    }

    /** Unregisters a connection callback (e.c). */
    public void removeCallback(c.a callback) {
        callbacks.remove(callback);
    }

    /** The service interface that a connection hands to its callback. */
    public com.github.shadowsocks.e.a service() {
        return service;
    }

    private boolean isRunning() {
        return state == j_2.Connecting || state == j_2.Connected;
    }

    private void stop() {
        if (isRunning()) {
            session++;
            countdown++;
            limit = -1;
            setState(j_2.Stopped, profileName, null);
        }
    }

    private void setState(final j_2 newState, final String name, final String msg) {
        state = newState;
        post(() -> {
            for (c.a callback : callbacks) {
                callback.H(newState, name, msg);
            }
        });
    }

    private void scheduleTick(final int current) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> tick(current), TICK_MS);
    }

    private void tick(int current) {
        if (current != countdown || limit < 0 || !isRunning()) {
            return;
        }
        timeLeft = Math.max(0, timeLeft - TICK_MS);
        for (c.a callback : callbacks) {
            callback.D0(timeLeft);
        }
        if (timeLeft == 0) {
            stop();
        } else {
            scheduleTick(current);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private final class Service implements com.github.shadowsocks.e.a {

        @Override
        public int getState() {
            return state.ordinal();
        }

        @Override
        public void v5(long newLimit) {
            limit = newLimit;
            final int current = ++countdown;
            if (newLimit >= 0) {
                timeLeft = newLimit;
                scheduleTick(current);
            }
        }

        @Override
        public void m1() {
            if (limit >= 0) {
                timeLeft = limit;
            }
        }
    }
}
