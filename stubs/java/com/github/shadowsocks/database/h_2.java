// Stand-in for the Shadowsocks profile manager (renamed `h_2` by the app's callers; `a_4` is its
// single instance). Profiles are kept in memory for the life of the process. a() = the saved
// profiles; b(profile) = save a profile, giving it an id the first time.
package com.github.shadowsocks.database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class h_2 {

    public static final h_2 a_4 = new h_2();

    private final Map<Long, f_2> profiles = new LinkedHashMap<>();
    private long lastId;

    private h_2() {
    }

    public synchronized List<f_2> a() throws SQLException {
        return new ArrayList<>(profiles.values());
    }

    public synchronized void b(f_2 profile) throws SQLException {
        if (profile.id == 0) {
            profile.id = ++lastId;
        }
        profiles.put(profile.id, profile);
    }

    /** The name of the saved profile with this id, or null if none; read by the core (d_2). */
    public synchronized String getProfileName(long id) {
        f_2 profile = profiles.get(id);
        return profile != null ? profile.name : null;
    }
}
