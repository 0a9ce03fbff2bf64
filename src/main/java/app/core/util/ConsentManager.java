package app.core.util;

/**
 * Records the state the SDKs are started with: debug builds log and show test markers.
 */
public final class ConsentManager {
    /**
     * Volatile, so a value set by init on one thread is seen on every other.
     */
    private static volatile boolean debug;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    private ConsentManager() {
    }
}
