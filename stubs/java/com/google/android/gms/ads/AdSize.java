// Stand-in for the AdMob banner size; BANNER is the size the dashboard banner asks for. The
// stand-in banner draws nothing, so the size carries no numbers.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
