/*
 * RecyclerView adapter for server rows. setServers replaces the list, sorts it by ascending ping
 * when both ping display and ping sorting are on, and redraws every row. Each bound row shows the
 * flag, name, ping, signal and status icons, themed for dark mode, and passes taps to the
 * listener. The row whose IP matches the current server is highlighted while the VPN is connected
 * or when highlightCurrent was requested.
 */
package com.valtavo.lib.serverlist;

import android.content.Context;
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
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.support.SignalIcons;
import com.valtavo.lib.support.ThemeHelper;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {
	private final List<Server> items;
	private final ServerSelectListener listener;
	private final boolean showPing;
	private final boolean sortByPing;
	/**
	 * Only the current server's IP is kept for matching; null when no current server was given,
	 * which disables highlighting.
	 */
	private final String currentIp;
	private boolean highlightCurrent;

	public ServerAdapter(ServerSelectListener listener, boolean showPing, boolean sortByPing, Server currentServer, boolean highlightCurrent) {
		items = new ArrayList<>();

		this.listener = listener;
		this.showPing = showPing;
		this.sortByPing = sortByPing;
		this.highlightCurrent = highlightCurrent;
		this.currentIp = currentServer != null ? currentServer.getIp() : null;
	}

	@Override
	public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.item_server, parent, false);
		return new ServerViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ServerViewHolder vh, int position) {
		Server server = items.get(position);
		loadFlag(vh.flagView, server.getFlagUrl());
		setNameText(vh.nameView, server.getName());
		// The ping is truncated to an int, so 42.7 shows as "42ms".
		setPingText(vh.pingView, String.valueOf((int) server.getPing()), showPing);
		Context context = vh.itemView.getContext();
		SignalIcons.setSignalIcon(vh.signalView, server.getSignal(), ThemeHelper.isDarkTheme(context));
		setStatusIcon(vh.statusView, server.getStatus(), ThemeHelper.isDarkTheme(context));
		vh.itemView.setOnClickListener(v -> onItemClick(server, v));
		vh.statusView.setVisibility(View.VISIBLE);

		// Highlighting applies only while the VPN is connected or when the caller asked for it.
		if (!VpnApplication.isVpnConnected && !highlightCurrent) return;

		if (currentIp != null)
			setRowHighlight(vh.rowLayout, server.getIp().equals(currentIp));
	}

	private void setRowHighlight(LinearLayout layout, boolean highlight) {
		layout.setBackgroundResource(highlight ? R.color.color_row_selected : android.R.color.transparent);
	}

	private void loadFlag(ImageView v, final String url) {
		Picasso.get()
				.load(url)
				.into(v, new Callback() {
					@Override
					public void onSuccess() { }

					@Override
					public void onError(Exception e) {
						// A failed flag load is only logged with its URL.
						Log.w("picasso", "onError: " + url + "|||" + e);
					}
				});
	}

	private void setNameText(TextView v, String name) {
		v.setText(name);
	}

	private void setPingText(TextView v, String ping, boolean show) {
		v.setVisibility(show ? View.VISIBLE : View.GONE);
		v.setText(ping + "ms");
	}

	private void setStatusIcon(ImageView v, Status status, boolean darkTheme) {
		int res;
		// Any status other than PRO falls back to the free icons.
		switch (status) {
			case FREE:
				res = darkTheme ? R.drawable.status_free_dark : R.drawable.status_free;
				break;
			case PRO:
				res = darkTheme ? R.drawable.status_pro_dark : R.drawable.status_pro;
				break;
			default:
				res = darkTheme ? R.drawable.status_free_dark : R.drawable.status_free;
		}
		v.setImageResource(res);
	}

	private void onItemClick(Server server, View v) {
		listener.onServerSelected(server);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setServers(List<Server> servers) {
		// Entries are copied into the adapter's own list, so later structural changes to the
		// caller's list do not affect what is shown.
		items.clear();
		items.addAll(servers);
		// Collections.sort is stable, so pings of 80, 20.5 and 45 become 20.5, 45, 80, and servers
		// with equal pings keep their incoming order.
		if (showPing && sortByPing && !items.isEmpty())
			Collections.sort(items, (o1, o2) -> Float.compare(o1.getPing(), o2.getPing()));

		// Rebinds every row with no per-item animations.
		notifyDataSetChanged();
	}

	/**
	 * Receives the bound Server when its row is tapped.
	 */
	public interface ServerSelectListener {
		void onServerSelected(Server server);
	}

	/**
	 * Caches the views of one inflated item_server row so binding does not look them up again.
	 */
	class ServerViewHolder extends RecyclerView.ViewHolder {
		LinearLayout rowLayout;
		ImageView flagView;
		ImageView statusView;
		ImageView signalView;
		TextView nameView;
		TextView pingView;

		ServerViewHolder(View v) {
			super(v);
			rowLayout = v.findViewById(R.id.server_row);
			flagView = v.findViewById(R.id.server_image);
			statusView =  v.findViewById(R.id.server_status);
			signalView = v.findViewById(R.id.server_signal);
			nameView =  v.findViewById(R.id.server_name);
			pingView = v.findViewById(R.id.server_ping);
		}
	}
}
