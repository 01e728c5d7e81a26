/*
 * Tests DashboardPresenterImpl and RepositoryImpl away from the UI. The presenter gets a
 * Repository built with java.lang.reflect.Proxy that returns a fixed list, a one-line config and
 * ad settings that never arrive. It also gets a ServerPinger answering from an IP-to-ping map and
 * a DashboardView proxy that records each call's method name and arguments into viewCalls and
 * lastArgs. RepositoryImpl gets an in-memory Room database and an ApiService proxy serving
 * per-path lists from served, with every path asked for kept in requested. idle() gives background
 * work time by alternating main-looper runs with short sleeps.
 */
package com.valtavo.lib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.support.ServerPinger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

// The rules under the dashboard's jobs: fastest-server choice with the zero-ping retries, the
// once-a-day list refresh with the type-2 merge of both protocols' lists, and the rate-us /
// interstitial counter of received configs.
@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {

    private final Context context = AppTestSupport.app();
    private final SettingsPreferences settings = new SettingsPreferences(context, new Gson());
    /**
     * Names of view methods called, in order; tests clear it after setup so only the step under
     * test is checked.
     */
    private final List<String> viewCalls = new ArrayList<>();
    /**
     * Arguments of the latest call to each view method, by method name.
     */
    private final Map<String, Object[]> lastArgs = new HashMap<>();
    /**
     * Copies of servers passed to updatePing, with the ping each had then; a server updated twice
     * appears twice.
     */
    private final List<Server> storedPings = new ArrayList<>();
    /**
     * Set only by repository(); closed in tearDown when a test created it.
     */
    private VpnDB db;

    @Before
    public void setUp() {
        DashboardTestSupport.resetAppState();
    }

    @After
    public void tearDown() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Every test server starts with Signal.HIGH and the same icon URL; only name, status and IP
     * vary.
     */
    private static Server server(String name, Status status, String ip) {
        return new Server(name, status, Signal.HIGH, "http://127.0.0.1/f.png", ip, null);
    }

    /**
     * The proxy answers every call with null, so the presenter's view calls are only recorded.
     */
    private DashboardView recordingView() {
        return (DashboardView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DashboardView.class},
                (proxy, method, args) -> {
                    viewCalls.add(method.getName());
                    lastArgs.put(method.getName(), args);
                    return null;
                });
    }

    /**
     * Every subscription status is FREE; methods not listed return null.
     */
    private Repository fakeRepository(List<Server> list) {
        return (Repository) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Repository.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "loadSubscriptionStatus": return Status.FREE;
                        case "loadServerList": return Flowable.just(list);
                        case "loadServerConfig": return Single.just("client\n");
                        // Single.never() never emits, so no ad settings reach the presenter from
                        // the repository.
                        case "loadAdSettings": return Single.never();
                        case "updatePing":
                            // Stores copies rather than the objects, so later changes to the
                            // scanned servers don't alter what was recorded.
                            for (Server s : (List<Server>) args[0]) {
                                storedPings.add(server(s.getName(), s.getStatus(), s.getIp()));
                                storedPings.get(storedPings.size() - 1).setPing(s.getPing());
                            }
                            return null;
                        default: return null;
                    }
                });
    }

    // Pings by IP; an IP not in the map never answers (0).
    private static ServerPinger pinger(Map<String, Float> pings) {
        return new ServerPinger() {
            @Override
            public Single<List<Server>> pingAll(List<Server> list) {
                return Single.fromCallable(() -> {
                    for (Server s : list) {
                        // getOrDefault gives 0 to an unmapped IP, and signalForPing turns each
                        // ping into the signal the scan test checks.
                        float ping = pings.getOrDefault(s.getIp(), 0f);
                        s.setPing(ping);
                        s.setSignal(signalForPing(ping));
                    }
                    return list;
                });
            }
        };
    }

    /**
     * Attaches the view and idles, so the presenter's start-up work runs before a test clears
     * viewCalls.
     */
    private DashboardPresenterImpl presenter(List<Server> list, Map<String, Float> pings) throws Exception {
        DashboardPresenterImpl presenter = new DashboardPresenterImpl(fakeRepository(list), pinger(pings),
                settings, new ServerPreferences(context));
        presenter.attachView(recordingView());
        idle();
        return presenter;
    }

    /**
     * Twenty rounds of main-looper runs with 20 ms sleeps, about 400 ms, give io-thread results
     * time to post back and run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void scanSelectsLowestNonZeroFreePingAndGivesUnansweredServers999() throws Exception {
        Server frankfurt = server("Frankfurt", Status.FREE, "127.0.0.2");
        Server berlin = server("Berlin", Status.PRO, "127.0.0.3");
        Server newYork = server("New York", Status.FREE, "127.0.0.4");
        Server chicago = server("Chicago", Status.FREE, "127.0.0.6");
        Server dallas = server("Dallas", Status.FREE, "127.0.0.7");
        Map<String, Float> pings = new HashMap<>();
        pings.put("127.0.0.3", 5f);
        pings.put("127.0.0.4", 80f);
        pings.put("127.0.0.6", 45f);
        pings.put("127.0.0.7", 45f);
        DashboardPresenterImpl presenter = presenter(Arrays.asList(frankfurt, berlin, newYork, chicago, dallas), pings);
        viewCalls.clear();

        presenter.scanForFastestServer(false);
        idle();

        // Berlin (PRO) is faster but not for a FREE user; of the two at 45 the first wins.
        assertEquals(chicago, lastArgs.get("showServer")[0]);
        assertEquals(chicago, VpnApplication.currentServer);
        assertTrue(settings.getPingTime() > 0);
        // Frankfurt's IP is not in the map, so it answers 0 on each try; the presenter then gives
        // it 999 and Signal.BAD, and stores that 999.
        assertEquals(999f, frankfurt.getPing(), 0f);
        assertEquals(Signal.BAD, frankfurt.getSignal());
        assertEquals(999f, lastStored("127.0.0.2"), 0f);
        // Berlin's 5 ms ping is stored even though a FREE user is not given it; New York at 80
        // keeps Signal.HIGH.
        assertEquals(5f, lastStored("127.0.0.3"), 0f);
        assertEquals(Signal.HIGH, newYork.getSignal());
    }

    /**
     * The last recorded ping for the IP, or -1 if updatePing never had it.
     */
    private float lastStored(String ip) {
        float ping = -1;
        for (Server s : storedPings) {
            if (s.getIp().equals(ip)) ping = s.getPing();
        }
        return ping;
    }

    @Test
    public void recentScanIsReusedWithoutPinging() throws Exception {
        Server frankfurt = server("Frankfurt", Status.FREE, "127.0.0.2");
        Server newYork = server("New York", Status.FREE, "127.0.0.4");
        frankfurt.setPing(90f);
        newYork.setPing(30f);
        DashboardPresenterImpl presenter = presenter(Arrays.asList(frankfurt, newYork), new HashMap<>());
        // A ping time two minutes old counts as recent, so scanForFastestServer(true) reuses the
        // pings already on the servers.
        settings.setPingTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(2));

        presenter.scanForFastestServer(true);
        idle();

        // Had it pinged, the empty map would set every ping to 0; instead New York wins on 30
        // against 90 and nothing is stored.
        assertEquals(newYork, lastArgs.get("showServer")[0]);
        assertEquals(30f, newYork.getPing(), 0f);
        assertTrue(storedPings.isEmpty());
    }

    /**
     * Writes the counter straight into "settings_preferences" under "rate_us_counter" with
     * commit(), then a new presenter connects once to Frankfurt and the counter after is returned.
     */
    private int connectOnce(int counterBefore, boolean showRateUs) throws Exception {
        context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE).edit()
                .putInt("rate_us_counter", counterBefore).commit();
        settings.setShowRateUsScreen(showRateUs);
        Server frankfurt = server("Frankfurt", Status.FREE, "127.0.0.2");
        DashboardPresenterImpl presenter = presenter(Arrays.asList(frankfurt), new HashMap<>());
        presenter.selectServer(frankfurt);
        viewCalls.clear();
        presenter.connect();
        idle();
        // showConnectionState shows the connect ran before the counter is read.
        assertTrue(viewCalls.contains("showConnectionState"));
        return settings.getRateUsCounter();
    }

    @Test
    public void everyTenthConfigAsksForRatingAndEveryTwentyFirstShowsTheAd() throws Exception {
        // Each connect adds one: the rate dialog shows at multiples of 10 while showRateUs is true
        // and showReviewPrompt at multiples of 21, so 9 to 10 rates, 20 to 21 reviews, 10 to 11
        // does neither and 209 to 210 does both.
        assertEquals(10, connectOnce(9, true));
        assertTrue(viewCalls.contains("showRateDialog"));
        assertFalse(viewCalls.contains("showReviewPrompt"));

        assertEquals(21, connectOnce(20, true));
        assertTrue(viewCalls.contains("showReviewPrompt"));
        assertFalse(viewCalls.contains("showRateDialog"));

        assertEquals(11, connectOnce(10, true));
        assertFalse(viewCalls.contains("showReviewPrompt"));
        assertFalse(viewCalls.contains("showRateDialog"));

        assertEquals(210, connectOnce(209, true));
        assertTrue(viewCalls.contains("showReviewPrompt"));
        assertTrue(viewCalls.contains("showRateDialog"));

        // With the rate-us screen turned off, 30 is a multiple of 10 yet no rate dialog shows.
        assertEquals(30, connectOnce(29, false));
        assertFalse(viewCalls.contains("showRateDialog"));
    }

    @Test
    public void proShadowsocksListLoadsWithoutCachedAdSettingsAndNotAfterDetach() throws Exception {
        settings.setSelectedProtocol(1);
        new ServerPreferences(context).setSubscriptionStatus(Status.PRO);
        List<Server> list = Arrays.asList(server("Chicago", Status.FREE, "127.0.0.6"));
        // no ad settings were ever cached: the list still loads and shows a server
        DashboardPresenterImpl first = presenter(list, new HashMap<>());
        // 400 ms of looper time plus idle() cover the delayed list load that follows attach.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        idle();
        assertTrue(viewCalls.toString(), viewCalls.contains("showServer"));
        first.detachView();

        // the delayed start after the view is gone calls no view
        com.valtavo.lib.data.pojo.AdSettings ads = new com.valtavo.lib.data.pojo.AdSettings();
        // With listUpWhenStart set to 1 in the saved settings, attaching and detaching at once
        // leaves a start pending; after 400 ms viewCalls must still be empty.
        ads.setListUpWhenStart(1);
        settings.saveAdSettings(ads);
        DashboardPresenterImpl detached = new DashboardPresenterImpl(fakeRepository(list), pinger(new HashMap<>()),
                settings, new ServerPreferences(context));
        detached.attachView(recordingView());
        detached.detachView();
        viewCalls.clear();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        idle();
        assertTrue(viewCalls.toString(), viewCalls.isEmpty());
    }

    // ---- the server list of RepositoryImpl: once a day per protocol, type 2 for servers in both ----

    private final List<String> requested = new ArrayList<>();
    /**
     * Lists served by the ApiService proxy, keyed by request path; requested records every path
     * asked for, in order.
     */
    private final Map<String, List<Server>> served = new HashMap<>();

    /**
     * Each call makes a new in-memory database and keeps it in db for tearDown; the ApiService
     * proxy answers only loadServers and fails the test with the method's name on anything else.
     */
    private RepositoryImpl repository() {
        db = Room.inMemoryDatabaseBuilder(context, VpnDB.class).build();
        ApiService api = (ApiService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ApiService.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("loadServers")) {
                        throw new AssertionError(method.getName());
                    }
                    requested.add((String) args[0]);
                    // Fresh copies are returned each time so the repository's changes to them
                    // never reach served.
                    List<Server> copy = new ArrayList<>();
                    for (Server s : served.get((String) args[0])) {
                        copy.add(server(s.getName(), s.getStatus(), s.getIp()));
                    }
                    return Single.just(copy);
                });
        return new RepositoryImpl(context, api, db.vpnDao(), new ServerPreferences(context), null);
    }

    private static List<Server> load(RepositoryImpl repository) {
        // Takes the first emission of loadServerList(false) on an io thread.
        return repository.loadServerList(false).subscribeOn(Schedulers.io()).blockingFirst();
    }

    /**
     * Maps each stored server name to the type it is stored under, reading types 0, 1 and 2 in
     * turn; a name under two types would end with the higher.
     */
    private Map<String, Integer> types() {
        Map<String, Integer> types = new HashMap<>();
        for (int type = 0; type <= 2; type++) {
            for (Server s : db.vpnDao().loadServersByType(type).subscribeOn(Schedulers.io()).blockingFirst()) {
                types.put(s.getName(), type);
            }
        }
        return types;
    }

    /**
     * Sorted names, so lists compare without depending on the repository's order.
     */
    private static List<String> names(List<Server> list) {
        List<String> names = new ArrayList<>();
        for (Server s : list) names.add(s.getName());
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void listIsFetchedOnceADayPerProtocolAndSharedServersGetType2() throws Exception {
        // Both paths start with VpnApplication.buildNumber; "-servers" is fetched for protocol 0
        // and "-ss_servers" for protocol 1.
        String legacyPath = VpnApplication.buildNumber + "-servers";
        String ssPath = VpnApplication.buildNumber + "-ss_servers";
        served.put(legacyPath, Arrays.asList(server("Frankfurt", Status.FREE, "127.0.0.2"), server("Berlin", Status.PRO, "127.0.0.3")));
        served.put(ssPath, Arrays.asList(server("Berlin", Status.PRO, "127.0.0.3"), server("Chicago", Status.FREE, "127.0.0.6")));
        RepositoryImpl repository = repository();
        ServerPreferences times = new ServerPreferences(context);

        settings.setSelectedProtocol(0);
        assertEquals(Arrays.asList("Berlin", "Frankfurt"), names(load(repository)));
        // A second load the same day is answered from the database: only one request has gone out.
        assertEquals(Arrays.asList("Berlin", "Frankfurt"), names(load(repository)));
        assertEquals(1, requested.size());

        settings.setSelectedProtocol(1);
        // Switching protocol fetches the other list once; Berlin, in both lists, is stored as type
        // 2 and the others under their own protocol's type.
        assertEquals(Arrays.asList("Berlin", "Chicago"), names(load(repository)));
        assertEquals(Arrays.asList(legacyPath, ssPath), requested);
        Map<String, Integer> types = types();
        assertEquals(0, (int) types.get("Frankfurt"));
        assertEquals(2, (int) types.get("Berlin"));
        assertEquals(1, (int) types.get("Chicago"));

        // A day later the legacy list no longer has Berlin: it stays with the Shadowsocks list only.
        settings.setSelectedProtocol(0);
        // Moving the load time back 25 hours makes the next protocol-0 load fetch again, the third
        // request, so Berlin's type goes from 2 to 1 while Frankfurt stays 0.
        times.setLastLoadTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25), false);
        served.put(legacyPath, Arrays.asList(server("Frankfurt", Status.FREE, "127.0.0.2")));
        assertEquals(Arrays.asList("Frankfurt"), names(load(repository)));
        assertEquals(3, requested.size());
        types = types();
        assertEquals(0, (int) types.get("Frankfurt"));
        assertEquals(1, (int) types.get("Berlin"));
        assertEquals(1, (int) types.get("Chicago"));
    }
}
