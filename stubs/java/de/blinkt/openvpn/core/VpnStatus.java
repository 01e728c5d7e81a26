// Stand-in for the OpenVPN status hub. addStateListener(listener) registers a state listener and
// removeStateListener(listener) takes it off; the service (OpenVPNService) reports through them
// each change of level (ConnectionStatus: connecting, connected, not connected).
// initLogCache(dir) keeps a status log file in that folder; isVPNActive() tells whether an OpenVPN
// session is up or being set up.
package de.blinkt.openvpn.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VpnStatus {

    private static final String LOG_FILE = "vpnstatus.log";
    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static volatile File logDir;

    private VpnStatus() {
    }

    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void initLogCache(File cacheDir) {
        logDir = cacheDir;
    }

    public static boolean isVPNActive() {
        return level != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** Reports a new state to every listener; called by the service. */
    static void report(String state, String message, int localizedResId, ConnectionStatus newLevel) {
        level = newLevel;
        File dir = logDir;
        if (dir != null) {
            try (Writer log = new FileWriter(new File(dir, LOG_FILE), true)) {
                log.write(System.currentTimeMillis() + " " + state + " " + message + "\n");
            } catch (IOException ignored) {
                // the log is a convenience; a full or missing cache folder does not stop the report
            }
        }
        for (StateListener listener : listeners) {
            listener.updateState(state, message, localizedResId, newLevel);
        }
    }

    public enum ConnectionStatus {
        LEVEL_CONNECTING,
        LEVEL_CONNECTED,
        LEVEL_NOTCONNECTED
    }

    public interface StateListener {

        void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level);
    }
}
