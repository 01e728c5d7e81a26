// Stand-in for the AdMob reward item, handed to the reward listener when a rewarded ad has been
// watched. The app reads nothing from it.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
