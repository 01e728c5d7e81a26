// Stand-in for the Shadowsocks background service, here only for its State. A state's position
// is the number the service reports through getState(): Connected is 2.
package com.github.shadowsocks.bg;

public final class BaseService {

    private BaseService() {
    }

    public enum State {
        Idle,
        Connecting,
        Connected,
        Stopped
    }
}
