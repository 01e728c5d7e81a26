/*
 * Holds settings that Gson builds from the JSON the settings request returns, with plain getters
 * and setters and no logic of its own. Each annotated field is filled from the key in its
 * @SerializedName, so the Java name and the wire key can differ. RepositoryImpl returns it from
 * loadAdSettings, stores it through SettingsPreferences, and reads listUpWhenStart when deciding
 * on a server refresh.
 */
package com.valtavo.lib.data.pojo;

import com.google.gson.annotations.SerializedName;

public class AdSettings {

	/**
	 * Gson matches keys exactly and skips keys it does not find, so a key that stops matching
	 * leaves the field at 0 or null without an error.
	 */
	@SerializedName("ads_p")
	private int adsP;

	@SerializedName("connect_ads_day")
	private int connectAdsDay;

	@SerializedName("connect_ads")
	private int connectAds;

	@SerializedName("key")
	private String key;

	@SerializedName("local_ip_pro")
	private String localProIp;

	/**
	 * This key is spelled with a hyphen, and the JSON must use that exact spelling for the field
	 * to be filled.
	 */
	@SerializedName("local-ip")
	private String localIp;

	/**
	 * Parsed as a double, so a JSON number with a fraction keeps its fractional part.
	 */
	@SerializedName("min_version")
	private double minVersion;

	@SerializedName("fip")
	private String fip;

	@SerializedName("method")
	private String method;

	/**
	 * Filled from "try_pro_always_on_startup"; the getter and setter use the field name, not the
	 * key.
	 */
	@SerializedName("try_pro_always_on_startup")
	private int showBannerAlways;

	@SerializedName("day_try_pro")
	private int showBannerDays;

	/**
	 * RepositoryImpl.shouldRefreshServers compares this with 1. When loadNew is set and
	 * VpnApplication.isTrialActive is false, a value of 1 forces a server download even inside the
	 * one-day window.
	 */
	@SerializedName("list_up_when_start")
	private int listUpWhenStart;

	@SerializedName("start_server_pro")
	private String startProServer;

	@SerializedName("ss_start_server_pro")
	private String ssStartProServer;

	@SerializedName("start_server_free")
	private String startFreeServer;

	@SerializedName("ss_start_server_free")
	private String ssStartFreeServer;

	@SerializedName("ss_local_ip")
	private String ssLocalIp;

	@SerializedName("ss_local_ip_pro")
	private String ssLocalProIp;

	private long startTime;


	public int getAdsP() {
		return adsP;
	}

	public int getConnectAds() {
		return connectAds;
	}

	public int getConnectAdsDay() {
		return connectAdsDay;
	}

	public String getFip() {
		return fip;
	}

	public String getKey() {
		return key;
	}

	public int getListUpWhenStart() {
		return listUpWhenStart;
	}

	public String getLocalIp() {
		return localIp;
	}

	public String getLocalProIp() {
		return localProIp;
	}

	public String getMethod() {
		return method;
	}

	public double getMinVersion() {
		return minVersion;
	}

	public int getShowBannerAlways() {
		return showBannerAlways;
	}

	public int getShowBannerDays() {
		return showBannerDays;
	}

	public String getSsLocalIp() {
		return ssLocalIp;
	}

	public String getSsLocalProIp() {
		return ssLocalProIp;
	}

	public String getSsStartFreeServer() {
		return ssStartFreeServer;
	}

	public String getSsStartProServer() {
		return ssStartProServer;
	}

	public String getStartFreeServer() {
		return startFreeServer;
	}

	public String getStartProServer() {
		return startProServer;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setAdsP(int adsP) {
		this.adsP = adsP;
	}

	public void setConnectAds(int connectAds) {
		this.connectAds = connectAds;
	}

	public void setConnectAdsDay(int connectAdsDay) {
		this.connectAdsDay = connectAdsDay;
	}

	public void setFip(String fip) {
		this.fip = fip;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setListUpWhenStart(int listUpWhenStart) {
		this.listUpWhenStart = listUpWhenStart;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public void setLocalProIp(String localProIp) {
		this.localProIp = localProIp;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setMinVersion(double minVersion) {
		this.minVersion = minVersion;
	}

	public void setShowBannerAlways(int showBannerAlways) {
		this.showBannerAlways = showBannerAlways;
	}

	public void setShowBannerDays(int showBannerDays) {
		this.showBannerDays = showBannerDays;
	}

	public void setSsLocalIp(String ssLocalIp) {
		this.ssLocalIp = ssLocalIp;
	}

	public void setSsLocalProIp(String ssLocalProIp) {
		this.ssLocalProIp = ssLocalProIp;
	}

	public void setSsStartFreeServer(String ssStartFreeServer) {
		this.ssStartFreeServer = ssStartFreeServer;
	}

	public void setSsStartProServer(String ssStartProServer) {
		this.ssStartProServer = ssStartProServer;
	}

	public void setStartFreeServer(String startFreeServer) {
		this.startFreeServer = startFreeServer;
	}

	public void setStartProServer(String startProServer) {
		this.startProServer = startProServer;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
