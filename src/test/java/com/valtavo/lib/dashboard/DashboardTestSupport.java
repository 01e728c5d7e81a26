/*
 * Gives the dashboard tests three shared steps. It puts the application's static session fields
 * back to their start values and reads the dial's last target angle through reflection. It also
 * waits until a VPN start request has been recorded. A test calls resetAppState before starting
 * the app, because those static fields survive from the previous test in the same sandbox.
 */
package com.valtavo.lib.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.VpnApplication;



// Steps shared by the dashboard tests.
final class DashboardTestSupport {

    /**
     * Only static helpers live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private DashboardTestSupport() {
    }

    // The app keeps its session state in static fields, which outlive one test in the same sandbox.
    static void resetAppState() {
        // Three flags start true (auto-connect armed, banner, ping) and everything else is cleared
        // or nulled, so a test that needs another value sets it after this call.
        VpnApplication.currentServer = null;
        VpnApplication.pendingServerIp = "";
        VpnApplication.isVpnConnected = false;
        VpnApplication.isDisconnectRequested = false;
        VpnApplication.isServerSelected = false;
        VpnApplication.isAutoConnectArmed = true;
        VpnApplication.isBannerEnabled = true;
        VpnApplication.isPingEnabled = true;
        VpnApplication.isNotificationShown = false;
        VpnApplication.isSortEnabled = false;
        VpnApplication.isTrialActive = false;
        VpnApplication.hasRetriedRequest = false;
        VpnApplication.isServersLoaded = false;
        VpnApplication.rewardedAd = null;
        VpnApplication.interstitialAd = null;
    }


    // The angle the dashboard's dial was last set to.
    static float dialAngle(DashboardFragment dashboard) throws Exception {
        // targetAngle is private to CircleTimerView and is read from the view with id timer_view;
        // renaming that field makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field target = com.valtavo.lib.view.CircleTimerView.class.getDeclaredField("targetAngle");
        target.setAccessible(true);
        return target.getFloat(dashboard.getView().findViewById(de.blinkt.openvpn.R.id.timer_view));
    }

    /**
     * Each poll pulls the next recorded service start, and any start whose action is not START_VPN
     * is consumed and dropped. The one-element array lets the lambda hand the matching intent back
     * out.
     */
    static Intent awaitStartedService() throws InterruptedException {
        Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(AppTestSupport.app()).getNextStartedService()) != null
                && "de.blinkt.openvpn.START_VPN".equals(started[0].getAction()), 10000);
        return started[0];
    }
}
