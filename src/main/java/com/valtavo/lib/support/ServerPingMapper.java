/*
 * RxJava mapping function that pings each Server through ServerPinger.pingSafely and returns that
 * same Server, now updated; ServerPinger.pingAll uses it.
 */
package com.valtavo.lib.support;

import com.valtavo.lib.data.pojo.Server;

public final class ServerPingMapper implements io.reactivex.functions.Function {
    public final ServerPinger pinger;

    public ServerPingMapper(ServerPinger serverPinger) {
        this.pinger = serverPinger;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object server) {
        return this.pinger.pingSafely((Server) server);
    }
}
