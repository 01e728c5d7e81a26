// Stand-in for the Shadowsocks traffic counters (renamed `d_2` by the app's callers), the type of
// the connection callback's y0. No tunnel is built here, so no traffic is ever counted or reported.
package com.github.shadowsocks.e;

public final class d_2 {

    private d_2() {
    }
}
