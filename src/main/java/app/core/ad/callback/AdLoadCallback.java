package app.core.ad.callback;

/**
 * Marks a listener for ad loading; only used as a type.
 */
public interface AdLoadCallback {
}
