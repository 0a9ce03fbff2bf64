package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store backed by SharedPreferences. getInstance() may be called before
 * init(Context); values are read and written once init has given it the app's Context (the
 * Application does that first).
 */
public final class ConfigStore {
    /**
     * Created eagerly, so getInstance works before init.
     */
    private static final ConfigStore instance = new ConfigStore();
    private SharedPreferences prefs;

    public static ConfigStore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Calling init again replaces the store. MODE_PRIVATE keeps the file to this app.
        instance.prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The stored string, "" when there is none.
     */
    public String getString(String key) {
        // Needs init first: before it prefs is null, and every read or write throws.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background. The new value can be read back at once.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private ConfigStore() {
    }
}
