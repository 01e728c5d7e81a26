// Stand-in for Firebase Remote Config (renamed `i_2` by the app's callers). There is no Firebase
// project: the values come from the data file remote_config.properties next to this class
// (stubs/resources/com/google/firebase/remoteconfig/), and a run or a test may set others with
// setValue. d() = the instance, q(settings) = set the settings, c() = fetch and activate (a real
// play-services Task that completes successfully), f(key) = the string value ("" when unset).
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

public final class i_2 {

    private static final String DATA_FILE = "remote_config.properties";
    private static i_2 instance;

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private n_2 settings;

    private i_2() {
        Properties data = new Properties();
        try (InputStream in = i_2.class.getResourceAsStream(DATA_FILE)) {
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

    public static synchronized i_2 d() {
        if (instance == null) {
            instance = new i_2();
        }
        return instance;
    }

    /** Sets a value in place of the data file's, for a run or a test. */
    public static void setValue(String key, String value) {
        d().values.put(key, value);
    }

    public Task<Void> q(n_2 settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> c() {
        return Tasks.forResult(true);
    }

    public String f(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }
}
