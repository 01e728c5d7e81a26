/*
 * Drives the dashboard end to end under Robolectric, checking each path's visible result. Every
 * test resets app state, starts an ApiStubServer and launches to NavigationActivity through
 * open(). It then mostly taps views of the DashboardFragment held in R.id.content and asserts on
 * its text, toasts, dialogs, the app's Room database and static VpnApplication fields. Main-looper
 * work is run by hand: idle() after each click, idleFor for timed steps, and
 * AppTestSupport.idleUntil for conditions that wait on background work. Connection tests grant VPN
 * permission through ShadowVpnService, wait for the intent the app starts and deliver it to an
 * OpenVPNService controller themselves.
 */
package com.valtavo.lib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.room.Room;

import com.android.billingclient.api.StartUpPaidStore;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.removead.RemoveAdFragment;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.view.ServerListDialog;
import com.valtavo.stubs.api.ApiStubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.core.OpenVPNService;
import io.reactivex.schedulers.Schedulers;

// The dashboard's main paths, each from the launcher through NavigationActivity, the real
// component, Room and the stub API server.
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private ApiStubServer stub;
    /**
     * Both are set by open(); text() and click() read views from dashboard, so they need open() to
     * have run first.
     */
    private ActivityController<NavigationActivity> nav;
    private DashboardFragment dashboard;

    @Before
    public void setUp() throws Exception {
        DashboardTestSupport.resetAppState();
        stub = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The paid product is set through a static method of StartUpPaidStore, so clearing it
        // keeps a purchase set by one test, as in proSessionShowsNoTimeLimit, from making the next
        // launch PRO.
        StartUpPaidStore.setPaid(null);
        stub.stop();
    }

    private void open() throws Exception {
        // The dashboard is whatever fragment R.id.content holds after launch; the cast makes any
        // other fragment fail here.
        nav = AppTestSupport.startToNavigation();
        dashboard = (DashboardFragment) nav.get().getSupportFragmentManager().findFragmentById(R.id.content);
        String none = nav.get().getString(R.string.label_server_hint);
        // The server name shows the hint text until a server is chosen, so waiting up to 10000 ms
        // for any other text means the list has loaded and one server is shown.
        AppTestSupport.idleUntil(() -> !text(R.id.server_name_text).equals(none), 10000);
    }

    private String text(int id) {
        return ((TextView) dashboard.getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        dashboard.getView().findViewById(id).performClick();
        // Clicks often post work to the main looper; draining it here lets the caller assert
        // straight after the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Server> stored(int type) {
        // Opens a separate handle on the app's "vpn_db" database by name, reads the servers of one
        // type once and closes the handle in finally, giving a snapshot of what the app has
        // written so far.
        VpnDB db = Room.databaseBuilder(AppTestSupport.app(), VpnDB.class, "vpn_db").build();
        try {
            // blockingFirst takes only the first emission of the DAO's Flowable, run on an io
            // thread.
            return db.vpnDao().loadServersByType(type).subscribeOn(Schedulers.io()).blockingFirst();
        } finally {
            db.close();
        }
    }

    @Test
    public void serverListIsStoredAndChosenServerShows() throws Exception {
        open();
        // Frankfurt is the server shown after launch, and four rows are stored under type 0.
        assertEquals("Frankfurt", text(R.id.server_name_text));
        assertEquals(4, stored(0).size());
        assertNotNull(((android.widget.ImageView) dashboard.getView().findViewById(R.id.signal_image)).getDrawable());

        // Tapping the server row opens ServerListDialog; the test calls its selection callback
        // directly rather than tapping a list row.
        click(R.id.server_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServerListDialog);
        ServerListDialog list = (ServerListDialog) dialog;
        list.onServerSelected(find(list, "New York"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New York", text(R.id.server_name_text));

        // Berlin is PRO: instead of switching, ProServerDialog opens and the shown server stays
        // New York.
        list.onServerSelected(find(list, "Berlin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ProServerDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertEquals("New York", text(R.id.server_name_text));
    }

    /**
     * Linear search of the dialog's servers by name; a missing name fails the test with that name
     * as the message.
     */
    private static Server find(ServerListDialog list, String name) {
        for (Object o : list.servers) {
            if (((Server) o).getName().equals(name)) {
                return (Server) o;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void pingScanStoresPingsAndShowsFastestFreeServer() throws Exception {
        open();
        // The connect icon starts a ping scan, which counts as finished once a ping time is saved
        // in settings and no stored type-0 server still has ping 0.
        click(R.id.connect_icon);
        AppTestSupport.idleUntil(() -> new SettingsPreferences(AppTestSupport.app(), new Gson()).getPingTime() > 0, 10000);
        AppTestSupport.idleUntil(() -> {
            for (Server s : stored(0)) {
                if (s.getPing() == 0f) return false;
            }
            return true;
        }, 10000);
        Server fastest = null;
        // Recomputes the expected choice from the database: the FREE server with the lowest ping,
        // where strict < keeps the earlier of equal pings; every stored server must also have FAST
        // signal.
        for (Server s : stored(0)) {
            assertEquals(Signal.FAST, s.getSignal());
            if (s.getStatus() == Status.FREE && (fastest == null || s.getPing() < fastest.getPing())) fastest = s;
        }
        assertEquals(fastest.getName(), text(R.id.server_name_text));
        // Compared by IP because VpnApplication.currentServer need not be the same object as a row
        // read back from the database.
        assertEquals(fastest.getIp(), VpnApplication.currentServer.getIp());
    }

    @Test
    public void connectAndStopThroughOpenVpn() throws Exception {
        open();
        // A null prepare result means VPN permission is already granted, so the connect tap goes
        // on without a consent screen.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        // The service only runs a start command when the test delivers the app's intent to this
        // controller below.
        ServiceController<OpenVPNService> service = AppTestSupport.bindableVpnService();
        click(R.id.idle_layout);
        // the connecting state shows 150 ms after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Waits for the service intent the app started and hands it to the controller, standing in
        // for the system's startService delivery.
        Intent start = DashboardTestSupport.awaitStartedService();
        service.withIntent(start).startCommand(0, 1);
        AppTestSupport.idleUntil(() -> text(R.id.connect_button).equals("On / Off"), 10000);
        // Frankfurt is the server chosen at launch, hence the toast text; the OpenVPN radio stays
        // disabled while connected.
        assertEquals("Connected to Frankfurt", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.getView().findViewById(R.id.protocol_openvpn_radio).isEnabled());
        // The status line changes to the server's IP within 5000 ms of connecting.
        AppTestSupport.idleUntil(() -> text(R.id.status_text).equals("127.0.0.2"), 5000);

        // Tapping the overlay while connected disconnects: the protocol radio is enabled again,
        // the idle layout shows and getManagement() returns null.
        click(R.id.connecting_overlay);
        assertTrue(dashboard.getView().findViewById(R.id.protocol_openvpn_radio).isEnabled());
        assertEquals(View.VISIBLE, dashboard.getView().findViewById(R.id.idle_layout).getVisibility());
        assertNull(service.get().getManagement());
    }

    @Test
    public void protocolRadioSwitchesToShadowsocksWhichConnectsAndStops() throws Exception {
        open();
        // Only the controller's creation is needed; this protocol reaches the connected state
        // without the test delivering a start intent.
        AppTestSupport.bindableVpnService();
        // Switching to Shadowsocks loads its list: three type-1 rows and one type-2 row, a server
        // the other list also has, after which Chicago is chosen.
        click(R.id.protocol_shadowsocks_radio);
        AppTestSupport.idleUntil(() -> stored(1).size() == 3 && stored(2).size() == 1, 10000);
        AppTestSupport.idleUntil(() -> text(R.id.server_name_text).equals("Chicago"), 10000);

        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        click(R.id.idle_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppTestSupport.idleUntil(() -> VpnApplication.isVpnConnected, 10000);
        assertEquals("On / Off", text(R.id.connect_button));
        assertEquals("Connected to Chicago", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.6", text(R.id.status_text));
        assertFalse(dashboard.getView().findViewById(R.id.protocol_openvpn_radio).isEnabled());

        // Disconnecting re-enables the OpenVPN radio within 5000 ms and clears isVpnConnected.
        click(R.id.connecting_overlay);
        AppTestSupport.idleUntil(() -> dashboard.getView().findViewById(R.id.protocol_openvpn_radio).isEnabled(), 5000);
        assertFalse(VpnApplication.isVpnConnected);
    }

    @Test
    public void freeSessionTimerTicksAndResetRestartsIt() throws Exception {
        open();
        connectOpenVpn();

        // Two seconds of ticks move the countdown below one hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // one hour for a first FREE session, counted down once a second
        AppTestSupport.idleUntil(() -> text(R.id.timer_text).matches("0: 59 : 5\\d"), 5000);
        // the dial has moved by the 300 minutes of a 6 h session that are not left
        assertEquals(300f, DashboardTestSupport.dialAngle(dashboard), 0f);

        SettingsPreferences settings = new SettingsPreferences(AppTestSupport.app(), new Gson());
        // With the last ad 44.5 s ago, the reset tap only shows a toast asking to wait 75 s more.
        settings.setAdsTime(System.currentTimeMillis() - 44_500);
        click(R.id.reset_button);
        assertEquals("Please wait 75 sec", ShadowToast.getTextOfLatestToast());

        // each rewarded reset, the cooldown passed since the one before, restarts the countdown
        for (int reward = 0; reward < 2; reward++) {
            // Three seconds of ticks first, so the later "1: 00 : 00" shows a restart, not an
            // untouched start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            AppTestSupport.idleUntil(() -> text(R.id.timer_text).matches("0: 59 : 5\\d"), 5000);
            // 121 s since the last ad is past the wait, so the tap opens a confirm dialog instead
            // of a toast.
            settings.setAdsTime(System.currentTimeMillis() - 121_000);
            click(R.id.reset_button);
            // The latest dialog is an AlertDialog; pressing its positive button takes the reward,
            // after which the timer text returns to one full hour.
            android.app.Dialog confirm = ShadowDialog.getLatestDialog();
            ((androidx.appcompat.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppTestSupport.idleUntil(() -> text(R.id.timer_text).equals("1: 00 : 00"), 5000);
        }
    }

    // A FREE user picks the PRO server Berlin from the server list: ProServerDialog opens.
    private Dialog openProServerDialog() throws Exception {
        open();
        click(R.id.server_layout);
        ServerListDialog list = (ServerListDialog) ShadowDialog.getLatestDialog();
        list.onServerSelected(find(list, "Berlin"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pro = ShadowDialog.getLatestDialog();
        assertEquals("ProServerDialog", pro.getClass().getSimpleName());
        // titled with the subscription's price that billing gave at start-up
        assertEquals("29.99 USD", ((TextView) pro.findViewById(R.id.dialog_title)).getText().toString());
        return pro;
    }

    @Test
    public void proServerDialogRewardedAdThenConnectsToTheProServer() throws Exception {
        Dialog pro = openProServerDialog();
        // Controller and permission are set before the ad so the connect that follows the reward
        // can go through.
        ServiceController<OpenVPNService> service = AppTestSupport.bindableVpnService();
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        View watchAd = pro.findViewById(R.id.dialog_watch_ad_button);
        assertEquals(View.VISIBLE, watchAd.getVisibility());

        // The rewarded ad completes within the click's looper work: the dialog closes and one
        // reward is counted in settings.
        watchAd.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pro.isShowing());
        assertEquals(1L, new SettingsPreferences(AppTestSupport.app(), new Gson()).getRewardCount());
        // The dashboard is looked up again in R.id.content before its views are read, and 500 ms
        // of looper time pass before the start intent is awaited.
        dashboard = (DashboardFragment) nav.get().getSupportFragmentManager().findFragmentById(R.id.content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        service.withIntent(DashboardTestSupport.awaitStartedService()).startCommand(0, 1);
        AppTestSupport.idleUntil(() -> text(R.id.connect_button).equals("On / Off"), 10000);
        // After the reward this FREE user is connected to Berlin, the PRO server, whose IP is
        // 127.0.0.3.
        assertEquals("Connected to Berlin", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.3", text(R.id.status_text));

        // the server can't be cleared while connected, and stays chosen
        click(R.id.clear_server_layout);
        assertEquals(nav.get().getString(R.string.msg_disconnect_before_change), ShadowToast.getTextOfLatestToast());
        assertEquals("Berlin", VpnApplication.currentServer.getName());
    }

    @Test
    public void proServerDialogRemoveAdsOpensTheScreenAndStartsTheLifetimePurchase() throws Exception {
        Dialog pro = openProServerDialog();
        AppTestSupport.bindableVpnService();
        // the store holds another product, so the purchase flow ends as paid with the product asked
        String other = nav.get().getString(R.string.sku_monthly);
        StartUpPaidStore.setPaid(other);

        // Remove Ads closes the dialog and puts RemoveAdFragment in R.id.content, whose title
        // shows in title_text_view.
        pro.findViewById(R.id.dialog_remove_ads_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pro.isShowing());
        assertTrue(nav.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof RemoveAdFragment);
        assertEquals(nav.get().getString(R.string.title_remove_ads),
                ((TextView) nav.get().findViewById(R.id.title_text_view)).getText().toString());
        // Right after the click the store still reports only the product set above.
        assertEquals(other, StartUpPaidStore.paidSku());

        // Within 500 ms the purchase flow asks for sku_subscription, which the store then reports
        // as paid; the app records PRO and starts SplashActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(nav.get().getString(R.string.sku_subscription), StartUpPaidStore.paidSku());
        ServerPreferences status = new ServerPreferences(AppTestSupport.app());
        AppTestSupport.idleUntil(() -> status.getSubscriptionStatus() == Status.PRO, 5000);
        Intent next = shadowOf(nav.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void proServerDialogLinkOpensTheProPage() throws Exception {
        Dialog pro = openProServerDialog();
        // Clearing earlier starts leaves the link's intent as the next started activity.
        shadowOf(nav.get()).clearNextStartedActivities();

        pro.findViewById(R.id.dialog_link_button).performClick();
        assertFalse(pro.isShowing());
        Intent link = shadowOf(nav.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(nav.get().getString(R.string.pro_server_link), link.getDataString());
    }

    @Test
    public void configTheApiHasNoAnswerForShowsTheErrorState() throws Exception {
        // the stored list, fresh today, holds a server the stub API has no config for
        Server gone = new Server("Oslo", Status.FREE, Signal.HIGH, "http://127.0.0.1/f.png", "127.0.0.99", null);
        // Writes straight to the app's "vpn_db" before launch through a separate handle, closed in
        // finally.
        VpnDB db = Room.databaseBuilder(AppTestSupport.app(), VpnDB.class, "vpn_db").build();
        try {
            io.reactivex.Completable.fromAction(() -> db.vpnDao().insert(Arrays.asList(gone)))
                    .subscribeOn(Schedulers.io()).blockingAwait();
        } finally {
            db.close();
        }
        // A load time of now lets open() show Oslo from the database.
        new ServerPreferences(AppTestSupport.app()).setLastLoadTime(System.currentTimeMillis(), false);
        open();
        assertEquals("Oslo", text(R.id.server_name_text));
        AppTestSupport.bindableVpnService();
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);

        // Connecting to Oslo ends in the msg_try_again toast, with no connection, an empty timer
        // and the connect button not in its connected text.
        click(R.id.idle_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String tryAgain = nav.get().getString(R.string.msg_try_again);
        AppTestSupport.idleUntil(() -> tryAgain.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(VpnApplication.isVpnConnected);
        assertEquals("", text(R.id.timer_text));
        assertFalse(text(R.id.connect_button).equals("On / Off"));
        // Drains every service start the app made and checks none carried the START_VPN action.
        Intent started;
        while ((started = shadowOf(AppTestSupport.app()).getNextStartedService()) != null) {
            assertFalse("de.blinkt.openvpn.START_VPN".equals(started.getAction()));
        }
    }

    @Test
    public void proSessionShowsNoTimeLimit() throws Exception {
        // Setting the paid product before open() makes the launch record PRO, checked before
        // connecting.
        StartUpPaidStore.setPaid(AppTestSupport.app().getString(R.string.sku_subscription));
        open();
        assertEquals(Status.PRO, new ServerPreferences(AppTestSupport.app()).getSubscriptionStatus());
        connectOpenVpn();

        // Three seconds would change a FREE countdown; for PRO the timer stays empty, timer and
        // reset are invisible and the dial stays at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", text(R.id.timer_text));
        assertEquals(View.INVISIBLE, dashboard.getView().findViewById(R.id.timer_text).getVisibility());
        assertEquals(View.INVISIBLE, dashboard.getView().findViewById(R.id.reset_button).getVisibility());
        assertEquals(0f, DashboardTestSupport.dialAngle(dashboard), 0f);
    }

    /**
     * assertNull is not statically imported above, so this delegates to JUnit's.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }

    // Connect tap with VPN permission granted, the OpenVPN stand-in started, up to the connected state.
    private ServiceController<OpenVPNService> connectOpenVpn() throws Exception {
        // Returns the controller; both callers only need the connected state it waits for.
        ServiceController<OpenVPNService> service = AppTestSupport.bindableVpnService();
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        click(R.id.idle_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The intent the app started is delivered to the controller, as in
        // connectAndStopThroughOpenVpn.
        service.withIntent(DashboardTestSupport.awaitStartedService()).startCommand(0, 1);
        AppTestSupport.idleUntil(() -> text(R.id.connect_button).equals("On / Off"), 10000);
        return service;
    }
}
