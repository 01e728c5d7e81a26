// Stand-in for the Chartboost SDK entry point (renamed `b` by the app's callers). g() asks
// whether the SDK consumed the back press (it closes its own ad when one is on screen); no
// Chartboost ad is ever shown here, so back is never consumed.
package com.chartboost.sdk;

public final class b {

    private b() {
    }

    public static boolean g() {
        return false;
    }
}
