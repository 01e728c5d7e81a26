// Stand-in for the Chartboost SDK entry point. onBackPressed() asks whether the SDK consumed the
// back press (it closes its own ad when one is on screen); no Chartboost ad is ever shown here, so
// back is never consumed.
package com.chartboost.sdk;

public final class Chartboost {

    private Chartboost() {
    }

    public static boolean onBackPressed() {
        return false;
    }
}
