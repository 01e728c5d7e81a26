/*
 * A Room entity stored in the "servers" table and also parsed by Gson, describing one server by
 * name, config, status, signal, flag and map URLs, country, ping and an int type. The IP is the
 * primary key, and RepositoryImpl passes it to the DAO to change type, signal and ping.
 * RepositoryImpl stores type 1 or 0 for servers of the current or legacy protocol and 2 for
 * servers that appear in both lists.
 */
package com.valtavo.lib.data.pojo;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "servers")
public class Server {

	private String name;
	private String config;
	private Status status;
	/**
	 * Rows made by the no-argument constructor start at HIGH; the six-argument constructor
	 * overwrites it with its argument.
	 */
	private Signal signal = Signal.HIGH;

	@SerializedName("flag_url")
	private String flagUrl;

	private String country;
	@PrimaryKey
	@NonNull
	private String ip;
	private int type;

	@SerializedName("map_url")
	private String mapUrl;

	private float ping;

	private int local;

	public Server() {
	}

	/**
	 * Room ignores this constructor and uses the no-argument one. This one leaves country, type,
	 * mapUrl, ping and local at their defaults.
	 */
	@Ignore
	public Server(String name, Status status, Signal signal, String flagUrl, String ip, String config) {
		this.name = name;
		this.status = status;
		this.signal = signal;
		this.flagUrl = flagUrl;
		this.ip = ip;
		this.config = config;
	}

	public String getConfig() {
		return config;
	}

	public String getCountry() {
		return country;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public String getIp() {
		return ip;
	}

	public int getLocal() {
		return local;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public String getName() {
		return name;
	}

	public float getPing() {
		return ping;
	}

	public Signal getSignal() {
		return signal;
	}

	public Status getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setFlagUrl(String flagUrl) {
		this.flagUrl = flagUrl;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setLocal(int local) {
		this.local = local;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPing(float ping) {
		this.ping = ping;
	}

	public void setSignal(Signal signal) {
		this.signal = signal;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Prints only name, status, signal and flagUrl, so ip and config stay out of the text.
	 */
	@Override
	public String toString() {
		return "Server{" +
				"name='" + name + '\'' +
				", status=" + status +
				", signal=" + signal +
				", flagUrl='" + flagUrl + '\'' +
				'}';
	}
}
