package com.valtavo.lib.support;

import com.valtavo.lib.data.pojo.Server;

public final class ServerPingMapper implements i.a.y.e_2 {
    public final ServerPinger pinger;

    public ServerPingMapper(ServerPinger serverPinger) {
        this.pinger = serverPinger;
    }

    @Override // i.a.y.e_2
    public final Object apply(Object obj) {
        return this.pinger.pingSafely((Server) obj);
    }
}
