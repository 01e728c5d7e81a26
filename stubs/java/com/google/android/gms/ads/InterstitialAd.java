// Stand-in for the AdMob interstitial ad that VpnApplication loads and the screens show. There is
// no ad network: a load completes at once with an ad, and showing it tells the full-screen
// callback that it was shown and then dismissed, on the main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AdLoadCallback<InterstitialAd> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    /** Sets the full-screen content callback. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: shown, then dismissed. */
    public void show(Activity activity) {
        final FullScreenContentCallback target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onAdShowedFullScreenContent();
                target.onAdDismissedFullScreenContent();
            }
        });
    }
}
