// Stand-in for the AdMob ad error: the error handed to a full-screen callback when an ad fails
// to show. No ad network here, so none is ever made.
package com.google.android.gms.ads;

public class AdError {
}
