/*
 * Robolectric tests of the app filter screen. install puts packages into Robolectric's package
 * manager with a chosen label, uid and INTERNET grant. shownLabels lays a RecyclerView out in a
 * fixed 320 by 4000 box and reads the label of each row it bound. The first test goes through the
 * drawer to AppsFragment and checks the listing, the unchanged toast, the 300 ms search debounce,
 * select all, saving, and clearing. The second drives AppsAdapter directly to pin which apps get
 * listed and how search matches labels and package names.
 */
package com.valtavo.lib.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.pojo.FilteredApps;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import de.blinkt.openvpn.R;

// The apps filter screen from the drawer, over packages installed in Robolectric's package
// manager, and the adapter's listing and search rules.
@RunWith(RobolectricTestRunner.class)
public class AppsScreenTest {

    private static void install(String packageName, String label, int uid, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        // INTERNET is always requested. The flag below decides whether it counts as granted, with
        // 0 meaning requested but not granted.
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        info.requestedPermissionsFlags = new int[] {internet ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0};
        shadowOf(AppTestSupport.app().getPackageManager()).installPackage(info);
    }

    /**
     * Only rows the RecyclerView actually lays out are read, so the 4000 px height has to fit
     * every expected row. Any row past the bottom would be left out of the result.
     */
    private static List<String> shownLabels(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name_text)).getText().toString());
        }
        return labels;
    }

    @Test
    public void appsTabListsSearchesSelectsAllAndSavesTheFilter() throws Exception {
        install("com.example.maps", "Maps", 10101, true);
        install("com.example.mail", "Mail", 10102, true);
        install("com.example.zebra", "Zebra", 10103, true);
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            NavigationActivity activity = AppTestSupport.startToDrawer().get();
            activity.findViewById(R.id.apps_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AppsFragment screen = (AppsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
            // Waiting for the progress bar to be gone means the app scan has ended before any rows
            // are read.
            AppTestSupport.idleUntil(() -> screen.progressBar.getVisibility() == View.GONE, 20000);
            List<String> labels = shownLabels(screen.appsList);
            // Checked with containsAll rather than equality because the package manager may hold
            // other packages besides the three installed here.
            assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Maps", "Mail", "Zebra")));
            View mapsRow = screen.appsList.getChildAt(labels.indexOf("Maps"));
            // The row's icon view must have a drawable set, so a missing app icon fails the test.
            assertNotNull(((android.widget.ImageView) mapsRow.findViewById(R.id.app_icon)).getDrawable());

            // apply without a change
            screen.applyButton.performClick();
            assertEquals(activity.getString(R.string.apps_filter_unchanged), ShadowToast.getTextOfLatestToast());

            // the search filters only after the 300 ms debounce
            screen.searchField.setText("MA");
            // At 299 ms the search has not yet applied, so Zebra is still shown even though
            // neither its label nor its package contains "ma". One more millisecond reaches 300
            // ms, and the list narrows to Maps and Mail.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
            assertTrue(shownLabels(screen.appsList).contains("Zebra"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            // Compared as sets because the row order after filtering is not pinned.
            assertEquals(new HashSet<>(Arrays.asList("Maps", "Mail")), new HashSet<>(shownLabels(screen.appsList)));

            // select all takes the shown apps; apply saves the filter and the Shadowsocks list
            screen.selectAllToggle.performClick();
            screen.applyButton.performClick();
            assertEquals(activity.getString(R.string.apps_filter_saved), ShadowToast.getTextOfLatestToast());
            SettingsPreferences prefs = new SettingsPreferences(activity, new Gson());
            // The filter stores the selected apps as package names. The Shadowsocks string instead
            // lists the unselected packages, one per line.
            assertEquals(new HashSet<>(Arrays.asList("com.example.maps", "com.example.mail")), prefs.getVpnFilter().getApps());
            List<String> unselected = Arrays.asList(prefs.getVpnFilterSs().split("\n"));
            assertTrue(unselected.contains("com.example.zebra"));
            assertFalse(unselected.contains("com.example.maps"));

            // select all toggled off clears the selection
            screen.selectAllToggle.performClick();
            // The summary text begins with the selected count, so "0 " confirms nothing stays
            // selected.
            assertTrue(screen.getView() != null && screen.summaryView.getText().toString().startsWith("0 "));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void adapterListsInternetAppsAndMatchesSearchOnLabelOrPackage() throws Exception {
        install("com.example.maps", "Maps", 10101, true);
        install("com.example.offline", "Offline", 10104, false);
        // INTERNET is granted but the uid is 0, so uid 0 alone has to keep this app out of the
        // list.
        install("com.example.root", "Rooted", 0, true);
        // An empty label, to check that the package name shows in its place.
        install("org.nolabel.tool", "", 10105, true);
        AppsAdapter adapter = new AppsAdapter(AppTestSupport.app(), new FilteredApps());
        android.content.Context context = new android.view.ContextThemeWrapper(AppTestSupport.app(), R.style.AppTheme);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        list.setAdapter(adapter);
        // the scan runs off the main thread and hands its list over on the main thread only
        Thread scan = new Thread(adapter::loadInstalledApps);
        scan.start();
        scan.join();
        // Right after the scan thread ends, the adapter is still empty. Its result waits in the
        // main looper's queue until idle() runs it.
        assertEquals(0, adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Shows the whole scanned list, with no search applied, before the rows are read.
        adapter.resetFilter();
        List<String> labels = shownLabels(list);
        // no INTERNET grant or uid 0: left out; no label: the package name shows
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Maps", "org.nolabel.tool")));
        assertFalse(labels.contains("Offline"));
        assertFalse(labels.contains("Rooted"));

        // Search ignores case. "mAP" matches the Maps label, and "NOLABEL" matches the package
        // name of the unlabelled app.
        adapter.filter("mAP");
        assertEquals(Arrays.asList("Maps"), shownLabels(list));
        adapter.filter("NOLABEL");
        assertEquals(Arrays.asList("org.nolabel.tool"), shownLabels(list));
        adapter.filter("");
        // An empty query brings back every app that was listed before the searches.
        assertEquals(labels.size(), adapter.getItemCount());
    }
}
