// Stand-in for the AdMob banner size (renamed `g_2` by the app's callers); `o` is the size the
// dashboard banner asks for. The stand-in banner draws nothing, so the size carries no numbers.
package com.google.android.gms.ads;

public final class g_2 {

    public static final g_2 o = new g_2();

    private g_2() {
    }
}
