/*
 * Settings screen that shows the chosen server, protocol, connection and theme options, and
 * forwards every user change to a SettingsPresenter. The presenter pushes stored state back
 * through the SettingsView setters. onViewCreated attaches the presenter before any listener is
 * registered, so those initial pushes only move widgets and are never echoed back as edits. Theme
 * choice is handled here directly through SettingsPreferences and AppCompatDelegate, not through
 * the presenter. Server and connection-mode changes are blocked while
 * VpnApplication.isVpnConnected is set.
 */
package com.valtavo.lib.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.base.BaseFragment;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.view.ServerListDialog;

import de.blinkt.openvpn.R;

import com.google.gson.Gson;

import java.util.List;

public class SettingsFragment extends BaseFragment implements SettingsView, View.OnClickListener {

    TextView serverNameText;

    TextView connectionLabel;

    CheckBox killSwitchCheck;

    RadioButton tcpRadio;

    RadioButton udpRadio;

    CheckBox ipv6Check;

    CheckBox autoReconnectCheck;

    CheckBox bypassLanCheck;

    CheckBox nightModeCheck;

    RadioGroup themeGroup;

    RadioButton systemThemeRadio;

    RadioButton autoSelectRadio;

    RadioButton manualSelectRadio;

    LinearLayout refreshRow;

    /**
     * presenter and context are filled by SettingsFragmentInjector. presenter must be set before
     * onViewCreated, and context before showServerList opens the dialog.
     */
    SettingsPresenter presenter;

    Context context;

    @Override
    public void showServer(Server server) {
        serverNameText.setText(server.getName());
    }

    @Override
    public void showServerList(List<Server> servers) {
        // A fresh SettingsPreferences is built on each call so that the dialog gets the current
        // ping time and the sort and group flags.
        SettingsPreferences settings = new SettingsPreferences(getActivity(), new Gson());
        new ServerListDialog(context, servers, settings.getPingTime(), settings.isSortByPing(), settings.isGroupByCountry(), null) {
            @Override
            public void onServerSelected(Server server) {
                // The pick goes to the presenter, which saves it, clears both protocol flags and
                // shows the server with auto colors.
                presenter.selectServer(server);
            }
        }.show();
    }

    @Override
    public void setKillSwitch(boolean enabled) {
        killSwitchCheck.setChecked(enabled);
    }

    @Override
    public void setAutoReconnect(boolean enabled) {
        autoReconnectCheck.setChecked(enabled);
    }

    @Override
    public void updateLabelColors(boolean autoSelected) {
        connectionLabel.setTextColor(getResources().getColor(autoSelected ? R.color.color_label_auto : R.color.color_text_primary));
        serverNameText.setTextColor(getResources().getColor(autoSelected ? R.color.color_accent_highlight : R.color.color_text_primary));
        // When true, both protocol radios are unchecked. If TCP was checked, this fires
        // onTcpChanged(false), which stores TCP off.
        if (autoSelected) {
            udpRadio.setChecked(false);
            tcpRadio.setChecked(false);
        }
    }

    @Override
    public void showTryAgain() {
        showToastRes(getContext(), R.string.msg_try_again);
    }

    @Override
    public void setUdp(boolean enabled) {
        udpRadio.setChecked(enabled);
        // Only a true value recolors the labels to manual; false leaves the colors as they are.
        if (enabled) updateLabelColors(false);
    }

    @Override
    public void setTcp(boolean enabled) {
        tcpRadio.setChecked(enabled);
        if (enabled) updateLabelColors(false);
    }

    @Override
    public void setManualSelect(boolean enabled) {
        manualSelectRadio.setChecked(enabled);
        // Keeps the two mode radios opposite, so exactly one is checked after each call.
        autoSelectRadio.setChecked(!enabled);
    }

    public void onRefreshClicked() {
        presenter.refreshServers();
    }

    @Override
    public void setBypassLan(boolean enabled) {
        bypassLanCheck.setChecked(enabled);
    }

    @Override
    public void setIpv6Enabled(boolean enabled) {
        ipv6Check.setChecked(enabled);
    }

