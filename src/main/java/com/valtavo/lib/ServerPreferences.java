package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavo.lib.data.pojo.Status;

/**
 * Server-side state kept across starts: the API base URL and its reserves, the server list load
 * times per protocol, the subscription status and the first launch time.
 */
public class ServerPreferences {

    /** The app's own API base, used until a reserve URL is taken or a run sets another. */
    static final String DEFAULT_URL = "https://api.vpn-service.example/api/";

    private static final String PREFS_NAME = "server_preferences";
    private static final String KEY_LAST_URL = "last_url";
    private static final String KEY_RESERVE_URLS = "reserve_urls";
    private static final String KEY_LAST_LOAD_TIME = "last_load_time";
    private static final String KEY_LAST_LOAD_TIME_SS = "last_load_time_ss";
    private static final String KEY_SUBSCRIPTION_STATUS = "subscription_status";
    private static final String KEY_HOLD_NEEDED = "hold_needed";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";

    private final SharedPreferences preferences;

    public ServerPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The first launch is the first time this is asked; that time is kept from then on. */
    public long getFirstLaunchTime() {
        long time = preferences.getLong(KEY_FIRST_LAUNCH_TIME, 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            preferences.edit().putLong(KEY_FIRST_LAUNCH_TIME, time).apply();
        }
        return time;
    }

    /** ss selects the Shadowsocks list's load time, otherwise the legacy list's. */
    public long getLastLoadTime(boolean ss) {
        return preferences.getLong(ss ? KEY_LAST_LOAD_TIME_SS : KEY_LAST_LOAD_TIME, 0);
    }

    public void setLastLoadTime(long time, boolean ss) {
        preferences.edit().putLong(ss ? KEY_LAST_LOAD_TIME_SS : KEY_LAST_LOAD_TIME, time).apply();
    }

    public String getLastUrl() {
        return preferences.getString(KEY_LAST_URL, DEFAULT_URL);
    }

    public void setLastUrl(String url) {
        preferences.edit().putString(KEY_LAST_URL, url).apply();
    }

    /** The reserve URLs as remote config gave them (JSON), or "" when none were given. */
    public String getReserveUrls() {
        return preferences.getString(KEY_RESERVE_URLS, "");
    }

    public void setReserveUrls(String urls) {
        preferences.edit().putString(KEY_RESERVE_URLS, urls).apply();
    }

    public Status getSubscriptionStatus() {
        return Status.valueOf(preferences.getString(KEY_SUBSCRIPTION_STATUS, Status.FREE.name()));
    }

    public void setSubscriptionStatus(Status status) {
        preferences.edit().putString(KEY_SUBSCRIPTION_STATUS, status.name()).apply();
    }

    public boolean isHoldNeeded() {
        return preferences.getBoolean(KEY_HOLD_NEEDED, false);
    }

    public void setHoldNeeded(boolean holdNeeded) {
        preferences.edit().putBoolean(KEY_HOLD_NEEDED, holdNeeded).apply();
    }
}
