package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Small key-value store backed by SharedPreferences. It can be used before init(Context): values
 * written then are kept in memory and moved into the preferences by init.
 */
public final class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();
    private final Map<String, Object> early = new HashMap<>();
    private SharedPreferences prefs;

    public static ConfigStore getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        instance.prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        for (Map.Entry<String, Object> e : instance.early.entrySet()) {
            if (e.getValue() instanceof Boolean) {
                instance.putBoolean(e.getKey(), (Boolean) e.getValue());
            } else {
                instance.putString(e.getKey(), (String) e.getValue());
            }
        }
        instance.early.clear();
    }

    /**
     * The stored string, "" when there is none.
     */
    public synchronized String getString(String key) {
        if (prefs == null) {
            Object v = early.get(key);
            return v instanceof String ? (String) v : "";
        }
        return prefs.getString(key, "");
    }

    public synchronized void putString(String key, String value) {
        if (prefs == null) {
            early.put(key, value);
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        if (prefs == null) {
            Object v = early.get(key);
            return v instanceof Boolean ? (Boolean) v : def;
        }
        return prefs.getBoolean(key, def);
    }

    public synchronized void putBoolean(String key, boolean value) {
        if (prefs == null) {
            early.put(key, value);
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    private ConfigStore() {
    }
}
