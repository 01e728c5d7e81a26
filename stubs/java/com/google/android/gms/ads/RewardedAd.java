// Stand-in for the AdMob rewarded ad that VpnApplication loads and the dashboard and the PRO
// dialog show with c(). There is no ad network: a load completes at once with an ad, and showing
// it calls the callback's d() (shown), grants the reward to the listener, then calls a()
// (dismissed), all on the main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class RewardedAd {

    private l_2 callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AdLoadCallback<RewardedAd> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    /** Sets the full-screen content callback. */
    public void b(l_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad: shown, reward granted, dismissed. */
    public void c(Activity activity, r rewardListener) {
        final l_2 target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.d();
            }
            rewardListener.onUserEarnedReward(new com.google.android.gms.ads.g0.a());
            if (target != null) {
                target.a();
            }
        });
    }
}
