/*
 * Starts NavigationActivity against the stub API and drives it the way a user or the system would.
 * That covers drawer buttons, the toolbar share item, dialogs, back presses and intents delivered
 * with newIntent. Robolectric records activity and service starts instead of running them, so the
 * checks read those queues, and reach private screen state through reflection. setUp clears the
 * static interstitial ad and last-ad time, starts the stub and makes the VPN service bindable;
 * tearDown stops the stub.
 */
package com.valtavo.lib.feature.naviagation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.apps.AppsFragment;
import com.valtavo.lib.dashboard.DashboardFragment;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.faq.FaqFragment;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.removead.RemoveAdFragment;
import com.valtavo.lib.serverlist.ServersFragment;
import com.valtavo.lib.settings.SettingsFragment;
import com.valtavo.stubs.api.ApiStubServer;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

// The drawer's tabs and extras, back, and the intent actions of notifications and shortcuts.
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private ApiStubServer stub;

    @Before
    public void setUp() throws Exception {
        // Both are static on VpnApplication. The ad tests assume no ad is loaded and none was
        // shown recently, so both are cleared before each test.
        VpnApplication.interstitialAd = null;
        VpnApplication.lastAdShownTime = 0;
        stub = AppTestSupport.startServer();
        AppTestSupport.bindableVpnService();
    }

    @After
    public void tearDown() {
        stub.stop();
    }


    /**
     * getDeclaredField looks only at the object's own class, so a field declared on a superclass
     * would throw NoSuchFieldException here.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Idles the main looper first so a fragment transaction started by a click has committed
     * before the lookup.
     */
    private static Fragment content(NavigationActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Removes and returns the oldest recorded start; calling it with the result ignored drops one
     * start recorded during start-up.
     */
    private static Intent nextStarted() {
        return shadowOf(AppTestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void eachTabOpensItsScreenAndMarksIt() throws Exception {
        NavigationActivity activity = AppTestSupport.startToNavigation().get();
        // Each row gives a button id, the fragment class it must open and the title it must set;
        // the ids do not follow the screen names. server_button comes last and returns to the
        // dashboard, the starting screen, which is why previous begins there.
        Object[][] tabs = {
                {R.id.settings_button, ServersFragment.class, R.string.title_servers},
                {R.id.account_button, RemoveAdFragment.class, R.string.title_remove_ads},
                {R.id.premium_button, SettingsFragment.class, R.string.title_settings},
                {R.id.apps_button, AppsFragment.class, R.string.title_apps},
                {R.id.protocol_button, FaqFragment.class, R.string.title_faq},
                {R.id.server_button, DashboardFragment.class, R.string.app_name},
        };
        View previous = activity.findViewById(R.id.server_button);
        for (Object[] tab : tabs) {
            View button = activity.findViewById((Integer) tab[0]);
            button.performClick();
            Fragment screen = content(activity);
            assertSame(tab[1], screen.getClass());
            // A non-null presenter shows that injection ran for each opened screen.
            assertNotNull(screen.getClass().getSimpleName() + " not injected", field(screen, "presenter"));
            assertEquals(activity.getString((Integer) tab[2]), activity.titleView.getText().toString());
            // The selected tab's button is disabled and the one selected before is enabled again.
            // On the first pass that means server_button comes back on after leaving the
            // dashboard.
            assertFalse(button.isEnabled());
            // previous equals button only when the same tab repeats, which this table never does,
            // so every pass checks the re-enable.
            assertTrue(previous == button || previous.isEnabled());
            previous = button;
        }
    }

    @Test
    public void shareRateAndFeedback() throws Exception {
        NavigationActivity activity = AppTestSupport.startToNavigation().get();
        nextStarted();

        // share (toolbar icon): the share text with the package name
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.toolbar_home_icon, 0));
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The package name follows the share_text string directly, with no separator.
        assertEquals(activity.getString(R.string.share_text) + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        // rate us tab: its dialog's button opens the store page
        activity.findViewById(R.id.share_button).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        rate.findViewById(R.id.rate_button).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), nextStarted().getData());

        // feedback tab: a chooser for a mail to the feedback address
        activity.findViewById(R.id.banners_button).performClick();
        assertFeedbackChooser(activity, nextStarted());
    }

    /**
     * The mail intent travels inside the chooser under EXTRA_INTENT, and the address is the
     * scheme-specific part of its mailto data.
     */
    private static void assertFeedbackChooser(Context context, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(context.getString(R.string.feedback_email), mail.getData().getSchemeSpecificPart());
    }

    // The rating dialog the dashboard shows: above 3 goes to the store, the rest to the feedback mail.
    @Test
    public void ratingAboveThreeOpensStoreElseFeedbackMail() throws Exception {
        NavigationActivity activity = AppTestSupport.startToNavigation().get();
        DashboardFragment dashboard = (DashboardFragment) content(activity);
        nextStarted();

        dashboard.showRateDialog();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(4f);
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), nextStarted().getData());
        assertFalse(new SettingsPreferences(activity, new Gson()).isShowRateUsScreen());

        dashboard.showRateDialog();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(3f);
        assertFeedbackChooser(activity, nextStarted());
    }

    @Test
    public void backClosesOpenDrawerElseExits() throws Exception {
        ActivityController<NavigationActivity> controller = AppTestSupport.startToNavigation();
        NavigationActivity activity = controller.get();
        // Loading an ad first lets the test show that an ordinary back exit leaves it unused.
        VpnApplication.loadInterstitialAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(VpnApplication.interstitialAd);

        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // While the drawer is open, back closes it rather than finishing.
        activity.onBackPressed();
        // the closing slide runs on frames: no drawing here, so step it
        for (int frame = 0; frame < 100 && activity.drawerLayout.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.drawerLayout.computeScroll();
        }
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // first launch today: no exit ad is due yet
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNotNull(VpnApplication.interstitialAd);

        // the destroyed screen leaves no home key receiver behind
        controller.pause().stop().destroy();
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(AppTestSupport.app()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Test
    public void backShowsExitAdFirstForFreeUserWhenDue() throws Exception {
        // first launch five days ago; the stub settings say connect_ads_day 3, connect_ads 1
        AppTestSupport.app().getSharedPreferences("server_preferences", Context.MODE_PRIVATE).edit()
                .putLong("first_launch_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5)).commit();
        NavigationActivity activity = AppTestSupport.startToNavigation().get();
        VpnApplication.loadInterstitialAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // With the exit ad due, back shows the ad instead of finishing at once.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // the ad was shown (its callback dropped it) and its close exited
        assertNull(VpnApplication.interstitialAd);
        assertTrue(activity.isFinishing());
    }

    // Rule: an ad is due once more than ads_p seconds have passed since the last one.
    @Test
    public void adIntervalFollowsAdsP() throws Exception {
        NavigationActivity activity = AppTestSupport.startToNavigation().get();
        AdSettings settings = new SettingsPreferences(activity, new Gson()).getAdSettings();
        // ads_p 60 sets a 60000 ms threshold. 59 s since the last ad is not enough; 61 s is.
        assertEquals(60, settings.getAdsP());
        VpnApplication.lastAdShownTime = System.currentTimeMillis() - 59_000;
        assertFalse(activity.isAdIntervalPassed());
        VpnApplication.lastAdShownTime = System.currentTimeMillis() - 61_000;
        assertTrue(activity.isAdIntervalPassed());
    }

    @Test
    public void notificationActionsRefreshTimerAndSelectServer() throws Exception {
        ActivityController<NavigationActivity> controller = AppTestSupport.startToNavigation();
        DashboardFragment dashboard = (DashboardFragment) content(controller.get());
        SettingsPreferences settings = new SettingsPreferences(controller.get(), new Gson());
        // The empty loop drains every recorded service start, so the next read sees only what the
        // refresh intent starts.
        while (shadowOf(AppTestSupport.app()).getNextStartedService() != null) {
        }

        Intent refresh = new Intent("action_refresh_timer_notification");
        controller.newIntent(refresh);
        // The notification refresh leaves resetWithAds false, blanks the intent's action, and
        // starts OpenVPNService with "clear_notification".
        assertEquals(Boolean.FALSE, field(dashboard, "resetWithAds"));
        assertEquals("", refresh.getAction());
        Intent clear = shadowOf(AppTestSupport.app()).getNextStartedService();
        assertEquals(OpenVPNService.class.getName(), clear.getComponent().getClassName());
        assertEquals("clear_notification", clear.getAction());

        // The plain refresh action sets resetWithAds true instead.
        controller.newIntent(new Intent("action_refresh_timer"));
        assertEquals(Boolean.TRUE, field(dashboard, "resetWithAds"));

        Intent country = new Intent("action_connect_country_notification");
        controller.newIntent(country);
        // Notification connect actions are stored as the pending action "country" or "default";
        // the country intent's own action is blanked.
        assertEquals("country", settings.getAction());
        assertEquals("", country.getAction());

        controller.newIntent(new Intent("action_connect_default_notification"));
        assertEquals("default", settings.getAction());
    }

    @Test
    public void shortcutActionReachesThePresenter() throws Exception {
        // A shortcut intent whose action is "country" goes to SplashActivity; launch returns the
        // next intent the splash starts, which carries that action as the "action" extra.
        Intent shortcut = new Intent("country", Uri.EMPTY, AppTestSupport.app(), SplashActivity.class);
        Intent next = AppTestSupport.launch(shortcut);
        assertEquals("country", next.getStringExtra("action"));
        // Auto-connect is armed so the offer can run, and the offer disarms it.
        VpnApplication.isAutoConnectArmed = true;
        Robolectric.buildActivity(NavigationActivity.class, next).setup();
        // the presenter takes the stored "country" action: the auto-connect offer, then the action is cleared
        SettingsPreferences settings = new SettingsPreferences(AppTestSupport.app(), new Gson());
        AppTestSupport.idleUntil(() -> !VpnApplication.isAutoConnectArmed && "".equals(settings.getAction()), 20000);
    }
}
