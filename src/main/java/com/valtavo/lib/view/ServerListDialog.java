package com.valtavo.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.serverlist.CountryServerAdapter;
import com.valtavo.lib.serverlist.ServerAdapter;
import com.valtavo.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract dialog listing servers; subclasses decide what happens when a server is picked or its
 * info is requested.
 */
public abstract class ServerListDialog extends AlertDialog {

    public RecyclerView recyclerView;

    public RecyclerView secondaryRecyclerView;

    public View emptyView;

    public final List servers;

    public final long timestamp;

    public final boolean useAdapterV2;

    public final boolean adapterOption;

    public ServerAdapter serverAdapter;

    public ServerAdapter serverAdapterPlain;

    public CountryServerAdapter serverAdapterV2;

    public final Server currentServer;

    public abstract void onServerSelected(Server server);

    public void onServerInfoRequested(Server server) {
    }

    // Callback of both adapters; the flat and the country list call the same onServerSelected.
    interface Listener extends ServerAdapter.ServerSelectListener, CountryServerAdapter.OnServerClickListener {
        void onServerInfoRequested(Server server);
    }

    /**
     * The lists and the current server are stored as given, and adapters are built only later, in
     * onCreate.
     */
    public ServerListDialog(Context context, List servers, long timestamp, boolean adapterOption, boolean useAdapterV2, Server server) {
        super(context);
        this.adapterOption = adapterOption;
        this.servers = servers;
        this.timestamp = timestamp;
        this.useAdapterV2 = useAdapterV2;
        this.currentServer = server;
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before findViewById, or the three lookups below return null.
        setContentView(2131624008);
        this.recyclerView = findViewById(2131427635);
        this.secondaryRecyclerView = findViewById(2131427631);
        this.emptyView = findViewById(2131427629);
        // All three adapters forward both callbacks to the same abstract methods, so either list
        // behaves alike to subclasses.
        serverAdapter = new ServerAdapter(new Listener() {
            @Override
            public void onServerSelected(Server server) {
                ServerListDialog.this.onServerSelected(server);
            }

            @Override
            public void onServerInfoRequested(Server server) {
                ServerListDialog.this.onServerInfoRequested(server);
            }
        }, DateUtils.isPingScanRecent(timestamp), adapterOption, currentServer, true);
        serverAdapterPlain = new ServerAdapter(new Listener() {
            @Override
            public void onServerSelected(Server server) {
                ServerListDialog.this.onServerSelected(server);
            }

            @Override
            public void onServerInfoRequested(Server server) {
                ServerListDialog.this.onServerInfoRequested(server);
            }
        }, DateUtils.isPingScanRecent(timestamp), adapterOption, currentServer, true);
        serverAdapterV2 = new CountryServerAdapter(new Listener() {
            @Override
            public void onServerSelected(Server server) {
                ServerListDialog.this.onServerSelected(server);
            }

            @Override
            public void onServerInfoRequested(Server server) {
                ServerListDialog.this.onServerInfoRequested(server);
            }
        }, DateUtils.isPingScanRecent(timestamp), currentServer, true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Only the shown adapter gets the list: the country adapter renames the servers it groups.
                if (useAdapterV2) serverAdapterV2.updateServers(servers);
                else serverAdapterPlain.setServers(servers);
            }
        }, 300L);
        // useAdapterV2 picks the primary list's adapter; serverAdapterPlain is built even when it
        // goes unused.
        recyclerView.setAdapter(useAdapterV2 ? serverAdapterV2 : serverAdapterPlain);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The secondary list always uses serverAdapter, whatever useAdapterV2 says.
        secondaryRecyclerView.setAdapter(serverAdapter);
        secondaryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        App.getInstance();
        new Handler();
        try {
            // Color 0 is fully transparent ARGB, so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().clearFlags(131072);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
