// Stand-in for the OpenVPN service (de.blinkt.openvpn.core.OpenVPNService), an android.net
// VpnService declared in the manifest and injected by the app's component (the repository and
// the settings). No tunnel is built. Started after OpenVpnApi.startVpn, it runs the config held by
// the profile manager: the status listeners (VpnStatus) hear connecting, then connected (also published
// as the VPN state through EventSubjects). While a FREE
// session is up, the time left is published once a second through EventSubjects, counting down
// from the limit the dashboard computes (the saved time left, at least one hour, and one hour when
// it was saved more than a day ago); each rewarded ad (a time reset requested through EventSubjects, which the
// tick clears) starts it again from that limit, and at zero the session ends. PRO sessions have no limit.
// Other start requests (the notification actions) start nothing: no notification is shown here.
// Bound with the action START_SERVICE it returns its LocalBinder. stopCountdown() stops the
// countdown; getManagement() is the running connection's management (null when none), whose
// stopVPN(replace) stops it; onRevoke() stops it too. A stopped session reports not connected.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valtavo.lib.EventSubjects;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.CalendarUtils;

import dagger.android.AndroidInjection;

import java.util.concurrent.TimeUnit;

public class OpenVPNService extends VpnService {

    private static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    /** The start action that OpenVpnApi sends; other starts (e.g. "clear_notification") start nothing. */
    static final String START_VPN = "de.blinkt.openvpn.START_VPN";

    private static final long TICK_MS = 1000;
    private static final long MIN_LIMIT_MS = TimeUnit.HOURS.toMillis(1);

    Repository repository;
    SettingsPreferences settings;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private Management management;
    private long limit;
    private long timeLeft;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && START_VPN.equals(intent.getAction()) && ProfileManager.getConnectedConfig() != null) {
            startSession();
        }
        return START_NOT_STICKY;
    }

    /** Stops the countdown of a FREE session. */
    public void stopCountdown() {
        handler.removeCallbacks(tick);
    }

    /** The running connection's management, or null when none runs. */
    public OpenVPNManagement getManagement() {
        return management;
    }

    @Override
    public void onRevoke() {
        endSession();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    private void startSession() {
        handler.removeCallbacks(tick);
        final Management current = new Management();
        management = current;
        VpnStatus.report("CONNECTING", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING);
        handler.post(() -> {
            if (management == current) {
                VpnStatus.report("CONNECTED", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
                EventSubjects.setVpnState(true);
                startCountdown();
            }
        });
    }

    private void endSession() {
        handler.removeCallbacks(tick);
        if (management != null) {
            management = null;
            VpnStatus.report("NOTCONNECTED", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        }
    }

    private void startCountdown() {
        if (repository.loadSubscriptionStatus() == Status.PRO) {
            return;
        }
        long saved = settings.getLeftTime();
        limit = saved > MIN_LIMIT_MS ? saved : MIN_LIMIT_MS;
        if (CalendarUtils.isOlderThanOneDay(settings.getTimeSaveTime())) {
            limit = MIN_LIMIT_MS;
        }
        timeLeft = limit;
        handler.postDelayed(tick, TICK_MS);
    }

    private void tick() {
        if (management == null) {
            return;
        }
        // a requested reset means a rewarded ad was watched: the countdown starts again, once per reward
        if (EventSubjects.isTimeResetRequested()) {
            EventSubjects.setTimeResetRequested(false);
            timeLeft = limit;
        } else {
            timeLeft = Math.max(0, timeLeft - TICK_MS);
        }
        EventSubjects.setTimeLeft(timeLeft);
        if (timeLeft == 0) {
            endSession();
            stopSelf();
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** The local binder handed to the dashboard. */
    public class LocalBinder extends Binder {

        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    private final class Management implements OpenVPNManagement {

        @Override
        public void stopVPN(boolean replaceConnection) {
            if (management == this) {
                endSession();
                stopSelf();
            }
        }
    }
}
