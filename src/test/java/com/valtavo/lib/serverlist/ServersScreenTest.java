/*
 * Tests the server list two ways. Through the drawer, ServersFragment is shown in a launched
 * NavigationActivity backed by the API stub server, whose list has four servers. Directly,
 * ServerAdapter and CountryServerAdapter are bound to a bare RecyclerView and fed hand-made Server
 * objects. Rows exist only after a measure and layout pass, so the helpers lay each list out at a
 * fixed 320 by 4000 size and then find rows by the text of a name view. The stub server is started
 * before each test and stopped after it.
 */
package com.valtavo.lib.serverlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.dashboard.DashboardFragment;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.blinkt.openvpn.R;

// The servers screen from the drawer, and the grouping / ping rules of its two adapters.
@RunWith(RobolectricTestRunner.class)
public class ServersScreenTest {

    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private ApiStubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = AppTestSupport.startServer();
        // the adapter tests below draw rows without a launch: the process start still created Picasso's provider
        AppTestSupport.startHost();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Opens the tab through settings_button, waits until the adapter holds servers from the stub,
     * then lays the list out so its rows are bound.
     */
    private static ServersFragment openServers(NavigationActivity activity) throws InterruptedException {
        activity.findViewById(R.id.settings_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServersFragment servers = (ServersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // getItemCount counts adapter items, not drawn rows; the children searched by rowNamed
        // appear only after the layOut call below.
        AppTestSupport.idleUntil(() -> servers.recyclerView.getAdapter().getItemCount() > 0, 20000);
        layOut(servers.recyclerView);
        return servers;
    }

    /**
     * The 4000 px height leaves room for every row of these short lists, so RecyclerView binds all
     * of them rather than only those that fit.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 4000);
    }

    /**
     * Searches only the currently laid-out children, so it must follow a layout pass; a missing
     * name fails the test with an AssertionError naming the row.
     */
    private static View rowNamed(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(nameId);
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void serversTabConnectsFreeServerAndOffersProForProServer() throws Exception {
        NavigationActivity activity = AppTestSupport.startToDrawer().get();
        ServersFragment servers = openServers(activity);
        // Four rows, one per server in the stub list, because this list is not grouped by country.
        assertEquals(4, servers.recyclerView.getAdapter().getItemCount());

        // a PRO server for a FREE user opens the PRO dialog
        rowNamed(servers.recyclerView, R.id.server_name, "Berlin").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is matched by its simple class name, so this test does not import its class.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("ProServerDialog", dialog.getClass().getSimpleName());
        dialog.dismiss();

        // the upgrade bar starts the purchase; the stand-in answers unpaid, so nothing else opens
        FrameLayout upgrade = servers.upgradeView;
        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Status.FREE, servers.repository.loadSubscriptionStatus());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ServersFragment);

        // a FREE server connects on the dashboard
        rowNamed(servers.recyclerView, R.id.server_name, "Frankfurt").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(content instanceof DashboardFragment);
        assertEquals("127.0.0.2", VpnApplication.currentServer.getIp());
    }

    @Test
    public void groupedByCountryWithFreshPingExpandsGroups() throws Exception {
        NavigationActivity activity = AppTestSupport.startToDrawer().get();
        // Preferences are written through a separate SettingsPreferences on the same activity
        // before the tab opens, so the screen picks them up when it builds its list.
        SettingsPreferences prefs = new SettingsPreferences(activity, new Gson());
        prefs.setGroupByCountry(true);
        // A ping time of now marks the last scan as fresh, which makes the inner rows show their
        // ping.
        prefs.setPingTime(System.currentTimeMillis());
        ServersFragment servers = openServers(activity);
        RecyclerView list = servers.recyclerView;
        // Germany (2 servers) is a group; Netherlands and United States are single rows
        assertEquals(3, list.getAdapter().getItemCount());
        View germany = rowNamed(list, R.id.country_name, "Germany");
        // The group row shows its server count as text; its inner list stays empty until the group
        // is expanded.
        assertEquals("2", ((TextView) germany.findViewById(R.id.country_server_count)).getText().toString());
        android.widget.LinearLayout inner = germany.findViewById(R.id.country_server_list);
        assertEquals(0, inner.getChildCount());
        // Clicking item_container expands the group; the list is laid out again and the row is
        // looked up anew, because the adapter may rebind it to a different view.
        germany.findViewById(R.id.item_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layOut(list);
        germany = rowNamed(list, R.id.country_name, "Germany");
        inner = germany.findViewById(R.id.country_server_list);
        assertEquals(2, inner.getChildCount());
        View frankfurt = inner.getChildAt(0);
        assertEquals("Frankfurt", ((TextView) frankfurt.findViewById(R.id.server_name)).getText().toString());
        // the last scan is fresh: the ping shows
        assertEquals(View.VISIBLE, frankfurt.findViewById(R.id.server_ping).getVisibility());
    }

    /**
     * Every test server is FREE with HIGH signal and the same icon URL; only name, country, ping
     * and ip vary. A null country leaves the adapter to take the country from the name.
     */
    private static Server server(String name, String country, float ping, String ip) {
        Server server = new Server(name, Status.FREE, Signal.HIGH, "http://127.0.0.1/f.png", ip, "");
        server.setCountry(country);
        server.setPing(ping);
        return server;
    }

    /**
     * Lays the list out first, then reads the name view of each child in screen order; a child
     * without that view throws a NullPointerException.
     */
    private static List<String> names(RecyclerView list, int nameId) {
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /**
     * The application context gets the app theme so the row layouts inflate with it; a
     * LinearLayoutManager stacks the rows top to bottom.
     */
    private static RecyclerView listWith(RecyclerView.Adapter<?> adapter) {
        android.content.Context context = new android.view.ContextThemeWrapper(AppTestSupport.app(), R.style.AppTheme);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        list.setAdapter(adapter);
        return list;
    }

    @Test
    public void flatListSortsByPingOnlyWhenPingIsFresh() {
        List<Server> input = Arrays.asList(server("A", "X", 80, "1"), server("B", "X", 20, "2"), server("C", "X", 50, "3"));
        // Only the second argument differs between the two adapters: with true the rows sort by
        // ping and show it, with false they keep the input order and hide it.
        ServerAdapter sorted = new ServerAdapter(s -> { }, true, true, null, false);
        RecyclerView list = listWith(sorted);
        sorted.setServers(input);
        // Pings 80, 20 and 50 sort ascending to B (20), C (50), A (80).
        assertEquals(Arrays.asList("B", "C", "A"), names(list, R.id.server_name));
        // The float 20 is shown without decimals and followed by ms.
        assertEquals("20ms", ((TextView) list.getChildAt(0).findViewById(R.id.server_ping)).getText().toString());

        // a stale scan: ping hidden and the order kept
        ServerAdapter stale = new ServerAdapter(s -> { }, false, true, null, false);
        RecyclerView staleList = listWith(stale);
        stale.setServers(input);
        // Both adapters get the same input list, and this one still shows A, B, C, so the earlier
        // sort did not reorder that list in place.
        assertEquals(Arrays.asList("A", "B", "C"), names(staleList, R.id.server_name));
        assertEquals(View.GONE, staleList.getChildAt(0).findViewById(R.id.server_ping).getVisibility());
    }

    @Test
    public void countryGroupingTakesCountryFromNamePrefixAndSortsGroups() {
        CountryServerAdapter adapter = new CountryServerAdapter(s -> { }, false, null, false);
        RecyclerView list = listWith(adapter);
        // Both Spain servers take their country from the text before the comma and form one group.
        // Austria and France have only one server each, so they show as single rows under the
        // server's own name.
        adapter.updateServers(Arrays.asList(
                server("Spain, Madrid", null, 0, "1"),
                server("austria, Vienna", null, 0, "2"),
                server("Spain, Barcelona", null, 0, "3"),
                server("Paris", "France", 0, "4")));
        // groups sorted by name ignoring case; Spain groups two servers
        assertEquals(Arrays.asList("austria, Vienna", "Paris", "Spain"), names(list, R.id.country_name));
        // Compared ignoring case, austria comes before Paris and Spain, which puts Spain's group
        // third.
        View spain = list.getChildAt(2);
        assertEquals("2", ((TextView) spain.findViewById(R.id.country_server_count)).getText().toString());
        spain.findViewById(R.id.item_container).performClick();
        // Called only for its layout pass, which rebinds the expanded group; the returned names
        // are not used.
        names(list, R.id.country_name);
        android.widget.LinearLayout inner = list.getChildAt(2).findViewById(R.id.country_server_list);
        // Inner rows drop the country prefix and keep the input order: Madrid before Barcelona.
        assertEquals("Madrid", ((TextView) inner.getChildAt(0).findViewById(R.id.server_name)).getText().toString());
        assertEquals("Barcelona", ((TextView) inner.getChildAt(1).findViewById(R.id.server_name)).getText().toString());
    }
}
