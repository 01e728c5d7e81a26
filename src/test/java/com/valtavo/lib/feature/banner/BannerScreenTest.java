/*
 * Starts the app against the stub API with a first-launch time five days back, then checks when
 * NavigationActivity starts BannerActivity and drives the banner itself. setUp arms auto-connect,
 * clears the ads-disabled flag and makes the VPN service bindable. awaitBanner waits for the next
 * recorded activity start and asserts that it is the banner. Robolectric only records that start,
 * so a test builds the banner itself from the captured intent.
 */
package com.valtavo.lib.feature.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import de.blinkt.openvpn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

// The banner screen, opened after start-up for a FREE user once day_try_pro days have passed.
@RunWith(RobolectricTestRunner.class)
public class BannerScreenTest {

    private SettingsPreferences settings;

    @Before
    public void setUp() {
        // These are static flags on VpnApplication, so they are set again for each test.
        // noBannerInTheFirstDays waits for isAdsDisabled to turn true, so it must start false.
        VpnApplication.isAutoConnect = true;
        VpnApplication.isAdsDisabled = false;
        settings = new SettingsPreferences(AppTestSupport.app(), new Gson());
        // installed five days ago; the stub settings say day_try_pro 3
        settings.setFirstLaunch2(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5));
        // Lets the app bind the VPN service during start-up without failing.
        AppTestSupport.bindableVpnService();
    }


    /**
     * Fails the test if the first activity recorded after start-up is anything other than the
     * banner.
     */
    private static Intent awaitBanner() throws InterruptedException {
        Intent[] next = new Intent[1];
        AppTestSupport.idleUntil(() -> (next[0] = shadowOf(AppTestSupport.app()).getNextStartedActivity()) != null, 20000);
        assertEquals(BannerActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void dueBannerShowsProCountAndPriceAndHandlesItsButtons() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            AppTestSupport.startToNavigation();
            // The banner is built from the captured intent, so it receives the same extras the app
            // sent.
            BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, awaitBanner()).setup().get();
            // The count and price fill in after loading, so the test waits until both texts are
            // non-empty.
            AppTestSupport.idleUntil(() -> banner.countView.getText().length() > 0 && banner.priceView.getText().length() > 0, 20000);
            assertEquals("2 PRO servers", banner.countView.getText().toString());
            assertEquals("29.99 USD", banner.priceView.getText().toString());

            // unpaid purchase: nothing changes
            banner.purchaseLayout.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Status.FREE, new ServerPreferences(banner).getSubscriptionStatus());
            assertNull(shadowOf(banner).getNextStartedActivity());

            banner.linkView.performClick();
            Intent link = shadowOf(banner).getNextStartedActivity();
            assertNotNull(link);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            // The terms link opens the subscription_terms_url string with ACTION_VIEW.
            assertEquals(banner.getString(R.string.subscription_terms_url), link.getDataString());

            banner.closeButton.performClick();
            assertTrue(banner.isFinishing());
        } finally {
            stub.stop();
        }
    }

    // Rule: once shown, the banner waits a day, unless try_pro_always_on_startup is 1.
    @Test
    public void bannerShownAgainTheSameDayOnlyWhenAlwaysOnStartup() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            ActivityController<NavigationActivity> navigation = AppTestSupport.startToNavigation();
            // Consumes the first banner so the start queue is empty for the same-day check.
            awaitBanner();

            // a new start the same day
            VpnApplication.isAutoConnect = true;
            // A pause and resume with auto-connect armed again counts as a new start on the same
            // day. No banner opens, because one was shown less than a day ago.
            navigation.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());

            // Setting show-banner-always to 1 in the stored settings lifts the one-day wait, so
            // the next resume opens the banner again.
            AdSettings always = settings.getAdSettings();
            always.setShowBannerAlways(1);
            settings.saveAdSettings(always);
            navigation.pause().resume();
            awaitBanner();
        } finally {
            stub.stop();
        }
    }

    // Rule: before day_try_pro days have passed no banner opens.
    @Test
    public void noBannerInTheFirstDays() throws Exception {
        // A first launch of just now is 0 days old, under the stub's day_try_pro of 3.
        settings.setFirstLaunch2(System.currentTimeMillis());
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            AppTestSupport.startToNavigation();
            // the presenter has applied the loaded settings
            AppTestSupport.idleUntil(() -> VpnApplication.isAdsDisabled, 20000);
            assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());
        } finally {
            stub.stop();
        }
    }
}
