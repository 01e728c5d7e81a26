// Stand-in for the Shadowsocks profile manager (INSTANCE is its single instance). Profiles are
// kept in memory for the life of the process; createProfile saves a profile, giving it an id the
// first time.
package com.github.shadowsocks.database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProfileManager {

    public static final ProfileManager INSTANCE = new ProfileManager();

    private final Map<Long, Profile> profiles = new LinkedHashMap<>();
    private long lastId;

    private ProfileManager() {
    }

    public synchronized List<Profile> getAllProfiles() throws SQLException {
        return new ArrayList<>(profiles.values());
    }

    public synchronized void createProfile(Profile profile) throws SQLException {
        if (profile.id == 0) {
            profile.id = ++lastId;
        }
        profiles.put(profile.id, profile);
    }

    /** The name of the saved profile with this id, or null if none; read by the core (Core). */
    public synchronized String getProfileName(long id) {
        Profile profile = profiles.get(id);
        return profile != null ? profile.name : null;
    }
}
