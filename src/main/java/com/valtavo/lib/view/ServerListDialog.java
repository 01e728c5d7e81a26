/*
 * Abstract Android dialog that lists servers and passes the user's pick to a subclass. The
 * constructor only stores the list and the display options. onCreate inflates the layout and
 * builds three adapters whose listeners all forward to this dialog's onServerSelected and
 * onServerInfoRequested. It attaches them to a primary and a secondary RecyclerView. The server
 * list reaches the chosen primary adapter through a main-thread post 300 ms later, so the views
 * exist before any data is set.
 */
package com.valtavo.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.serverlist.CountryServerAdapter;
import com.valtavo.lib.serverlist.ServerAdapter;
import com.valtavo.lib.util.DateUtils;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply onServerSelected; onServerInfoRequested may be overridden and does
 * nothing by default.
 */
public abstract class ServerListDialog extends AlertDialog {

    /**
     * Assigned in onCreate from the inflated layout, so this is null until the dialog is first
     * created.
     */
    public RecyclerView recyclerView;

    public RecyclerView secondaryRecyclerView;

    public View emptyView;

    public final List servers;

    /**
     * Read only through DateUtils.isPingScanRecent, and each adapter receives that result as a
     * flag.
     */
    public final long pingTime;

    public final boolean groupByCountry;

    /**
     * Reaches both ServerAdapter instances but not the country adapter, whose constructor takes no
     * sort flag.
     */
    public final boolean sortByPing;

    public ServerAdapter serverAdapter;

    public ServerAdapter serverAdapterPlain;

    public CountryServerAdapter countryAdapter;

    /**
     * Handed to all three adapters in onCreate.
     */
    public final Server currentServer;

    public abstract void onServerSelected(Server server);

    public void onServerInfoRequested(Server server) {
    }

    // Callback of both adapters; the flat and the country list call the same onServerSelected.
    interface Listener extends ServerAdapter.ServerSelectListener, CountryServerAdapter.OnServerClickListener {
        void onServerInfoRequested(Server server);
    }

    /**
     * Does no view work: the views and adapters exist only after onCreate runs.
     */
    public ServerListDialog(Context context, List servers, long pingTime, boolean sortByPing, boolean groupByCountry, Server currentServer) {
        super(context);
        this.sortByPing = sortByPing;
        this.servers = servers;
        this.pingTime = pingTime;
        this.groupByCountry = groupByCountry;
        this.currentServer = currentServer;
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before the findViewById calls, which would otherwise find nothing and return
        // null.
        setContentView(R.layout.dialog_server_list);
        this.recyclerView = findViewById(R.id.server_list_recycler);
        this.secondaryRecyclerView = findViewById(R.id.server_list_secondary_recycler);
        this.emptyView = findViewById(R.id.server_list_empty);
        serverAdapter = new ServerAdapter(new Listener() {
            @Override
            public void onServerSelected(Server server) {
                // The qualified call is needed: an unqualified onServerSelected inside the
                // anonymous Listener would call the listener's own method and recurse without end.
                ServerListDialog.this.onServerSelected(server);
            }

            @Override
            public void onServerInfoRequested(Server server) {
                ServerListDialog.this.onServerInfoRequested(server);
            }
        }, DateUtils.isPingScanRecent(pingTime), sortByPing, currentServer, true);
        serverAdapterPlain = new ServerAdapter(new Listener() {
            @Override
            public void onServerSelected(Server server) {
                ServerListDialog.this.onServerSelected(server);
            }

            @Override
            public void onServerInfoRequested(Server server) {
                ServerListDialog.this.onServerInfoRequested(server);
            }
        }, DateUtils.isPingScanRecent(pingTime), sortByPing, currentServer, true);
        countryAdapter = new CountryServerAdapter(new Listener() {
            @Override
            public void onServerSelected(Server server) {
                ServerListDialog.this.onServerSelected(server);
            }

            @Override
            public void onServerInfoRequested(Server server) {
                ServerListDialog.this.onServerInfoRequested(server);
            }
        }, DateUtils.isPingScanRecent(pingTime), currentServer, true);
        // The runnable runs on the main thread no sooner than 300 ms later, after onCreate has
        // returned and the adapters below are attached. Each onCreate call posts a new one.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Only the shown adapter gets the list: the country adapter renames the servers it groups.
                if (groupByCountry) countryAdapter.updateServers(servers);
                else serverAdapterPlain.setServers(servers);
            }
        }, 300L);
        // groupByCountry picks the primary list's adapter; serverAdapterPlain is built even when it
        // goes unused.
        recyclerView.setAdapter(groupByCountry ? countryAdapter : serverAdapterPlain);
        // LinearLayoutManager lays items out as a vertical list by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The secondary list always uses serverAdapter, whatever groupByCountry says.
        secondaryRecyclerView.setAdapter(serverAdapter);
        secondaryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        App.getInstance();
        new Handler();
        // Any exception from the window calls is only printed, so the dialog still shows with its
        // default window look.
        try {
            // The window is fully transparent, so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the input method, so a soft
            // keyboard can appear for editable views in the layout.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
