package com.valtavo.lib.data.repo;

import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.ReserveUrls;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import i.a.b;
import i.a.d_2;
import i.a.p_2;

import java.util.List;

/**
 * Repository interface
 */
public interface Repository {

	/**
	 * Moves the stored last URL to the next reserve URL, wrapping to the first.
	 */
	void changeReserveUrl();

	void fetchReserveUrls(String urls);

	String getLastUrl();

	ReserveUrls getReserveUrls();

	p_2<AdSettings> loadAdSettings();

	p_2<List<FaqQuestion>> loadFaq(String locale);

	boolean loadHoldStatus();

	p_2<String> loadServerConfig(String id);

	/**
	 * loadNew lets start-up settings force a refresh that would otherwise wait for the one-day age
	 * limit.
	 */
	d_2<List<Server>> loadServerList(boolean loadNew);

	Status loadSubscriptionStatus();

	void saveAdSettings(AdSettings adSettings);

	void saveSubscriptionStatus(Status status);

	b sendFeedback(String feedback);

	void setLastUrl(String url);

	void updatePing(List<Server> serverList);

	/**
	 * Replaces the service and restarts the count of reserve switches.
	 */
	void updateService(ApiService client);
}
