package com.valtavo.lib.data.api;

import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.Server;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's API. Callers pass the whole relative path (build number, protocol key prefix and
 * suffix), which is appended to the base URL unchanged.
 */
public interface ApiService {

	@GET("{path}")
	Single<AdSettings> settings(@Path(value = "path", encoded = true) String path);

	@GET("{path}")
	Call<AdSettings> settingsCall(@Path(value = "path", encoded = true) String path);

	@GET("{path}")
	Single<List<FaqQuestion>> faq(@Path(value = "path", encoded = true) String path);

	@GET("{path}")
	Single<List<Server>> loadServers(@Path(value = "path", encoded = true) String path);

	@GET("{path}")
	Flowable<ConfigResponse> loadConfig(@Path(value = "path", encoded = true) String path, @Query("hash") String hash);

	@FormUrlEncoded
	@POST("feedback")
	Completable feedback(@Field("feedback") String feedback);
}
