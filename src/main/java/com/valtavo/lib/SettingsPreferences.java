/*
 * Keeps the user's settings, counters, times and saved servers in one private SharedPreferences
 * file, with a getter and setter per key. Every write goes through apply(), so the next read sees
 * the new value at once while the disk write happens later. Keys that were never set read as 0,
 * false or "", or as null for the ad settings and both saved servers. The rate-us flag is the one
 * exception and reads true. The selected protocol decides both the key prefix that callers put in
 * front of API paths and the protocol that is stored with a saved server.
 */
package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FilteredApps;
import com.valtavo.lib.data.pojo.Server;

/**
 * The user's settings and the app's counters and times. AdSettings, servers and the app filter are
 * kept as JSON. Where callers read one value under two names, both read the same key.
 */
public class SettingsPreferences {

    /**
     * If the file or any key below is renamed, the values saved under the old name are no longer
     * read, and each setting falls back to its default.
     */
    private static final String PREFS_NAME = "settings_preferences";

    private static final String KEY_ACTION = "action";
    private static final String KEY_AD_SETTINGS = "ad_settings";
    private static final String KEY_LAST_UPDATE = "ad_settings_time";
    private static final String KEY_ADS_TIME = "ads_time";
    private static final String KEY_BANNER_TIME = "banner_time";
    private static final String KEY_CONNECT_SERVER = "connect_server";
    private static final String KEY_SERVER = "server";
    private static final String KEY_DEFAULT_PROTOCOL = "default_protocol";
    private static final String KEY_SELECTED_PROTOCOL = "selected_protocol";
    private static final String KEY_FAQ = "faq";
    private static final String KEY_FAQ_LOCALE = "faq_locale";
    private static final String KEY_FAQ_TIME = "faq_time";
    /**
     * This is separate from ServerPreferences' first launch time, which lives in the other
     * preferences file under its own key.
     */
    private static final String KEY_FIRST_LAUNCH_2 = "first_launch_2";
    private static final String KEY_FIRST_START = "first_start";
    private static final String KEY_LEFT_TIME = "left_time";
    private static final String KEY_TIME_SAVE_TIME = "time_save_time";
    private static final String KEY_OPEN_ADS_COUNT = "open_ads_count";
    private static final String KEY_PING_TIME = "ping_time";
    private static final String KEY_RATE_US_COUNTER = "rate_us_counter";
    private static final String KEY_SHOW_RATE_US = "show_rate_us_screen";
    private static final String KEY_REWARD_COUNT = "reward_count";
    private static final String KEY_REWARD_DAY = "reward_day_millis";
    private static final String KEY_SORT_BY_PING = "sort_by_ping";
    private static final String KEY_THEME_MODE = "theme_mode";
    private static final String KEY_THIS_PACKAGE = "this_package";
    private static final String KEY_TRY_COUNT = "try_count";
    private static final String KEY_VPN_FILTER = "vpn_filter";
    /**
     * The Shadowsocks list is a plain string, while KEY_VPN_FILTER holds a FilteredApps as JSON.
     * The two are read and written independently of each other.
     */
    private static final String KEY_VPN_FILTER_SS = "vpn_filter_ss";
    private static final String KEY_PACKAGE_OFF = "package_off";
    private static final String KEY_DISCONNECT_NOTIFY = "disconnect_notify";
    private static final String KEY_ENG = "eng";
    private static final String KEY_FIND_MIN_CLIENTS = "find_min_clients_server";
    private static final String KEY_GROUP_BY_COUNTRY = "group_by_country";
    private static final String KEY_PING_SERVER = "ping_server";
    private static final String KEY_START_VPN = "start_vpn";
    private static final String KEY_SKU = "sku";
    private static final String KEY_TOKEN = "token";

    /** Path prefix of the Shadowsocks list and configs; the legacy (OpenVPN) ones have none. */
    private static final String SS_KEY_PREFIX = "ss_";

