// Stand-in for the AdMob reward listener (renamed `r` by the app's callers): told when the user
// has earned the reward of a rewarded ad.
package com.google.android.gms.ads;

public interface r {

    void onUserEarnedReward(com.google.android.gms.ads.g0.a rewardItem);
}
