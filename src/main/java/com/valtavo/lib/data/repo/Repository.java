/*
 * Declares the data operations the app relies on: loading settings, FAQ, server lists and server
 * configs from the API as RxJava types, reading and writing stored state such as subscription
 * status, the hold flag and reserve URLs, and replacing the API service. RepositoryImpl implements
 * it.
 */
package com.valtavo.lib.data.repo;

import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.ReserveUrls;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Repository interface
 */
public interface Repository {

	void changeReserveUrl();

	void saveReserveUrls(String urls);

	String getLastUrl();

	ReserveUrls getReserveUrls();

	Single<AdSettings> loadAdSettings();

	Single<List<FaqQuestion>> loadFaq(String locale);

	boolean loadHoldStatus();

	Single<String> loadServerConfig(String serverIp);

	Flowable<List<Server>> loadServerList(boolean loadNew);

	Status loadSubscriptionStatus();

	void saveAdSettings(AdSettings adSettings);

	void saveSubscriptionStatus(Status status);

	Completable sendFeedback(String feedback);

	void setLastUrl(String url);

	void updatePing(List<Server> serverList);

	void updateService(ApiService apiService);
}
