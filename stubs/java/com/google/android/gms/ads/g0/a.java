// Stand-in for the AdMob reward item (renamed `g0.a` by the app's callers), handed to the reward
// listener when a rewarded ad has been watched. The app reads nothing from it.
package com.google.android.gms.ads.g0;

public final class a {
}
