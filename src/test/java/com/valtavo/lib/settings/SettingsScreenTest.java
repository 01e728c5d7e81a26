/*
 * Checks that SettingsFragment shows and writes the values of SettingsPreferences. Each test
 * launches NavigationActivity against the API stub server, uses its own SettingsPreferences on
 * that activity to store or read values, opens the tab through premium_button and clicks its
 * views. Several views map to preferences with other names: killSwitchCheck to startVpn, ipv6Check
 * to disconnectNotify, autoReconnectCheck to sortByPing, bypassLanCheck to groupByCountry,
 * tcpRadio and udpRadio to pingServer and findMinClientsServer, and nightModeCheck to the eng
 * flag. tearDown resets the process-wide night mode that the theme radios change.
 */
package com.valtavo.lib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.view.ServerListDialog;
import com.valtavo.stubs.api.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.blinkt.openvpn.R;

// The settings screen from the drawer; its exclusive pairs, server choice, theme and modes.
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private ApiStubServer stub;
    /**
     * Holds the launched activity; the night-mode test compares controller.get() with an earlier
     * instance to see whether it was replaced.
     */
    private ActivityController<NavigationActivity> controller;
    private SettingsPreferences prefs;

    @Before
    public void setUp() throws Exception {
        stub = AppTestSupport.startServer();
        controller = AppTestSupport.startToDrawer();
        prefs = new SettingsPreferences(controller.get(), new Gson());
    }

    @After
    public void tearDown() {
        stub.stop();
        // The default night mode is static for the whole process, so without this reset a theme
        // click would carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private SettingsFragment openSettings() {
        // Idling the looper lets the fragment transaction run before the content container is
        // read.
        controller.get().findViewById(R.id.premium_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void settingsTabShowsStoredValuesAndSavesChanges() {
        // Values are stored before the screen opens, so the asserts below test what the fragment
        // reads when it sets up its views.
        prefs.setStartVpn(true);
        prefs.setDisconnectNotify(true);
        prefs.setSortByPing(true);
        prefs.setPingServer(true);
        prefs.setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
        SettingsFragment screen = openSettings();

        // Each check reflects one stored flag: startVpn here, then disconnectNotify, sortByPing
        // and pingServer; bypassLanCheck stays off because group-by-country was not set.
        assertTrue(screen.killSwitchCheck.isChecked());
        assertTrue(screen.ipv6Check.isChecked());
        assertTrue(screen.autoReconnectCheck.isChecked());
        assertFalse(screen.bypassLanCheck.isChecked());
        assertTrue(screen.tcpRadio.isChecked());
        assertFalse(screen.udpRadio.isChecked());
        // With no protocol stored, manual select is checked; the last test ties manual to the
        // value 0.
        assertTrue(screen.manualSelectRadio.isChecked());
        assertEquals(R.id.theme_light_radio, screen.themeGroup.getCheckedRadioButtonId());

        // Clicking a checked box unchecks it and the change is stored at once, with no separate
        // save step.
        screen.killSwitchCheck.performClick();
        screen.ipv6Check.performClick();
        assertFalse(prefs.isStartVpn());
        assertFalse(prefs.isDisconnectNotify());

        // The fragment has no field for the dark radio, so it is found in the view tree; the
        // choice is stored and applied to AppCompatDelegate by the same click.
        screen.getView().findViewById(R.id.theme_dark_radio).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        screen.systemThemeRadio.performClick();
        // Follow-system is stored as 0, not as the constant's own value of -1, yet the delegate
        // receives MODE_NIGHT_FOLLOW_SYSTEM.
        assertEquals(0, prefs.getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void groupByCountryAndSortByPingExcludeEachOther() {
        prefs.setSortByPing(true);
        SettingsFragment screen = openSettings();
        // Turning grouping on clears sortByPing and unchecks its box; the click below does the
        // same the other way round.
        screen.bypassLanCheck.performClick();
        assertTrue(prefs.isGroupByCountry());
        assertFalse(prefs.isSortByPing());
        assertFalse(screen.autoReconnectCheck.isChecked());

        screen.autoReconnectCheck.performClick();
        assertTrue(prefs.isSortByPing());
        assertFalse(prefs.isGroupByCountry());
        assertFalse(screen.bypassLanCheck.isChecked());
    }

    @Test
    public void tcpAndUdpExcludeEachOther() {
        SettingsFragment screen = openSettings();
        // Each radio sets its own flag, clears the other one and unchecks the other radio.
        screen.tcpRadio.performClick();
        assertTrue(prefs.isPingServer());
        assertFalse(prefs.isFindMinClientsServer());

        screen.udpRadio.performClick();
        assertTrue(prefs.isFindMinClientsServer());
        assertFalse(prefs.isPingServer());
        assertFalse(screen.tcpRadio.isChecked());

        screen.tcpRadio.performClick();
        assertTrue(prefs.isPingServer());
        assertFalse(prefs.isFindMinClientsServer());
        assertFalse(screen.udpRadio.isChecked());
    }

    @Test
    public void choosingAServerInTheDialogSavesItAndClearsBothProtocols() throws Exception {
        // Starts from UDP so the test can see that choosing a server clears it.
        prefs.setFindMinClientsServer(true);
        // no server saved yet when the screen opens (once the dashboard has shown its server)
        TextView shown = controller.get().findViewById(R.id.server_name_text);
        String hint = controller.get().getString(R.string.label_server_hint);
        // The dashboard saves its own server, so the stored server is cleared only after its name
        // has replaced the hint; cleared earlier, the dashboard's save could land after it.
        AppTestSupport.idleUntil(() -> !hint.equals(shown.getText().toString()), 20000);
        prefs.saveServer(null);
        SettingsFragment screen = openSettings();
        assertTrue(screen.udpRadio.isChecked());
        // the list loads from the database; the dialog opens once it holds servers
        AppTestSupport.idleUntil(() -> {
            // A click before the list has loaded opens nothing, so the click is repeated on each
            // poll until one opens the dialog.
            screen.refreshRow.performClick();
            return ShadowDialog.getLatestDialog() instanceof ServerListDialog;
        }, 20000);
        ServerListDialog dialog = (ServerListDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dialog.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        dialog.recyclerView.layout(0, 0, 320, 2000);
        // a FREE user is offered the FREE servers only
        assertEquals(2, dialog.recyclerView.getAdapter().getItemCount());
        // Picks the second of the two FREE rows; its name is read before the click because the
        // asserts compare against it.
        View row = dialog.recyclerView.getChildAt(1);
        String name = ((TextView) row.findViewById(R.id.server_name)).getText().toString();
        row.performClick();

        assertEquals(name, prefs.getServer().getName());
        assertEquals(name, screen.serverNameText.getText().toString());
        // Choosing a server by hand clears both automatic choices, findMinClientsServer and
        // pingServer, and unchecks both radios.
        assertFalse(prefs.isFindMinClientsServer());
        assertFalse(prefs.isPingServer());
        assertFalse(screen.udpRadio.isChecked());
        assertFalse(screen.tcpRadio.isChecked());

        // the protocol radio reloads the list; the chosen server stays shown
        screen.autoSelectRadio.performClick();
        // The reload is not finished by one idle, so the looper is idled 20 times with 20 ms
        // sleeps (about 400 ms) before the test checks that the chosen name was not overwritten.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(name, screen.serverNameText.getText().toString());
    }

    @Test
    public void serverListThatCannotLoadShowsTryAgain() throws Exception {
        // Waits for the first list load to record its time, then stops the server and resets that
        // time to 0, so opening the tab must load again and fail.
        com.valtavo.lib.ServerPreferences times = new com.valtavo.lib.ServerPreferences(controller.get());
        AppTestSupport.idleUntil(() -> times.getLastLoadTime(false) > 0, 20000);
        stub.stop();
        times.setLastLoadTime(0, false);
        openSettings();
        String tryAgain = controller.get().getString(R.string.msg_try_again);
        // The failed load is seen only as the msg_try_again toast.
        AppTestSupport.idleUntil(() -> tryAgain.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void autoAndManualSelectSaveTheProtocolAndReloadServers() {
        SettingsFragment screen = openSettings();
        assertTrue(screen.manualSelectRadio.isChecked());
        screen.autoSelectRadio.performClick();
        // Auto select stores protocol 1 and manual stores 0; each radio unchecks the other.
        assertEquals(1, prefs.getSelectedProtocol());
        assertFalse(screen.manualSelectRadio.isChecked());
        screen.manualSelectRadio.performClick();
        assertEquals(0, prefs.getSelectedProtocol());
        assertFalse(screen.autoSelectRadio.isChecked());
    }

    @Test
    public void nightModeSavesAndRecreatesTheScreen() {
        SettingsFragment screen = openSettings();
        NavigationActivity before = controller.get();
        screen.nightModeCheck.performClick();
        assertTrue(prefs.isEng());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, any of three signs counts as a recreated screen: the held activity is
        // finishing, destroyed, or no longer the controller's activity.
        assertTrue(before.isFinishing() || before.isDestroyed() || controller.get() != before);
    }
}
