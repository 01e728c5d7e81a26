package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.stubs.api.ApiStubServer;

import de.blinkt.openvpn.core.OpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

// Shared steps of the tests: the stub API server on this machine and the app's own start.
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // Starts the stub API server and points the app's API setting (the stored last URL) at it.
    public static ApiStubServer startServer() throws Exception {
        ApiStubServer stub = new ApiStubServer();
        stub.start(0);
        new ServerPreferences(app()).setLastUrl(stub.baseUrl());
        return stub;
    }

    // Runs the main looper (and lets background threads work) until the condition holds.
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not reached in " + timeoutMillis + " ms", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    // The host's part at the process start that Android does and Robolectric doesn't (the pom sets java.vm.name).
    @SuppressWarnings("unchecked")
    public static void startHost() throws Exception {
        // Android creates the manifest's content providers (Picasso's) when the process starts.
        ProviderInfo[] providers = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    // Starts the host, launches the manifest's launcher activity and returns the next activity it starts.
    public static Intent launch(Intent launch) throws Exception {
        startHost();
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    // The dashboard binds OpenVPNService; Robolectric hands it the service's real binder only when told.
    public static ServiceController<OpenVPNService> bindableVpnService() {
        ServiceController<OpenVPNService> controller = Robolectric.buildService(OpenVPNService.class).create();
        Intent bind = new Intent(app(), OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), OpenVPNService.class), controller.get().onBind(bind));
        return controller;
    }

    // From the launcher to NavigationActivity for the drawer screens, with the VPN service bindable.
    public static ActivityController<NavigationActivity> startToDrawer() throws Exception {
        bindableVpnService();
        return startToNavigation();
    }

    // From the launcher to NavigationActivity, created with the intent the splash screen sent.
    public static ActivityController<NavigationActivity> startToNavigation() throws Exception {
        Intent next = launch(launcherIntent());
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
