// Stand-in for the Shadowsocks traffic counters, the type of the connection callback's
// trafficUpdated. No tunnel is built here, so no traffic is ever counted or reported.
package com.github.shadowsocks.aidl;

public final class TrafficStats {

    private TrafficStats() {
    }
}
