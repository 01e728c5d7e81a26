/*
 * Drives the Repository that a started NavigationActivity built, fetched by reflection, against
 * local stub API servers. Each test saves a reserve-URL list and may then stop a server or
 * backdate the stored settings time. It then checks what loadAdSettings returns and which base URL
 * getLastUrl reports. Writing "ad_settings_time" straight into the "settings_preferences" file
 * lets a test choose between the cached settings and a network load.
 */
package com.valtavo.lib.data.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

// API failover in RepositoryImpl, and the rules it rests on (reserve order and wrap, the 60 s settings cache).
@RunWith(RobolectricTestRunner.class)
public class FailoverTest {

    /**
     * The app's own API URL; the reserve-list test shows it is appended after whatever URLs are
     * saved.
     */
    private static final String DEFAULT_API = "https://api.vpn-service.example/api/";

    @Before
    public void setUp() {
        // The retry flag is a static field on VpnApplication, so it is cleared here to keep one
        // test's retry from carrying into the next.
        VpnApplication.hasRetriedRequest = false;
    }

    /**
     * The repository is a private field of NavigationActivity, so reflection gives the same
     * instance the screen uses rather than a new one.
     */
    private static Repository startRepository() throws Exception {
        NavigationActivity navigation = AppTestSupport.startToNavigation().get();
        Field field = NavigationActivity.class.getDeclaredField("repository");
        field.setAccessible(true);
        return (Repository) field.get(navigation);
    }

    // Dates the stored settings the given seconds back (SettingsPreferences' "ad_settings_time").
    private static void settingsAge(int seconds) {
        // commit() writes synchronously, so the repository sees the new time on its next read;
        // 1000L keeps the multiplication in long. Example: 61 stores now minus 61000 ms.
        AppTestSupport.app().getSharedPreferences("settings_preferences", Context.MODE_PRIVATE).edit()
                .putLong("ad_settings_time", System.currentTimeMillis() - seconds * 1000L).commit();
    }

    // The stored settings are older than the 60 s the cache keeps them.
    private static void expireSettingsCache() {
        // 61 s lies one second past the 60 s limit; the caching test checks 59 against 61 on
        // either side of that edge.
        settingsAge(61);
    }

    @Test
    public void failingApiIsRetriedThenNextReserveUrlIsUsedAndKept() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        ApiStubServer reserve = new ApiStubServer();
        // Port 0 lets the system choose a free port, and baseUrl reports whatever port was chosen.
        reserve.start(0);
        try {
            Repository repository = startRepository();
            repository.saveReserveUrls("{\"urls\":[\"" + reserve.baseUrl() + "\"]}");
            // The reserve list is saved while the main stub still runs; stopping it afterwards and
            // expiring the cache forces a request that fails on the main URL.
            stub.stop();
            expireSettingsCache();

            AdSettings settings = repository.loadAdSettings().blockingGet();
            // With the main stub down, this key can only have come from the reserve stub.
            assertEquals("k3y5tub", settings.getKey());
            assertEquals(reserve.baseUrl(), repository.getLastUrl());

            // the reserve stays in use for the next request
            assertFalse(repository.loadFaq("en").blockingGet().isEmpty());
            assertEquals(reserve.baseUrl(), repository.getLastUrl());
        } finally {
            reserve.stop();
        }
    }

    @Test
    public void reserveUrlsFollowTheListAndWrap() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            Repository repository = startRepository();
            repository.saveReserveUrls("{\"urls\":[\"https://a.example/\",\"https://b.example/\"]}");
            // the app's own API is always added at the end
            assertEquals(Arrays.asList("https://a.example/", "https://b.example/", DEFAULT_API),
                    repository.getReserveUrls().getUrls());

            // a last URL outside the list starts at the first
            repository.changeReserveUrl();
            assertEquals("https://a.example/", repository.getLastUrl());
            repository.changeReserveUrl();
            assertEquals("https://b.example/", repository.getLastUrl());
            repository.changeReserveUrl();
            assertEquals(DEFAULT_API, repository.getLastUrl());
            repository.changeReserveUrl();
            assertEquals("https://a.example/", repository.getLastUrl());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void withoutReserveUrlsTheErrorComesThroughAndTheUrlStays() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        Repository repository = startRepository();
        // An empty string leaves no reserve list, as the check on the stored reserve URLs at the
        // end confirms.
        repository.saveReserveUrls("");
        // Captured before the failure, to show that with nothing to fall back on the base URL
        // stays as it was.
        String base = repository.getLastUrl();
        stub.stop();
        expireSettingsCache();
        try {
            // blockingGet surfaces the network failure as a RuntimeException, which the catch
            // below expects.
            repository.loadAdSettings().blockingGet();
            fail("settings loaded with the API down");
        } catch (RuntimeException expected) {
        }
        assertEquals(base, repository.getLastUrl());
        assertTrue(new ServerPreferences(AppTestSupport.app()).getReserveUrls().isEmpty());
    }

    @Test
    public void settingsAreCachedForSixtySeconds() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            Repository repository = startRepository();
            SettingsPreferences preferences = new SettingsPreferences(AppTestSupport.app(), new Gson());
            AdSettings local = new AdSettings();
            local.setAdsP(5);
            // The local copy has ads_p 5 rather than the stub's 60, so the result shows which
            // source answered.
            preferences.saveAdSettings(local);

            settingsAge(59);
            // 59 s old is still inside the 60 s cache, so the stored 5 comes back without a
            // request.
            assertEquals(5, repository.loadAdSettings().blockingGet().getAdsP());

            settingsAge(61);
            // 61 s old is past the cache, so the value comes from the stub's settings, where ads_p
            // is 60.
            assertEquals(60, repository.loadAdSettings().blockingGet().getAdsP());
        } finally {
            stub.stop();
        }
    }
}
