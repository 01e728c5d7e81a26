/*
 * Turns a flat server list into one row per country for a RecyclerView. updateServers groups
 * servers by a country key, strips the country prefix from their names, sorts the countries by
 * name and expands any country holding the connected server. A country with several servers
 * becomes an expandable group row, with its servers inflated inline under the header. A country
 * with one server becomes a plain server row. Connected markers appear only while VpnApplication
 * reports a connection or showConnected is set, and they compare each server's IP with the IP
 * captured at construction. Every server click reaches the listener's onServerSelected.
 */
package com.valtavo.lib.serverlist;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.support.SignalIcons;
import com.valtavo.lib.support.ThemeHelper;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CountryServerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType picks between these view types: more than one server gives a group row, and
     * exactly one gives a single server row.
     */
    private static final int VIEW_TYPE_GROUP = 1;
    private static final int VIEW_TYPE_SINGLE = 2;

    /**
     * These are the rows in display order, rebuilt and sorted by name on each updateServers call.
     * An index in this list is the adapter position.
     */
    private final List<Country> countries = new ArrayList<>();
    /**
     * Maps a country key to its Country and is cleared at the start of each updateServers call.
     * The key comes from countryOf, so servers without a country are keyed by their name prefix.
     */
    private final Map<String, Country> countriesByName = new HashMap<>();

    private final OnServerClickListener listener;
    private final boolean showPing;
    /**
     * Holds the IP of the server passed at construction, or null. Every connected check compares
     * against this snapshot, so the markers only follow a later connection once a new adapter is
     * built.
     */
    private final String connectedIp;
    /**
     * When true, connected markers are drawn even if VpnApplication.isVpnConnected is false.
     */
    private final boolean showConnected;

    public interface OnServerClickListener {
        void onServerSelected(Server server);
    }

    public CountryServerAdapter(
            OnServerClickListener listener,
            boolean showPing,
            Server currentServer,
            boolean showConnected
    ) {
        this.listener = listener;
        this.showPing = showPing;
        this.showConnected = showConnected;
        this.connectedIp =
                currentServer != null ? currentServer.getIp() : null;
    }

    /* ================= SINGLE SERVER ================= */

    private void onSingleServerClick(Server server, View view) {
        listener.onServerSelected(server);
    }

    /* ================= LIST SERVERS ================= */

    private void onListServerClick(Server server, View view) {
        listener.onServerSelected(server);
    }

    /* ================= ICONS ================= */

    private void setConnectedIcon(ImageView imageView, boolean isConnected) {
        imageView.setImageResource(
                isConnected ? R.drawable.ic_connected : R.drawable.ic_not_connected
        );
    }

    private void setSelectedBackground(LinearLayout layout, boolean selected) {
        layout.setBackgroundResource(
                selected ? R.color.color_row_selected : R.color.color_row_background
        );
    }

    /**
     * Loads the flag image asynchronously into the view. Success needs no action, and a failed
     * load only logs a warning with the URL and the exception.
     */
    private void loadFlag(ImageView view, String url) {
        Picasso.get()
                .load(url)
                .into(view, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.w("picasso",
                                "onError: " + url + "|||" + e);
                    }
                });
    }

    private void bindName(TextView view, String value) {
        view.setText(value);
    }

    /**
     * GONE collapses the ping's space when it is hidden, and the text is set either way. Callers
     * pass the ping cast to int, so any fraction is truncated before "ms" is appended.
     */
    private void bindPing(TextView view, String value, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setText(value + "ms");
    }

    /**
     * Rebuilds the inline rows of an expanded group, one inflated row per server in list order.
     * Each row is wired to the listener and given its signal, name, ping and status.
     */
    private void addServerViews(LinearLayout parent, List<Server> servers) {
        LayoutInflater inflater =
                LayoutInflater.from(parent.getContext());

        // A recycled holder may still carry rows from an earlier binding, so those rows are
        // removed before fresh ones are added.
        parent.removeAllViews();

        for (final Server server : servers) {
            View view = inflater.inflate(R.layout.item_country_server_inline, null, false);

            view.setOnClickListener(v ->
                    onListServerClick(server, v)
            );

            SignalIcons.setSignalIcon(
                    view.findViewById(R.id.server_signal),
                    server.getSignal(),
                    ThemeHelper.isDarkTheme(parent.getContext())
            );

            bindName(
                    view.findViewById(R.id.server_name),
                    server.getName()
            );

            bindPing(
                    view.findViewById(R.id.server_ping),
                    String.valueOf((int) server.getPing()),
                    showPing
            );

            setStatusIcon(
                    view.findViewById(R.id.server_status),
                    server.getStatus(),
                    ThemeHelper.isDarkTheme(parent.getContext())
            );

            // The connected icon is set only when a connection is reported or forced and an IP was
            // captured. Otherwise the row keeps the image from its layout.
            if ((VpnApplication.isVpnConnected || showConnected)
                    && connectedIp != null) {

                setConnectedIcon(
                        view.findViewById(R.id.server_image),
                        server.getIp().equals(connectedIp)
                );
            }

            parent.addView(view);
        }
    }

    /**
     * Picks the status icon for the theme. Only PRO gets the pro image, and every other status
     * falls back to the free image. A null status throws, as any switch on a null enum does.
     */
    private void setStatusIcon(
            ImageView icon,
            Status status,
            boolean isDark) {

        int res;

        switch (status) {
            case FREE:
                res = isDark ? R.drawable.status_free_dark : R.drawable.status_free;
                break;

            case PRO:
                res = isDark ? R.drawable.status_pro_dark : R.drawable.status_pro;
                break;

            default:
                res = isDark ? R.drawable.status_free_dark : R.drawable.status_free;
        }

        icon.setImageResource(res);
    }

    /* ================= DATA MAPPING ================= */

    // Drops the "Country," prefix from the server name.
    private Server stripCountryFromName(final Server server) {
        // There are two paths. If a country is set and appears in the name, "France, Paris" with
        // country "France" loses "France," and is trimmed to "Paris". Otherwise only the second
        // comma-separated part is kept, so "Germany, Berlin" becomes "Berlin" and "A, B, C"
        // becomes "B". A name with no comma fails the index, which is logged and leaves the name
        // unchanged. The server is renamed in place.
        if (server.getCountry() != null && server.getName().contains(server.getCountry())) {
            String name = server.getName();
            if (server.getCountry() != null) {
                name = name.replace(server.getCountry() + ",", "");
            }
            server.setName(name.trim());
        } else {
            try {
                server.setName(server.getName().split(",")[1].trim());
            } catch (Exception e) {
                Log.e("log", "cutServerCountry: " + e);
            }
        }
        return server;
    }

    // Country of the server, taken from the name prefix when no country is set.
    private String countryOf(Server server) {
        String country;
        // Without a country, the text before the first comma is used, so "Germany, Berlin" gives
        // "Germany". A name with no comma gives the whole trimmed name. If the split throws, the
        // key is the empty string.
        if (server.getCountry() == null) {
            try {
                country = server.getName().split(",")[0].trim();
            } catch (Exception e) {
                country = "";
                Log.e("log", "cutServerCountry: " + e);
            }
        } else {
            country = server.getCountry();
        }
        return country;
    }

    private void clearServers(LinearLayout parent) {
        parent.removeAllViews();
    }

    /**
     * Flips the expanded flag of the country at the position captured when the row was bound. It
     * then rebinds every row so the group's inline list and arrow icon follow.
     */
    private void toggleExpanded(int position, View view) {
        countries
                .get(position)
                .setExpanded(!countries.get(position).isExpanded());
        notifyDataSetChanged();
    }

    /* ================= PUBLIC ================= */

    public void updateServers(final List<Server> servers) {

        // The loop works on a copy of the incoming list, but the Server objects are shared and
        // renamed in place by stripCountryFromName.
        final List<Server> list = new ArrayList<>(servers);

        // Grouping starts empty on every call, so countries from a previous update are not kept.
        countriesByName.clear();

        // Group servers by country
        for (final Server server : list) {

            // Taken before the name is stripped, which would change the country read from it.
            final String countryName = countryOf(server);
            final Country country =
                    countriesByName.get(countryName);

            if (country != null) {

                // A server that joins an existing country has its name stripped at once.
                country.getServers().add(stripCountryFromName(server));

                // The first server was stored unstripped when its country was created, so a
                // country with one server keeps the full name. When a second server arrives, the
                // first is stripped too. For example, with no country set, "Germany, Frankfurt"
                // creates Germany under that name. "Germany, Berlin" is then added as "Berlin" and
                // the first server becomes "Frankfurt". Removing and re-adding the same object at
                // index 0 keeps it first.
                if (country.getServers().get(0).getName().contains(",")) {
                    Server firstServer = country.getServers().get(0);
                    stripCountryFromName(firstServer);
                    country.getServers().remove(0);
                    country.getServers().add(0, firstServer);
                }

                // The map already holds this same Country, so both branches only store it again.
                // Map.replace is a default method available from API 24, which is why older
                // releases use put.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countriesByName.replace(
                            countryName,
                            country
                    );
                } else {
                    countriesByName.put(
                            countryName,
                            country
                    );
                }

            } else {
                // A new country takes its flag from its first server and starts with that server
                // unstripped.
                Country newCountry =
                        new Country(
                                server.getFlagUrl(),
                                countryOf(server),
                                new ArrayList<>()
                        );
                newCountry.getServers().add(server);
                countriesByName.put(
                        countryOf(server),
                        newCountry
                );
            }
        }

        countries.clear();
        // HashMap iteration order is unspecified, so the rows are copied out and then sorted by
        // name, ignoring case.
        for (String countryName : countriesByName.keySet()) {
            countries.add(countriesByName.get(countryName));
        }
        Collections.sort(countries,
                (a, b) -> a.getName().compareToIgnoreCase(b.getName()));

        // Any country containing a server whose IP equals connectedIp opens expanded, and a null
        // connectedIp matches nothing. Country objects are created anew on every update, so
        // toggles made on earlier objects do not carry over.
        if (VpnApplication.isVpnConnected || showConnected) {
            for (Country country : countries) {
                for (Server server : country.getServers()) {
                    if (server.getIp().equals(connectedIp)) {

                        country.setExpanded(true);

                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /* ================= RECYCLER ================= */

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A country always holds at least one server, because it is created together with its
        // first.
        return countries
                .get(position)
                .getServers()
                .size() > 1
                ? VIEW_TYPE_GROUP
                : VIEW_TYPE_SINGLE;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            final int position) {

        final Country country = countries.get(position);

        if (holder.getItemViewType() == VIEW_TYPE_GROUP) {

            CountryViewHolder vh =
                    (CountryViewHolder) holder;

            loadFlag(vh.flagView, country.getFlagUrl());
            bindName(vh.countryNameView, country.getName());
            bindName(vh.serverCountView,
                    "" + country.getServers().size());

            vh.container.setOnClickListener(v ->
                    toggleExpanded(position, v));

            if ((VpnApplication.isVpnConnected || showConnected)
                    && connectedIp != null) {

                setSelectedBackground(
                        vh.container,
                        country.getServers()
                                .get(0)
                                .getIp()
                                .equals(connectedIp)
                );
            }

            vh.expandIcon.setImageResource(
                    country.isExpanded()
                            ? R.drawable.ic_expanded
                            : R.drawable.ic_collapsed
            );

            // An expanded group gets its server rows rebuilt inline, and its header is never
            // highlighted, which leaves the connected mark to the rows' own icons.
            if (country.isExpanded()) {
                addServerViews(
                        vh.serverListLayout,
                        country.getServers()
                );
                setSelectedBackground(vh.container, false);
            } else {
                // A collapsed group drops its inline rows. When a connection is reported or
                // forced, the header is highlighted if any server in the group has the connected
                // IP. The check filters a copy, so the country's own list is untouched.
                clearServers(vh.serverListLayout);

                final List<Server> currentList =
                        new ArrayList<>(country.getServers());

                if ((VpnApplication.isVpnConnected || showConnected)
                        && connectedIp != null) {

                    final Iterator<Server> iterator =
                            currentList.iterator();

                    while (iterator.hasNext()) {
                        Server server = iterator.next();
                        if (!server.getIp().equals(connectedIp)) {
                            iterator.remove();
                        }
                    }
                    setSelectedBackground(
                            vh.container,
                            !currentList.isEmpty()
                    );
                }
            }

        } else {

            ServerViewHolder vh =
                    (ServerViewHolder) holder;

            // A single row shows the country's only server, using that server's own flag URL.
            final Server server =
                    country.getServers().get(0);

            bindName(vh.nameView, server.getName());
            bindPing(vh.pingView,
                    String.valueOf((int) server.getPing()),
                    showPing);

            Context context = vh.container.getContext();

            SignalIcons.setSignalIcon(
                    vh.signalView,
                    server.getSignal(),
                    ThemeHelper.isDarkTheme(context)
            );

            setStatusIcon(
                    vh.statusView,
                    server.getStatus(),
                    ThemeHelper.isDarkTheme(context)
            );

            loadFlag(vh.flagView, server.getFlagUrl());

            vh.container.setOnClickListener(v -> {
                onSingleServerClick(server, v);
            });

            if ((VpnApplication.isVpnConnected || showConnected)
                    && connectedIp != null) {

                setSelectedBackground(
                        vh.container,
                        server.getIp().equals(connectedIp)
                );
            }

            vh.statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            final int viewType) {

        View view;

        // Inflation follows getItemViewType: the group layout for several servers and the server
        // layout otherwise. The holder type must match, because onBindViewHolder casts by view
        // type.
        if (viewType == VIEW_TYPE_GROUP) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(
                            R.layout.item_country_group,
                            parent,
                            false
                    );
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(
                            R.layout.item_country_server,
                            parent,
                            false
                    );
        }

        return viewType == VIEW_TYPE_GROUP
                ? new CountryViewHolder(view)
                : new ServerViewHolder(view);
    }

    /* ================= VIEW HOLDERS ================= */

    class CountryViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * container is both the click target that toggles expansion and the view whose background
         * marks selection. serverListLayout receives the rows built by addServerViews.
         */
        LinearLayout container;
        ImageView flagView;
        TextView countryNameView;
        TextView serverCountView;
        LinearLayout serverListLayout;
        ImageView expandIcon;

        CountryViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.item_container);
            flagView = v.findViewById(R.id.country_flag);
            countryNameView = v.findViewById(R.id.country_name);
            serverCountView = v.findViewById(R.id.country_server_count);
            serverListLayout = v.findViewById(R.id.country_server_list);
            expandIcon = v.findViewById(R.id.expand_icon);
        }
    }

    class ServerViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * nameView uses the same id as a group's country name, so the single row puts the server
         * name in that slot.
         */
        LinearLayout container;
        ImageView flagView;
        ImageView statusView;
        ImageView signalView;
        TextView nameView;
        TextView pingView;

        ServerViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.item_container);
            flagView = v.findViewById(R.id.country_flag);
            statusView = v.findViewById(R.id.server_status);
            signalView = v.findViewById(R.id.server_signal);
            nameView = v.findViewById(R.id.country_name);
            pingView = v.findViewById(R.id.server_ping);
        }
    }
}
