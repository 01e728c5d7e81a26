package com.valtavo.lib.support;

import com.valtavo.lib.HostPinger;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public class ServerPinger {
    private HostPinger pinger = new HostPinger();


    private Server pingServer(Server server) throws Exception {
        float pingHost = this.pinger.pingHost(server.getIp());
        server.setSignal(signalForPing(pingHost));
        server.setPing(pingHost);
        return server;
    }

    public Single<List<Server>> pingAll(List<Server> list) {
        return Flowable.fromIterable(list).map(new ServerPingMapper(this)).toList();
    }

    public Signal signalForPing(float f) {
        if (f == 0.0f) {
            return Signal.BAD;
        }
        if (f < 20.0f) {
            return Signal.FAST;
        }
        if (f < 100.0f) {
            return Signal.HIGH;
        }
        if (f < 200.0f) {
            return Signal.MEDIUM;
        }
        return f < 500.0f ? Signal.LOW : Signal.BAD;
    }

    public Server pingSafely(Server server) {
        try {
            pingServer(server);
            return server;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
