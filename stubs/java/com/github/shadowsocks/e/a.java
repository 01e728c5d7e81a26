// Stand-in for the Shadowsocks service interface (renamed `e.a` by the app's callers), handed to
// the connection callback's J once bound. getState() = the state number (bg.j_2 position,
// 2 = Connected); v5(limit) = count the session down from limit milliseconds (-1: no limit);
// m1() = start the countdown again from that limit (after a rewarded ad).
package com.github.shadowsocks.e;

import android.os.RemoteException;

public interface a {

    int getState() throws RemoteException;

    void v5(long limit) throws RemoteException;

    void m1() throws RemoteException;
}
