// Stand-in for the AdMob load callback of the full-screen ads (InterstitialAd.load,
// RewardedAd.load) that VpnApplication uses.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
