// Stands in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). The
// values that Firebase's server would send live in one plain settings file: fetch reads it as Java
// properties from the path in System property remote.config.file, else
// stubs/remote_config.properties (relative to the working directory), putting System property
// stub.server.port (set by the stand-in server) in place of ${stub.server.port} in each value.
// Once activated, fetched values win over the defaults set in code.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    // What the real getBoolean reads as true.
    private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    // The stand-in has no developer mode: the settings are accepted and dropped.
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public Task<Void> fetch() {
        Properties properties = new Properties();
        String path = System.getProperty("remote.config.file", "stubs/remote_config.properties");
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            // A missing or unreadable file fails the task and leaves any earlier fetch in place.
            return Tasks.forException(e);
        }
        String port = System.getProperty("stub.server.port");
        Map<String, String> values = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            // Without stub.server.port set, the placeholder stays in the value as written.
            values.put(key, port != null ? value.replace("${stub.server.port}", port) : value);
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    // The stand-in keeps no cache, so every fetch reads the settings file.
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return fetch();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated.clear();
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = activated.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }
}
