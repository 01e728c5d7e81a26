// Stand-in for the AdMob full-screen content callback (renamed `l_2` by the app's callers).
// a() = the ad was dismissed, b(error) = it failed to show, d() = it was shown.
package com.google.android.gms.ads;

public abstract class l_2 {

    public void a() {
    }

    public void b(a adError) {
    }

    public void d() {
    }
}
