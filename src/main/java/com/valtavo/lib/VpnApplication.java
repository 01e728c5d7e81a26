/*
 * Starts the process: on creation it records itself, the application context and the package's
 * version, then builds the Dagger component and injects itself, which fills the two injector
 * fields that activities and services ask for. Its static fields are process-wide state that the
 * screens read and write directly. The ad loaders fill the static interstitial and rewarded ad
 * fields from asynchronous callbacks. An interstitial callback set before or after a load ends up
 * on the ad that is held.
 */
package com.valtavo.lib;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RewardedAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.di.DaggerAppComponent;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

/**
 * The application: builds the component and injects itself, then hands out the activity and
 * service injectors that AndroidInjection asks for. Its static fields hold the state the screens
 * share for the life of the process.
 */
public class VpnApplication extends Application implements HasActivityInjector, HasServiceInjector {

    // AdMob's published test ad units.
    private static final String INTERSTITIAL_AD_UNIT = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_AD_UNIT = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Null until onCreate runs, and App.getInstance returns it from then on.
     */
    static VpnApplication instance;

    public static Context appContext;
    /**
     * appVersion stays null and buildNumber stays 0 when the package lookup fails.
     */
    public static String appVersion;
    public static int buildNumber;
    public static String versionCodeText;
    public static String proPrice;

    public static Server currentServer;
    /** The IP of the server a connect was asked for; never null. */
    public static String pendingServerIp = "";

    /**
     * Null until a load succeeds, and null again after any failed load.
     */
    public static InterstitialAd interstitialAd;
    public static RewardedAd rewardedAd;
    /**
     * Kept so that an interstitial which finishes loading later receives the same callback.
     */
    private static FullScreenContentCallback interstitialCallback;
    public static long lastAdShownTime;
    public static int showAdCount;
    public static int bannerRetryCount;
    public static int maxRetries = 3;

    public static boolean isVpnConnected;
    public static boolean isDisconnectRequested;
    public static boolean isAdsDisabled;
    public static boolean isAutoConnect = true;
    public static boolean isBannerEnabled = true;
    public static boolean isServerSelected;
    public static boolean isFilterEnabled;
    public static boolean isAutoConnectArmed = true;
    public static boolean isNotificationShown;
    public static boolean isPingEnabled = true;
    public static boolean hasRetriedRequest;
    public static boolean isServersLoaded;
    public static boolean isSortEnabled;
    public static boolean isTrialActive;

    /**
     * Package-private so that InjectorSetter can write these fields. They stay null until the
     * component injects this application.
     */
    DispatchingAndroidInjector<Activity> activityInjector;
    DispatchingAndroidInjector<Service> serviceInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that code reached during the injection below already gets this instance.
        instance = this;
        appContext = getApplicationContext();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
            buildNumber = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged, and creation goes on to the injection below.
            reportError(e);
        }
        // Must run last in onCreate. Until it does, activityInjector and serviceInjector return
        // null.
        DaggerAppComponent.builder().application(this).build().inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return serviceInjector;
    }

    /**
     * Builds a new request for each load.
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest();
    }

    /** Loads an interstitial into interstitialAd; the callback set last is attached to it. */
    public static void loadInterstitialAd(Context context) {
        // The load is asynchronous, and the result arrives in the callbacks below. A successful
        // load replaces any interstitial that is already held.
        InterstitialAd.load(context, INTERSTITIAL_AD_UNIT, buildAdRequest(), new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Attaches whatever callback is stored when the load finishes, which is null if
                // none has been set yet.
                ad.setFullScreenContentCallback(interstitialCallback);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Also drops any earlier ad, so a failed reload leaves nothing to show.
                interstitialAd = null;
            }
        });
    }

    /** Attaches the callback to the loaded interstitial and to every one loaded after. */
    public static void setInterstitialCallback(FullScreenContentCallback callback) {
        // Stored before attaching, so that both the held ad and every later load get this
        // callback.
        interstitialCallback = callback;
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(callback);
        }
    }

    public static void loadRewardedAd(Context context) {
        RewardedAd.load(context, REWARDED_AD_UNIT, buildAdRequest(), new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // No content callback is attached to the rewarded ad here.
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
            }
        });
    }

    public static void reportError(Throwable throwable) {
        // Logs the throwable without rethrowing it, so the caller goes on.
        Log.e("VpnApplication", "reportError", throwable);
    }
}
