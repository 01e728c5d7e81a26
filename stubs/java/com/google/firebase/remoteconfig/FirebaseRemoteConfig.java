// Stand-in for Firebase Remote Config. There is no Firebase project: the values come from the data
// file remote_config.properties next to this class (stubs/resources/com/google/firebase/remoteconfig/),
// and a run or a test may set others with setValue. fetchAndActivate() returns a real play-services
// Task that completes successfully; getString(key) is "" when the key is unset.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseRemoteConfig {

    private static final String DATA_FILE = "remote_config.properties";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
        Properties data = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(DATA_FILE)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    data.load(reader);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
        for (String key : data.stringPropertyNames()) {
            values.put(key, data.getProperty(key));
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Sets a value in place of the data file's, for a run or a test. */
    public static void setValue(String key, String value) {
        getInstance().values.put(key, value);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }
}
