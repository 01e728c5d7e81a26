// Stand-in for the AdMob load error (renamed `m_2` by the app's callers), handed to AdListener.l
// and AdLoadCallback.onAdFailedToLoad. Loads never fail here, so none is ever made.
package com.google.android.gms.ads;

public class m_2 extends a {
}
