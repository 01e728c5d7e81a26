package com.valtavo.lib.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reserve API base URLs from remote config, JSON {"urls":[…]}.
 */
public class ReserveUrls {

	@SerializedName("urls")
	private List<String> urls;

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
}