    private final SharedPreferences preferences;
    /**
     * Writes and parses every JSON value kept in this file.
     */
    private final Gson gson;

    public SettingsPreferences(Context context, Gson gson) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.gson = gson;
    }

    /**
     * 0 stands for never set for each time and counter read through here.
     */
    private long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * made right after this call already sees the value.
     */
    private void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Passing null removes the key, so the matching getter then returns its default.
     */
    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is absent. Stored text that Gson cannot parse into type throws
     * instead of returning null.
     */
    private <T> T getJson(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * A null value removes the key through putString, so getJson then returns null.
     */
    private void putJson(String key, Object value) {
        putString(key, value == null ? null : gson.toJson(value));
    }

    /**
     * Returns an empty string when no action was stored.
     */
    public String getAction() {
        return preferences.getString(KEY_ACTION, "");
    }

    public void setAction(String action) {
        putString(KEY_ACTION, action);
    }

    /** The ad settings last saved from the API, or null before the first. */
    public AdSettings getAdSettings() {
        return getJson(KEY_AD_SETTINGS, AdSettings.class);
    }

    /** Also stamps the time that getLastUpdate gives. */
    public void saveAdSettings(AdSettings adSettings) {
        // Both keys are written in one edit, so the settings and their time are applied together.
        // getLastUpdate stays 0 until the first save.
        preferences.edit()
                .putString(KEY_AD_SETTINGS, gson.toJson(adSettings))
                .putLong(KEY_LAST_UPDATE, System.currentTimeMillis())
                .apply();
    }

    public long getLastUpdate() {
        return getLong(KEY_LAST_UPDATE);
    }

    public long getAdsTime() {
        return getLong(KEY_ADS_TIME);
    }

    public void setAdsTime(long time) {
        putLong(KEY_ADS_TIME, time);
    }

    public long getBannerTime() {
        return getLong(KEY_BANNER_TIME);
    }

    public void setBannerTime(long time) {
        putLong(KEY_BANNER_TIME, time);
    }

    /**
     * Kept under its own key, apart from getServer. Both are null until they are first saved.
     */
    public Server getConnectServer() {
        return getJson(KEY_CONNECT_SERVER, Server.class);
    }

    public void saveConnectServer(Server server) {
        putJson(KEY_CONNECT_SERVER, server);
    }

    public Server getServer() {
        return getJson(KEY_SERVER, Server.class);
    }

    /** Also keeps the protocol selected now as the saved server's protocol (getDefaultProtocol). */
    public void saveServer(Server server) {
        // getSelectedProtocol is read before the edit is applied. For example, with protocol 1
        // selected, the server is saved with default protocol 1, and a later
        // setSelectedProtocol(0) leaves that pair unchanged. A null server removes the server key
        // but still stores the protocol.
        preferences.edit()
                .putString(KEY_SERVER, server == null ? null : gson.toJson(server))
                .putInt(KEY_DEFAULT_PROTOCOL, getSelectedProtocol())
                .apply();
    }

    /** The protocol that was selected when the server was saved. */
    public int getDefaultProtocol() {
        // Returns 0 until the first saveServer call.
        return preferences.getInt(KEY_DEFAULT_PROTOCOL, 0);
    }

    /** 0 is the legacy protocol (OpenVPN), 1 Shadowsocks. */
    public int getSelectedProtocol() {
        return preferences.getInt(KEY_SELECTED_PROTOCOL, 0);
    }

    public void setSelectedProtocol(int protocol) {
        // Changes what isLegacyProtocol and getKeyPrefix return at once, but not
        // getDefaultProtocol, which only saveServer writes.
        preferences.edit().putInt(KEY_SELECTED_PROTOCOL, protocol).apply();
    }

    public boolean isLegacyProtocol() {
        // Any stored value other than 0 counts as non-legacy here, not only 1.
        return getSelectedProtocol() == 0;
    }

    public String getKeyPrefix() {
        // Protocol 0 gives "" and any other value gives "ss_". Callers put this in front of a path
        // so that each protocol reads its own list and configs.
        return isLegacyProtocol() ? "" : SS_KEY_PREFIX;
    }

    public String getFaq() {
        // Returns "" until setFaq stores a value. getFaqLocale and getFaqTime are kept under
        // separate keys and are set on their own.
        return preferences.getString(KEY_FAQ, "");
    }

    public void setFaq(String faq) {
        putString(KEY_FAQ, faq);
    }

    public String getFaqLocale() {
        return preferences.getString(KEY_FAQ_LOCALE, "");
    }

    public void setFaqLocale(String locale) {
        putString(KEY_FAQ_LOCALE, locale);
    }

    public long getFaqTime() {
        return getLong(KEY_FAQ_TIME);
    }

    public void setFaqTime(long time) {
        putLong(KEY_FAQ_TIME, time);
    }

    public long getFirstLaunch2() {
        // Returns 0 until setFirstLaunch2 stores a time.
        return getLong(KEY_FIRST_LAUNCH_2);
    }

    public void setFirstLaunch2(long time) {
        putLong(KEY_FIRST_LAUNCH_2, time);
    }

    public long getFirstStart() {
        // Returns 0 until saveFirstStart has run.
        return getLong(KEY_FIRST_START);
    }

    /** Stamps the current time as the first start. */
    public void saveFirstStart() {
        // Each call overwrites the stamp, so the first time is kept only by callers that check
        // getFirstStart for 0 before calling this.
        putLong(KEY_FIRST_START, System.currentTimeMillis());
    }

    public long getLeftTime() {
        // Returns 0 until setLeftTime stores a value.
        return getLong(KEY_LEFT_TIME);
    }

    public void setLeftTime(long time) {
        putLong(KEY_LEFT_TIME, time);
    }

    public long getTimeSaveTime() {
        return getLong(KEY_TIME_SAVE_TIME);
    }

    public void setTimeSaveTime(long time) {
        putLong(KEY_TIME_SAVE_TIME, time);
    }

    public int getOpenAdsCount() {
        // Returns 0 until set. Nothing in this class adds to the count; it holds only what callers
        // store.
        return preferences.getInt(KEY_OPEN_ADS_COUNT, 0);
    }

    public void setOpenAdsCount(int count) {
        preferences.edit().putInt(KEY_OPEN_ADS_COUNT, count).apply();
    }

    /** Time of the last ping scan. */
    public long getPingTime() {
        return getLong(KEY_PING_TIME);
    }

    public void setPingTime(long time) {
        putLong(KEY_PING_TIME, time);
    }

    public int getRateUsCounter() {
        return preferences.getInt(KEY_RATE_US_COUNTER, 0);
    }

    public void incrementRateUsCounter() {
        // Reads the current count and stores one more. Starting from 0, three calls leave 3.
        preferences.edit().putInt(KEY_RATE_US_COUNTER, getRateUsCounter() + 1).apply();
    }

    public boolean isShowRateUsScreen() {
        // Unlike the other flags, this defaults to true, so the screen counts as wanted until
        // setShowRateUsScreen(false) is called.
        return preferences.getBoolean(KEY_SHOW_RATE_US, true);
    }

    public void setShowRateUsScreen(boolean show) {
        putBoolean(KEY_SHOW_RATE_US, show);
    }

    public long getRewardCount() {
        // Returns 0 until setRewardCount stores a value.
        return getLong(KEY_REWARD_COUNT);
    }

    public void setRewardCount(long count) {
        putLong(KEY_REWARD_COUNT, count);
    }

    public long getRewardDayMillis() {
        return getLong(KEY_REWARD_DAY);
    }

    public void setRewardDayMillis(long time) {
        putLong(KEY_REWARD_DAY, time);
    }

    public boolean isSortByPing() {
        // Returns false until setSortByPing(true) is called.
        return preferences.getBoolean(KEY_SORT_BY_PING, false);
    }

    /** The same value as isSortByPing. */
    public boolean getSortByPing() {
        return isSortByPing();
    }

    public void setSortByPing(boolean sortByPing) {
        putBoolean(KEY_SORT_BY_PING, sortByPing);
    }

    /** 0 follows the system, 1 (MODE_NIGHT_NO) is light, 2 (MODE_NIGHT_YES) dark. */
    public int getThemeMode() {
        return preferences.getInt(KEY_THEME_MODE, 0);
    }

    public void setThemeMode(int mode) {
        // Stores any int as given, and getThemeMode returns it without a range check.
        preferences.edit().putInt(KEY_THEME_MODE, mode).apply();
    }

    public String getThisPackage() {
        // Returns "" until setThisPackage stores a name.
        return preferences.getString(KEY_THIS_PACKAGE, "");
    }

    public void setThisPackage(String packageName) {
        putString(KEY_THIS_PACKAGE, packageName);
    }

    public int getTryCount() {
        return preferences.getInt(KEY_TRY_COUNT, 0);
    }

    public void setTryCount(int count) {
        preferences.edit().putInt(KEY_TRY_COUNT, count).apply();
    }

    /** The apps the VPN leaves out; an empty filter before the first save. */
    public FilteredApps getVpnFilter() {
        // When nothing is stored, each call returns a new, empty FilteredApps. Changes made to it
        // are not kept until saveVpnFilter is called.
        FilteredApps filteredApps = getJson(KEY_VPN_FILTER, FilteredApps.class);
        return filteredApps != null ? filteredApps : new FilteredApps();
    }

    public void saveVpnFilter(FilteredApps filteredApps) {
        putJson(KEY_VPN_FILTER, filteredApps);
    }

    /** The Shadowsocks app list, newline-separated package names. */
    public String getVpnFilterSs() {
        return preferences.getString(KEY_VPN_FILTER_SS, "");
    }

    public void setVpnFilterSs(String packages) {
        putString(KEY_VPN_FILTER_SS, packages);
    }

    public void setPackageOff(boolean off) {
        putBoolean(KEY_PACKAGE_OFF, off);
    }

    public boolean isDisconnectNotify() {
        // Each switch from here to isStartVpn reads false until it is set.
        return preferences.getBoolean(KEY_DISCONNECT_NOTIFY, false);
    }

    public void setDisconnectNotify(boolean enabled) {
        putBoolean(KEY_DISCONNECT_NOTIFY, enabled);
    }

    public boolean isEng() {
        return preferences.getBoolean(KEY_ENG, false);
    }

    public void setEngEnabled(boolean enabled) {
        putBoolean(KEY_ENG, enabled);
    }

    public boolean isFindMinClientsServer() {
        return preferences.getBoolean(KEY_FIND_MIN_CLIENTS, false);
    }

    public void setFindMinClientsServer(boolean enabled) {
        putBoolean(KEY_FIND_MIN_CLIENTS, enabled);
    }

    public boolean isGroupByCountry() {
        return preferences.getBoolean(KEY_GROUP_BY_COUNTRY, false);
    }

    public void setGroupByCountry(boolean enabled) {
        putBoolean(KEY_GROUP_BY_COUNTRY, enabled);
    }

    public boolean isPingServer() {
        return preferences.getBoolean(KEY_PING_SERVER, false);
    }

    public void setPingServer(boolean enabled) {
        putBoolean(KEY_PING_SERVER, enabled);
    }

    public boolean isStartVpn() {
        return preferences.getBoolean(KEY_START_VPN, false);
    }

    public void setStartVpn(boolean enabled) {
        putBoolean(KEY_START_VPN, enabled);
    }

    public void setSku(String sku) {
        putString(KEY_SKU, sku);
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }
}
