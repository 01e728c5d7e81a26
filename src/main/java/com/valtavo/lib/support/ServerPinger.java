/*
 * Measures latency with HostPinger and records both the ping and a Signal rating on each Server.
 * pingAll maps the list through ServerPingMapper in order and collects the updated servers into a
 * Single. The pings run when the Single is subscribed, on whichever scheduler the caller picks.
 */
package com.valtavo.lib.support;

import com.valtavo.lib.HostPinger;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public class ServerPinger {
    private HostPinger hostPinger = new HostPinger();


    private Server pingServer(Server server) throws Exception {
        float pingMs = this.hostPinger.pingHost(server.getIp());
        server.setSignal(signalForPing(pingMs));
        server.setPing(pingMs);
        return server;
    }

    public Single<List<Server>> pingAll(List<Server> servers) {
        return Flowable.fromIterable(servers).map(new ServerPingMapper(this)).toList();
    }

    public Signal signalForPing(float pingMs) {
        // A 0 ms result counts as BAD. Otherwise the thresholds rise in order, so 50 ms is HIGH,
        // 150 MEDIUM, 300 LOW, and 500 or more BAD.
        if (pingMs == 0.0f) {
            return Signal.BAD;
        }
        if (pingMs < 20.0f) {
            return Signal.FAST;
        }
        if (pingMs < 100.0f) {
            return Signal.HIGH;
        }
        if (pingMs < 200.0f) {
            return Signal.MEDIUM;
        }
        return pingMs < 500.0f ? Signal.LOW : Signal.BAD;
    }

    public Server pingSafely(Server server) {
        try {
            pingServer(server);
            return server;
        } catch (Exception e) {
            // Checked exceptions from pingHost pass through the Function unwrapped, so one failing
            // ping ends pingAll's stream with that error.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
