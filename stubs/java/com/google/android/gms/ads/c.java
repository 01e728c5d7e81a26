// Stand-in for the AdMob banner listener (renamed `c` by the app's callers).
// l(error) = the banner failed to load, r() = the banner loaded.
package com.google.android.gms.ads;

public abstract class c {

    public void l(m_2 adError) {
    }

    public void r() {
    }
}
