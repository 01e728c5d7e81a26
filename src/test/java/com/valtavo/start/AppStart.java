/*
 * Runs the app's launch outside a test runner. main runs the nested Host test through JUnitCore,
 * prints each failure and exits with 0 or 1. Host builds the launcher activity, waits for it to
 * start another, checks that it is NavigationActivity, builds that from the started intent and
 * waits for a real server name. Screenshots are written in finally blocks, so each reached screen
 * is saved even when its wait fails.
 */
package com.valtavo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import de.blinkt.openvpn.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

// The app's start in its host, Robolectric: the stub API server on a free port as the stored API URL, the
// manifest's launcher activity, the main looper run until NavigationActivity shows the dashboard with a server
// from the loaded list; a PNG of each screen reached under the build folder. Exits 1 with the reason otherwise.
public final class AppStart {

    public static void main(String[] args) {
        // Set only when the property was not given, so a caller can still choose the
        // pre-instrumented jars.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Android's VM reports itself so; Retrofit posts its callbacks to the main thread only then.
        System.setProperty("java.vm.name", "Dalvik");
        // JUnitCore runs Host like any Robolectric test class, and its result decides the exit
        // code.
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println("The app did not reach the dashboard: " + failure.getMessage());
            // An AssertionError carries its reason in the message printed above, so only other
            // exceptions get a stack trace.
            if (!(failure.getException() instanceof AssertionError)) {
                failure.getException().printStackTrace();
            }
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes decor.draw paint real pixels into the saved bitmaps.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void start() throws Exception {
            ApiStubServer stub = AppTestSupport.startServer();
            try {
                AppTestSupport.startHost();
                Intent launcher = AppTestSupport.launcherIntent();
                Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
                // A one-element array lets the lambda keep the intent it found, since a lambda can
                // only capture effectively final locals.
                Intent[] next = new Intent[1];
                try {
                    // Started activities are read from the application's shadow, and the first one
                    // found ends the wait.
                    await("the launcher starting the next screen",
                            () -> (next[0] = shadowOf(AppTestSupport.app()).getNextStartedActivity()) != null);
                } finally {
                    save(splash, "splash");
                }
                assertEquals("the launcher's next screen", NavigationActivity.class.getName(), next[0].getComponent().getClassName());
                // Robolectric only records a started intent and does not run it, so the next
                // activity is built here from that intent.
                FragmentActivity navigation = (FragmentActivity) Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
                TextView server = navigation.findViewById(R.id.server_name_text);
                String hint = navigation.getString(R.string.label_server_hint);
                try {
                    // The text must be non-empty and differ from the hint, so the hint alone does
                    // not count as a server.
                    await("the dashboard showing a server of the loaded list",
                            () -> navigation.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DashboardFragment
                                    && server != null && server.getText().length() > 0 && !server.getText().toString().equals(hint));
                } finally {
                    save(navigation, "navigation");
                }
                System.out.println("Dashboard reached, server shown: " + server.getText());
            } finally {
                stub.stop();
            }
        }

        private static void await(String what, BooleanSupplier condition) throws InterruptedException {
            try {
                // Replaces the helper's timeout error with one naming the awaited step, which main
                // then prints.
                AppTestSupport.idleUntil(condition, 30000);
            } catch (AssertionError e) {
                throw new AssertionError(what + ": not reached in 30 s");
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
            // Class.forName throws for an unknown class name, and the unchecked cast holds only
            // when the intent names an Activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }

        private static void save(Activity activity, String name) throws Exception {
            View decor = activity.getWindow().getDecorView();
            // createBitmap throws for a zero width or height, so the decor must already have been
            // laid out by setup().
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // build.folder defaults to target; the file goes under screens with the given name
            // plus .png.
            File file = new File(System.getProperty("build.folder", "target"), "screens/" + name + ".png").getAbsoluteFile();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless and ignores the quality value; 100 is passed anyway.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: " + file);
        }
    }
}
