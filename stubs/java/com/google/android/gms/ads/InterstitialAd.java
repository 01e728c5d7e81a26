// Stand-in for the AdMob interstitial ad that VpnApplication loads and the screens show with d().
// There is no ad network: a load completes at once with an ad, and showing it calls the
// full-screen callback's d() (shown) and then a() (dismissed) on the main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private l_2 callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AdLoadCallback<InterstitialAd> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    /** Sets the full-screen content callback. */
    public void b(l_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad: shown, then dismissed. */
    public void d(Activity activity) {
        final l_2 target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.d();
                target.a();
            }
        });
    }
}
