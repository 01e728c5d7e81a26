/*
 * Implements Repository over a Retrofit ApiService, a Room VpnDao, ServerPreferences for URLs,
 * subscription state and load times, and SettingsPreferences for ad settings and the protocol
 * choice. Network calls share one fallback scheme. After a first error the call is repeated once
 * and the static VpnApplication.hasRetriedRequest flag is set. After a later error, while reserve
 * URLs remain, changeBaseUrl moves to the next URL and rebuilds apiService before retrying. Server
 * lists come from the DAO unless a refresh is due, and syncServerList merges a downloaded list
 * into the table.
 */
package com.valtavo.lib.data.repo;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.crypto.InstallerFipResolver;
import com.valtavo.lib.crypto.KeyValuePair;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.api.ConfigResponse;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.ReserveUrls;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.reactivestreams.Publisher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RepositoryImpl implements Repository {

    private final static String TAG = "RepositoryImpl";
    private final Context context;
    private final VpnDao vpnDao;
    private ApiService apiService;
    private final ServerPreferences preferences;
    private final SettingsPreferences appStorage;
    private final OkHttpClient client;
    private int reserveCounter;
    private boolean usedReserveApi = false;

    public RepositoryImpl(Context context, ApiService apiService, VpnDao vpnDao, ServerPreferences preferences, OkHttpClient client) {
        this.context = context;
        this.apiService = apiService;
        this.vpnDao = vpnDao;
        this.preferences = preferences;
        this.client = client;
        appStorage = new SettingsPreferences(context, new Gson());
        reserveCounter = 0;
    }

    /**
     * The first failure retries once and sets VpnApplication.hasRetriedRequest; a later failure
     * switches to a reserve URL. The flag is static, so every request type shares it.
     */
    private SingleSource handleSettingsError(Throwable t) throws Exception {
        // This branch goes through loadAdSettings, so the retry re-checks the one-minute cache and
        // gets this handler again. A reserve retry is sent directly, with no handler.
        if (!VpnApplication.hasRetriedRequest) {
            VpnApplication.hasRetriedRequest = true;
            return loadAdSettings();
        } else if (isReserveLeft()) {
            changeBaseUrl();
            return apiService.settings(VpnApplication.buildNumber + "-" + "settings");
        } else {
            return Single.error(t);
        }
    }

    private SingleSource handleFaqError(Throwable t) throws Exception {
        if (!VpnApplication.hasRetriedRequest) {
            VpnApplication.hasRetriedRequest = true;
            // The retry asks for the English path whatever locale was requested. The retried
            // Single has no handler, so its failure reaches the subscriber while the flag stays
            // set.
            return apiService.faq(VpnApplication.buildNumber +  "/faq/en");
        } else if (isReserveLeft()) {
            changeBaseUrl();
            return apiService.faq(VpnApplication.buildNumber +  "/faq/en");
        } else {
            return Single.error(t);
        }
    }

    private void changeBaseUrl() {
        // changeReserveUrl must store the next URL first because the builder reads it back through
        // getLastUrl. Clearing the flag gives the new URL its own single retry.
        changeReserveUrl();
        reserveCounter++;
        VpnApplication.hasRetriedRequest = false;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getLastUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    private Publisher<ConfigResponse> handleConfigError(String hash, Throwable error) throws Exception {
        if (!VpnApplication.hasRetriedRequest) {
            VpnApplication.hasRetriedRequest = true;
            // hash is the value loadServerConfig computed, so the retry sends the same key.
            return apiService.loadConfig(VpnApplication.buildNumber + "-" + appStorage.getKeyPrefix() + "server", hash);
        } else if (isReserveLeft()) {
            changeBaseUrl();
            return apiService.loadConfig(VpnApplication.buildNumber + "-" + appStorage.getKeyPrefix() + "server", hash);
        } else {
            return Flowable.error(error);
        }
    }

    private Boolean shouldRefreshServers(boolean loadNew) throws Exception {
        long lastLoadTime = preferences.getLastLoadTime(!appStorage.isLegacyProtocol());
        long diff = new Date().getTime() - lastLoadTime;
        // Example: last load two hours ago, loadNew true, isTrialActive false and listUpWhenStart
        // 1 gives true. Once remoteServerList has set isTrialActive, the same call gives false
        // until a day has passed.
        if (loadNew)
            return (!VpnApplication.isTrialActive && appStorage.getAdSettings().getListUpWhenStart() == 1) || diff > TimeUnit.DAYS.toMillis(1);
        return diff > TimeUnit.DAYS.toMillis(1);
    }

    private Publisher<List<Server>> selectServerSource(Boolean isForceUpdate) throws Exception {
        return isForceUpdate ? (remoteServerList()) : localServerList();
    }

    private boolean isReserveLeft() {

        // Allows at most size minus one switches. With three URLs, counters 0 and 1 pass (1 < 3, 2
        // < 3) and 2 fails (3 < 3); an empty list fails at once.
        return reserveCounter + 1 < getReserveUrls().getUrls().size();
    }

    private Publisher<List<Server>> handleServerListError(Throwable t) throws Exception {
        if (!VpnApplication.hasRetriedRequest) {
            VpnApplication.hasRetriedRequest = true;
            // remoteServerList carries this handler again, so each URL gets one retry before the
            // next switch, until isReserveLeft is false.
            return remoteServerList();
        } else if (isReserveLeft()) {
            changeBaseUrl();
            return remoteServerList();
        } else {
            return Flowable.error(t);
        }
    }

    private Flowable<List<Server>> localServerList() {
        // Asks for the current protocol's type (1 when the legacy protocol is off, 0 when on)
        // together with type 2, the servers found in both lists.
        return vpnDao.loadServers(!appStorage.isLegacyProtocol() ? 1 : 0, 2);
    }

    private List syncServerList(List<Server> list) throws Exception {
        // Deletes the current protocol's rows so servers missing from the download do not linger.
        vpnDao.removeServersByType(!appStorage.isLegacyProtocol() ? 1 : 0);

        Flowable<List<Server>> sharedServers = vpnDao.loadServersByType(2);
        // Rows shared until now return to the other protocol's type; sharing is worked out again
        // from this download below.
        for (Server server : sharedServers.blockingFirst()) {
            vpnDao.updateType(appStorage.isLegacyProtocol() ? 1 : 0, server.getIp());
        }

        // A downloaded server whose IP still has a row, which can now only be one of the other
        // protocol's rows, is marked 2 as shared.
        for (Server server : list) {
            vpnDao.updateType(2, server.getIp());
        }

        List<Server> checkDuplicateList = new ArrayList<>(list);
        sharedServers = vpnDao.loadServersByType(2);
        for (Server server : sharedServers.blockingFirst()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                checkDuplicateList.removeIf(p -> p.getIp().equals(server.getIp()));
            } else {
                Iterator<Server> iterator = checkDuplicateList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getIp().equals(server.getIp())) {
                        iterator.remove();
                    }
                }
            }
        }

        // Example with legacy off: the table holds X as 1, Y as 2 and Z as 0, and the download is
        // X, Y, W. X is deleted, Y becomes 0 then 2, the copy keeps X and W, which are inserted as
        // 1, and the result is X, W, then Y.
        for (Server server : checkDuplicateList) {
            server.setType(!appStorage.isLegacyProtocol() ? 1 : 0);
        }

        vpnDao.insert(checkDuplicateList);
        preferences.setLastLoadTime(new Date().getTime(), !appStorage.isLegacyProtocol());

        List<Server> completeList = new ArrayList<>();
        completeList.addAll(vpnDao.loadServersByType(!appStorage.isLegacyProtocol() ? 1 : 0).blockingFirst());
        completeList.addAll(vpnDao.loadServersByType(2).blockingFirst());
        return completeList;
    }

    private void updateServerStatus(Server server) throws Exception {
        vpnDao.updateSignal(server.getSignal(), server.getIp());
        vpnDao.updatePing(server.getPing(), server.getIp());
    }

    private Flowable<List<Server>> remoteServerList() {
        // Set when the Flowable is built, before subscription, which ends the listUpWhenStart
        // refresh in shouldRefreshServers.
        VpnApplication.isTrialActive = true;
        return apiService.loadServers(VpnApplication.buildNumber + "-" + appStorage.getKeyPrefix() + "servers")
                .toFlowable()
                .onErrorResumeNext(this::handleServerListError)
                .map(this::syncServerList);
    }

    @Override
    public void changeReserveUrl() {
        ReserveUrls reserveUrls = getReserveUrls();
        int sizeOfList = reserveUrls.getUrls().size();
        int index;
        // Moves to the entry after the current URL and wraps to 0. With A, B, C: B gives C, C
        // gives A, and an unknown URL (-1) gives A.
        if (sizeOfList > reserveUrls.getUrls().lastIndexOf(this.getLastUrl()) + 1) {
            index = reserveUrls.getUrls().lastIndexOf(this.getLastUrl()) + 1;
        } else {
            index = 0;
        }
        if (!reserveUrls.getUrls().isEmpty())
            this.setLastUrl(reserveUrls.getUrls().get(index));
    }

    @Override
    public void saveReserveUrls(String urls) {
        preferences.setReserveUrls(urls);
    }

    @Override
    public String getLastUrl() {
        return preferences.getLastUrl();
    }

    @Override
    public ReserveUrls getReserveUrls() {
        String urls = preferences.getReserveUrls();
        ReserveUrls reserveUrls = new ReserveUrls();
        // An empty stored string gives an empty list with no default URL, which isReserveLeft
        // treats as no reserves.
        if (!urls.isEmpty()) {
            reserveUrls = new Gson().fromJson(urls, ReserveUrls.class);
            // make sure the default api is always in the list
            if (reserveUrls != null && reserveUrls.getUrls() != null &&
                    reserveUrls.getUrls().indexOf("https://api.vpn-service.example/api/") == -1) {
                reserveUrls.getUrls().add("https://api.vpn-service.example/api/");
            }
        } else {
            reserveUrls.setUrls(new ArrayList());
        }

        return reserveUrls;
    }

    @Override
    public Single<AdSettings> loadAdSettings() {
        SettingsPreferences appStorage = new SettingsPreferences(context, new Gson());
        // Settings stored less than a minute ago are returned without a request. This method does
        // not store the response; saveAdSettings does.
        if (appStorage.getAdSettings() != null && (System.currentTimeMillis() - appStorage.getLastUpdate()) < TimeUnit.MINUTES.toMillis(1)) {
            return Single.just(appStorage.getAdSettings());
        }

        return apiService.settings(VpnApplication.buildNumber + "-" + "settings").onErrorResumeNext(this::handleSettingsError);
    }

    @Override
    public Single<List<FaqQuestion>> loadFaq(String locale) {
        return apiService
                .faq(VpnApplication.buildNumber + "/faq/" + locale.toLowerCase())
                .onErrorResumeNext(this::handleFaqError);
    }

    @Override
    public boolean loadHoldStatus() {
        return preferences.isHoldNeeded();
    }

    @Override
    public Single<String> loadServerConfig(String serverIp) {
        Context appContext = VpnApplication.appContext;
        // The request key is derived from the server IP by these two calls and reused unchanged on
        // retry.
        String hashStr = KeyValuePair.encodeWithSettings(appContext, InstallerFipResolver.resolveFip(appContext, serverIp));
        return apiService.loadConfig(VpnApplication.buildNumber + "-" + appStorage.getKeyPrefix() + "server", hashStr).onErrorResumeNext((Throwable error) -> handleConfigError(hashStr, error)).map(ConfigResponse::getConfig).first("");
    }

    @Override
    public Flowable<List<Server>> loadServerList(boolean loadNew) {
        return Flowable.fromCallable(() -> shouldRefreshServers(loadNew))
                .flatMap(this::selectServerSource);
    }

    @Override
    public Status loadSubscriptionStatus() {
        return preferences.getSubscriptionStatus();
    }

    @Override
    public void saveAdSettings(AdSettings adSettings) {
        SettingsPreferences appStorage = new SettingsPreferences(context, new Gson());
        appStorage.saveAdSettings(adSettings);
    }

    @Override
    public void saveSubscriptionStatus(Status status) {
        // The old status is read before it is overwritten; only a PRO to FREE change sets the hold
        // flag, and nothing here clears it.
        if (preferences.getSubscriptionStatus() == Status.PRO && status == Status.FREE) {
            preferences.setHoldNeeded(true);
        }
        preferences.setSubscriptionStatus(status);
    }

    @Override
    public Completable sendFeedback(String feedback) {
        return apiService.feedback(feedback);
    }

    @Override
    public void setLastUrl(String url) {
        preferences.setLastUrl(url);
    }

    @SuppressLint("CheckResult")
    @Override
    public void updatePing(List<Server> serverList) {
        // Each server's signal and ping are written on the io scheduler and the Disposable is
        // discarded, so callers get no completion signal.
        Flowable.fromIterable(serverList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::updateServerStatus);
    }

    @Override
    public void updateService(ApiService apiService) {
        this.apiService = apiService;
        // Resetting the counter makes every reserve URL available again; hasRetriedRequest is left
        // unchanged.
        reserveCounter = 0;
    }
}
