// Stand-in for the AdMob ad request that VpnApplication.buildAdRequest() builds and the banner
// and full-screen ads load with. There is no ad network, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
}
