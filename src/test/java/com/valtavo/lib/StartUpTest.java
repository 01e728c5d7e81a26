/*
 * Robolectric tests of starting the app from the launcher, mostly against the local stub API. In
 * the first test, the splash activity must hand over to NavigationActivity with the reserve URLs,
 * subscription status, ad settings and launcher shortcuts in place. In the second, an unreachable
 * API must walk the reserve URLs and end in a toast without opening any screen. In the third, a
 * paid start followed by an unpaid one must flip the stored status and raise the hold flag. The
 * retry flag and the billing store are static, so setUp resets both and tearDown clears the store
 * again, keeping one test's state out of the next.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import com.android.billingclient.api.StartUpPaidStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.valtavo.lib.dashboard.DashboardFragment;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.stubs.api.ApiStubServer;

import de.blinkt.openvpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// Start-up from the launcher, and the billing check's hold rule.
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() {
        // This flag is static, so it outlives a single test in the same JVM. Resetting it gives
        // each test the same starting point.
        VpnApplication.hasRetriedRequest = false;
        StartUpPaidStore.setPaid(null);
    }

    @After
    public void tearDown() {
        StartUpPaidStore.setPaid(null);
    }

    @Test
    public void launcherOpensNavigation() throws Exception {
        ServerPreferences server = new ServerPreferences(AppTestSupport.app());
        SettingsPreferences settings = new SettingsPreferences(AppTestSupport.app(), new Gson());
        // a PRO status from before: the stand-in's unpaid answer must replace it
        server.setSubscriptionStatus(Status.PRO);
        Server saved = new Server();
        saved.setIp("127.0.0.2");
        settings.saveServer(saved);
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            // Runs the launcher through the splash screen into NavigationActivity. By the time
            // this returns, start-up has written the values checked below.
            NavigationActivity navigation = AppTestSupport.startToNavigation().get();

            String remoteUrls = FirebaseRemoteConfig.getInstance().getString("reserve_urls");
            assertEquals(remoteUrls, server.getReserveUrls());
            // Reads the private repository field by reflection, so the test checks the parsed
            // reserve list and not only the stored JSON string.
            Repository repository = (Repository) field(navigation, "repository");
            List<String> urls = repository.getReserveUrls().getUrls();
            // Only the first two parsed URLs are checked, and only in that each appears somewhere
            // inside the remote config string.
            assertTrue(urls.toString(), urls.size() >= 2 && remoteUrls.contains(urls.get(0)) && remoteUrls.contains(urls.get(1)));

            // The PRO saved before launch is now FREE because setUp left the billing store holding
            // no purchase.
            assertEquals(Status.FREE, server.getSubscriptionStatus());

            AdSettings ads = settings.getAdSettings();
            assertEquals("k3y5tub", ads.getKey());
            assertEquals(60, ads.getAdsP());

            assertTrue(navigation.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DashboardFragment);
            assertEquals(navigation.getString(R.string.app_name),
                    ((TextView) navigation.findViewById(R.id.title_text_view)).getText().toString());

            List<String> actions = new ArrayList<>();
            for (ShortcutInfo info : AppTestSupport.app().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
                actions.add(info.getIntent().getAction());
                assertEquals(SplashActivity.class.getName(), info.getIntent().getComponent().getClassName());
            }
            // Sorting makes the comparison independent of the order in which the shortcut manager
            // returns the shortcuts.
            actions.sort(null);
            assertEquals(List.of("country", "default", "fast"), actions);
        } finally {
            stub.stop();
        }
    }

    @Test
    public void apiDownTriesReserveUrlsThenShowsToast() throws Exception {
        ServerPreferences server = new ServerPreferences(AppTestSupport.app());
        // nothing listens on port 1
        server.setLastUrl("https://127.0.0.1:1/api/");
        // No stub server is started here, so the stored URL keeps pointing at the dead port and
        // start-up has to fall back to the reserve list.
        AppTestSupport.startHost();
        Robolectric.buildActivity(SplashActivity.class, AppTestSupport.launcherIntent()).setup();
        // every reserve URL from remote config is taken in turn, ending on the last one
        String remoteUrls = FirebaseRemoteConfig.getInstance().getString("reserve_urls");
        List<?> urls = new Gson().fromJson(remoteUrls, com.valtavo.lib.data.pojo.ReserveUrls.class).getUrls();
        AppTestSupport.idleUntil(() -> urls.get(urls.size() - 1).equals(server.getLastUrl()), 20000);
        String unreachable = AppTestSupport.app().getString(R.string.error_api_unreachable);
        AppTestSupport.idleUntil(() -> unreachable.equals(ShadowToast.getTextOfLatestToast()), 20000);
        // No activity was started, so a failed API leaves the user on the splash screen.
        assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());
    }

    // Rule: the stored status goes PRO -> FREE only through a new billing answer, and that change sets the hold flag.
    @Test
    public void paidThenUnpaidStartSetsHold() throws Exception {
        ServerPreferences server = new ServerPreferences(AppTestSupport.app());
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            // The purchase is the subscription product named in resources, which start-up must
            // read as PRO.
            StartUpPaidStore.setPaid(AppTestSupport.app().getString(R.string.sku_subscription));
            AppTestSupport.launch(AppTestSupport.launcherIntent());
            assertEquals(Status.PRO, server.getSubscriptionStatus());
            // Hold stays false after a start that gives PRO.
            assertFalse(server.isHoldNeeded());

            // The stored preferences stay as they are, while the store is emptied before a second
            // launch, so start-up sees the purchase gone.
            StartUpPaidStore.setPaid(null);
            AppTestSupport.launch(AppTestSupport.launcherIntent());
            assertEquals(Status.FREE, server.getSubscriptionStatus());
            assertTrue(server.isHoldNeeded());
        } finally {
            stub.stop();
        }
    }

    /**
     * getDeclaredField searches only the target's own class. A field declared in a superclass
     * makes this throw NoSuchFieldException.
     */
    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
