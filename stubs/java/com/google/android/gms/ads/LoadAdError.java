// Stand-in for the AdMob load error, handed to AdListener.onAdFailedToLoad and
// AdLoadCallback.onAdFailedToLoad. Loads never fail here, so none is ever made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
