package com.valtavo.lib.data.api;

/**
 * Answer to ApiService.loadConfig: the connection config text of the requested server.
 */
public class ConfigResponse {

	private String config;

	public String getConfig() {
		return config;
	}
}
