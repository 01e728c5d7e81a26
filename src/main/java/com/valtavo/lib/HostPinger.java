package com.valtavo.lib;

import java.net.InetAddress;

/**
 * Measures the round trip to a host.
 */
public class HostPinger {

    private static final int TIMEOUT_MS = 1000;

    /**
     * The round trip to ip in ms (fractions kept, so a fast local answer is not taken for none),
     * or 0 when the host does not answer within the timeout or the address is invalid.
     */
    public float pingHost(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            long start = System.nanoTime();
            if (!address.isReachable(TIMEOUT_MS)) {
                return 0f;
            }
            float ms = (System.nanoTime() - start) / 1_000_000f;
            return Math.max(ms, 0.001f);
        } catch (Exception e) {
            return 0f;
        }
    }
}
