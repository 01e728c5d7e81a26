// Stand-in for the AdMob banner view (renamed `i_2` by the app's callers). There is no ad network:
// the banner is a plain empty view, and loading it completes at once (the listener's r() is
// called on the main thread).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {

    private g_2 adSize;
    private String adUnitId;
    private c adListener;

    public i_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(c adListener) {
        this.adListener = adListener;
    }

    /** Loads the banner: completes without a network and tells the listener it loaded. */
    public void b(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.r();
            }
        });
    }
}
