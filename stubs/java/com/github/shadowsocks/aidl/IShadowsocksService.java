// Stand-in for the Shadowsocks service interface, handed to the connection callback's
// onServiceConnected once bound. getState() = the state number (BaseService.State position,
// 2 = Connected); setTimeLimit(limit) = count the session down from limit milliseconds (-1: no
// limit); resetTimeLeft() = start the countdown again from that limit (after a rewarded ad).
package com.github.shadowsocks.aidl;

import android.os.RemoteException;

public interface IShadowsocksService {

    int getState() throws RemoteException;

    void setTimeLimit(long limit) throws RemoteException;

    void resetTimeLeft() throws RemoteException;
}
