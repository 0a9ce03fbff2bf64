package app.core.data.callback;

/**
 * Result of one server request. Every method runs on the main thread: onStart before the request
 * goes out, then exactly one of onSuccess or onError.
 */
public interface DataCallback<T> {
    void onStart();

    void onSuccess(T data);

    /**
     * code is the server's envelope code, or -1 when the request itself failed.
     */
    void onError(int code, String msg);
}
