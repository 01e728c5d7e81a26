package com.valtavo.lib.dashboard;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import de.blinkt.openvpn.R;

// The free session's time-left display on the dashboard: the `h: mm : ss` text, the dial angle
// (one degree per minute of a 6 h session), and which ticks are saved for the next session.
@RunWith(RobolectricTestRunner.class)
public class DashboardTimerRulesTest {

    @Test
    public void timeLeftIsFormattedMovesTheDialAndEveryFifthTickIsSaved() throws Exception {
        DashboardTestSupport.resetAppState();
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            NavigationActivity activity = AppTestSupport.startToNavigation().get();
            DashboardFragment dashboard = (DashboardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
            TextView timer = dashboard.getView().findViewById(R.id.timer_text);
            SettingsPreferences settings = new SettingsPreferences(activity, new Gson());

            // not connected: no text
            dashboard.showTimeLeft(3_723_000);
            assertEquals("", timer.getText().toString());

            VpnApplication.isVpnConnected = true;
            dashboard.onTimeLeftTick(3_723_000);
            assertEquals("1: 02 : 03", timer.getText().toString());
            assertEquals(3_723_000, settings.getLeftTime());
            dashboard.onTimeLeftTick(hms(1, 25, 7));
            assertEquals("1: 25 : 07", timer.getText().toString());
            dashboard.onTimeLeftTick(hms(0, 5, 30));
            assertEquals("0: 05 : 30", timer.getText().toString());
            dashboard.onTimeLeftTick(hms(2, 40, 15));
            assertEquals("2: 40 : 15", timer.getText().toString());
            // zero keeps the last text
            dashboard.onTimeLeftTick(0);
            assertEquals("2: 40 : 15", timer.getText().toString());
            assertEquals(3_723_000, settings.getLeftTime());
            // the sixth tick is saved again
            dashboard.onTimeLeftTick(hms(5, 0, 0));
            assertEquals("5: 00 : 00", timer.getText().toString());
            assertEquals(hms(5, 0, 0), settings.getLeftTime());
            assertEquals(60f, DashboardTestSupport.dialAngle(dashboard), 0f);
            // within the first minute of a 6 h session the dial stays where it is
            dashboard.showTimeLeft(hms(5, 59, 30));
            assertEquals(60f, DashboardTestSupport.dialAngle(dashboard), 0f);
            dashboard.showTimeLeft(hms(0, 30, 0));
            assertEquals(330f, DashboardTestSupport.dialAngle(dashboard), 0f);

            // the dial is a square of the smaller side the layout offers
            android.view.View dial = dashboard.getView().findViewById(R.id.timer_view);
            dial.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(470, android.view.View.MeasureSpec.AT_MOST));
            assertEquals(320, dial.getMeasuredWidth());
            assertEquals(320, dial.getMeasuredHeight());
        } finally {
            VpnApplication.isVpnConnected = false;
            stub.stop();
        }
    }

    private static long hms(long h, long m, long s) {
        return TimeUnit.HOURS.toMillis(h) + TimeUnit.MINUTES.toMillis(m) + TimeUnit.SECONDS.toMillis(s);
    }
}
