// Stand-in for the Shadowsocks service state (renamed `j_2` by the app's callers). Its position
// is the number the service reports through getState(): Connected is 2.
package com.github.shadowsocks.bg;

public enum j_2 {
    Idle,
    Connecting,
    Connected,
    Stopped
}
