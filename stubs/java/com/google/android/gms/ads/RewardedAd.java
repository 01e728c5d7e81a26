// Stand-in for the AdMob rewarded ad that VpnApplication loads and the dashboard and the PRO
// dialog show. There is no ad network: a load completes at once with an ad, and showing it tells
// the callback that it was shown, grants the reward to the listener, then tells the callback that
// it was dismissed, all on the main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardedAd {

    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AdLoadCallback<RewardedAd> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    /** Sets the full-screen content callback. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: shown, reward granted, dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onAdShowedFullScreenContent();
            }
            rewardListener.onUserEarnedReward(new RewardItem());
            if (target != null) {
                target.onAdDismissedFullScreenContent();
            }
        });
    }
}