    @Override
    public void setNightMode(boolean enabled) {
        nightModeCheck.setChecked(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        serverNameText = view.findViewById(R.id.settings_server_name);
        connectionLabel = view.findViewById(R.id.connection_label);
        killSwitchCheck = view.findViewById(R.id.kill_switch_check);
        tcpRadio = view.findViewById(R.id.tcp_radio);
        udpRadio = view.findViewById(R.id.udp_radio);
        ipv6Check = view.findViewById(R.id.ipv6_check);
        autoReconnectCheck = view.findViewById(R.id.auto_reconnect_check);
        bypassLanCheck = view.findViewById(R.id.bypass_lan_check);
        nightModeCheck = view.findViewById(R.id.night_mode_check);
        themeGroup = view.findViewById(R.id.theme_group);
        systemThemeRadio = view.findViewById(R.id.theme_system_radio);
        autoSelectRadio = view.findViewById(R.id.auto_select_radio);
        manualSelectRadio = view.findViewById(R.id.manual_select_radio);
        refreshRow = view.findViewById(R.id.refresh_row);
        // The fragment is its own click listener; onClick filters by the row id.
        refreshRow.setOnClickListener(this::onClick);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the listener registrations below. refreshState calls setTcp,
        // setNightMode and the other setters, and with listeners already attached these would be
        // stored again and the night-mode box would recreate the activity.
        presenter.attach(this);

        nightModeCheck.setOnCheckedChangeListener(this::onNightModeChanged);
        killSwitchCheck.setOnCheckedChangeListener(this::onKillSwitchChanged);
        tcpRadio.setOnCheckedChangeListener(this::onTcpChanged);
        // UDP reacts to clicks, not to checked changes. So setChecked calls from onTcpChanged or
        // updateLabelColors never reach onUdpClicked.
        udpRadio.setOnClickListener(this::onUdpClicked);
        ipv6Check.setOnCheckedChangeListener(this::onIpv6Changed);
        autoReconnectCheck.setOnCheckedChangeListener(this::onAutoReconnectChanged);
        bypassLanCheck.setOnCheckedChangeListener(this::onBypassLanChanged);
        manualSelectRadio.setOnCheckedChangeListener(this::onManualSelectChanged);
        // Each mode radio has two listeners: the click one only warns while connected, and the
        // change one stores or reverts the choice.
        manualSelectRadio.setOnClickListener(this::onManualSelectClicked);
        autoSelectRadio.setOnCheckedChangeListener(this::onAutoSelectChanged);
        autoSelectRadio.setOnClickListener(this::onAutoSelectClicked);

        // The follow-system option is offered only on API 29 and up.
        systemThemeRadio.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? View.VISIBLE : View.GONE);

        SettingsPreferences settings = new SettingsPreferences(getActivity(), new Gson());
        // Stored theme: 0 = follow system, 1 = light, 2 = dark
        switch (settings.getThemeMode()) {
            // A stored value other than 0, 1 or 2 matches no case, and the group is left
            // unchecked.
            case AppCompatDelegate.MODE_NIGHT_NO:
                themeGroup.check(R.id.theme_light_radio);
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                themeGroup.check(R.id.theme_dark_radio);
                break;
            case 0:
                // Below API 29 a stored 0 shows as light. The stored value is not changed, because
                // the group listener is not registered yet.
                if (systemThemeRadio.getVisibility() == View.VISIBLE) themeGroup.check(R.id.theme_system_radio);
                else themeGroup.check(R.id.theme_light_radio);
                break;
        }

        // Registered after the initial check, so restoring the saved choice does not call
        // setDefaultNightMode or rewrite the setting.
        themeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.theme_light_radio) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                settings.setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if (checkedId == R.id.theme_system_radio) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                // Stored as 0 rather than MODE_NIGHT_FOLLOW_SYSTEM, which is -1, so that it
                // matches the case 0 branch when read back.
                settings.setThemeMode(0);
            } else if (checkedId == R.id.theme_dark_radio) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                settings.setThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        });
    }

    private void onAutoSelectClicked(View view) {
        // A tap only warns here; the change handlers put the radios back.
        if(VpnApplication.isVpnConnected) {
            showToast(getActivity(), "Disconnect before select");
        }
    }

    private void onManualSelectClicked(View view) {
        if(VpnApplication.isVpnConnected) {
            showToast(getActivity(), "Disconnect before select");
        }
    }

    /**
     * While isVpnConnected is set, the radios are put back and nothing is stored.
     */
    private void onManualSelectChanged(CompoundButton compoundButton, boolean checked) {
        if(!VpnApplication.isVpnConnected) {
            // checked is the manual radio's new state, passed on directly as "manual selected".
            presenter.setManualSelect(checked);
        } else {
            autoSelectRadio.setChecked(checked);
            manualSelectRadio.setChecked(!checked);
        }
    }

    private void onAutoSelectChanged(CompoundButton compoundButton, boolean checked) {
        if(!VpnApplication.isVpnConnected) {
            // Inverted so setManualSelect always receives "manual selected". Switching to manual
            // calls it twice with true: here with checked false, and from the manual handler.
            checked = !checked;
            presenter.setManualSelect(checked);
        } else {
            // Puts the radios back to the state before the change.
            autoSelectRadio.setChecked(!checked);
            manualSelectRadio.setChecked(checked);
        }
    }

    private void onBypassLanChanged(CompoundButton compoundButton, boolean checked) {
        presenter.setBypassLan(checked);
    }

    private void onAutoReconnectChanged(CompoundButton compoundButton, boolean checked) {
        presenter.setAutoReconnect(checked);
    }

    private void onIpv6Changed(CompoundButton compoundButton, boolean checked) {
        presenter.setIpv6Enabled(checked);
    }

    private void onUdpClicked(View view) {
        // By the time the click listener runs, the radio has already toggled, so isChecked is the
        // new state. Example: TCP is on and the user taps UDP. setUdp(true) is stored, then TCP is
        // unchecked, which fires onTcpChanged(false) and stores TCP off.
        presenter.setUdp(udpRadio.isChecked());
        if (udpRadio.isChecked()) {
            if (tcpRadio.isChecked()) tcpRadio.setChecked(false);
        }
        if (!tcpRadio.isChecked() && !udpRadio.isChecked()) updateLabelColors(true);
    }

    private void onTcpChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            if (udpRadio.isChecked()) {
                udpRadio.setChecked(false);
                // Unchecking UDP from code does not run onUdpClicked, so the stored UDP flag is
                // cleared here explicitly.
                presenter.setUdp(false);
            }
        }
        // With neither protocol chosen, the labels switch back to auto colors.
        if (!tcpRadio.isChecked() && !udpRadio.isChecked()) updateLabelColors(true);
        presenter.setTcp(checked);
    }

    private void onKillSwitchChanged(CompoundButton compoundButton, boolean checked) {
        presenter.setKillSwitch(checked);
    }

    private void onNightModeChanged(CompoundButton compoundButton, boolean checked) {
        presenter.setNightMode(checked);
        // Recreates the host activity after storing, so this view is torn down and rebuilt from
        // the new stored value.
        getActivity().recreate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attach in onViewCreated, so each view instance gets one attach and one
        // destroy.
        presenter.destroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refresh_row) {
            onRefreshClicked();
        }
    }
}
