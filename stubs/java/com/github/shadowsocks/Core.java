// Stand-in for the Shadowsocks core (INSTANCE is its single instance). No tunnel is built: the
// core only keeps the service state and tells the registered connection callbacks
// (ShadowsocksConnection.Callback) on the main thread. switchProfile(id) selects the saved profile
// to run; starting it (done by the VPN permission contract StartService once permission is there)
// moves the state Connecting -> Connected; stopService() stops a running session (-> Stopped);
// with no tunnel to reload, reloadService() ends a running session the same way, so that the
// dashboard's next command starts from Stopped. While a session runs with a limit set through the
// service's setTimeLimit(limit), the time left counts down once a second (callback
// timeLeftUpdated) and the session stops when it reaches zero.
package com.github.shadowsocks;

import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.database.ProfileManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Core {

    public static final Core INSTANCE = new Core();

    private static final long TICK_MS = 1000;

    private final List<ShadowsocksConnection.Callback> callbacks = new CopyOnWriteArrayList<>();
    private final IShadowsocksService service = new Service();
    private BaseService.State state = BaseService.State.Idle;
    private long selectedId;
    private String profileName;
    private int session;
    private int countdown;
    private long limit = -1;
    private long timeLeft;

    private Core() {
    }

    /** Stops a running session. */
    public void stopService() {
        stop();
    }

    /** Selects the saved profile that the next start runs. */
    public void switchProfile(long id) {
        selectedId = id;
    }

    /** Ends a running session before a new command. */
    public void reloadService() {
        stop();
    }

    /** Starts the selected profile; called by the VPN permission contract (StartService). */
    public void start() {
        String name = ProfileManager.INSTANCE.getProfileName(selectedId);
        if (name == null) {
            setState(BaseService.State.Stopped, null, "no profile selected");
            return;
        }
        stop();
        final int current = ++session;
        profileName = name;
        setState(BaseService.State.Connecting, name, null);
        post(() -> {
            if (current == session && state == BaseService.State.Connecting) {
                setState(BaseService.State.Connected, profileName, null);
            }
        });
    }

    /** Registers a connection callback (ShadowsocksConnection). */
    public void addCallback(ShadowsocksConnection.Callback callback) {
        callbacks.add(callback);
    }

    /** Unregisters a connection callback (ShadowsocksConnection). */
    public void removeCallback(ShadowsocksConnection.Callback callback) {
        callbacks.remove(callback);
    }

    /** The service interface that a connection hands to its callback. */
    public IShadowsocksService service() {
        return service;
    }

    private boolean isRunning() {
        return state == BaseService.State.Connecting || state == BaseService.State.Connected;
    }

    private void stop() {
        if (isRunning()) {
            session++;
            countdown++;
            limit = -1;
            setState(BaseService.State.Stopped, profileName, null);
        }
    }

    private void setState(final BaseService.State newState, final String name, final String msg) {
        state = newState;
        post(() -> {
            for (ShadowsocksConnection.Callback callback : callbacks) {
                callback.stateChanged(newState, name, msg);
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
        for (ShadowsocksConnection.Callback callback : callbacks) {
            callback.timeLeftUpdated(timeLeft);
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

    private final class Service implements IShadowsocksService {

        @Override
        public int getState() {
            return state.ordinal();
        }

        @Override
        public void setTimeLimit(long newLimit) {
            limit = newLimit;
            final int current = ++countdown;
            if (newLimit >= 0) {
                timeLeft = newLimit;
                scheduleTick(current);
            }
        }

        @Override
        public void resetTimeLeft() {
            if (limit >= 0) {
                timeLeft = limit;
            }
        }
    }
}
