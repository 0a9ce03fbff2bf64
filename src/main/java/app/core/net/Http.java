package app.core.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.core.data.callback.DataCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP access to the comic server. Its address is the one setting "cartoon.server" (a system
 * property), so a run can point the app at any machine. Answers are JSON envelopes
 * {"code":200,"msg":"...","data":...}; any other code is an error the caller sees as is.
 */
public final class Http {
    /**
     * The only envelope code that counts as success.
     */
    public static final int OK = 200;
    /**
     * A cached pool creates threads as needed, so a request never waits behind another; idle
     * threads are reused.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so a posted task runs on the UI thread whichever thread posts it.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static String baseUrl() {
        // The default when the property is unset: a server on the device itself, at port 8765.
        return System.getProperty("cartoon.server", "http://localhost:8765");
    }

    /**
     * A path such as "/api/detail" is resolved against baseUrl; an absolute URL is used as is.
     */
    public static String url(String path) {
        // Any path starting with "http" is taken as absolute, "https" included.
        return path.startsWith("http") ? path : baseUrl() + path;
    }

    /**
     * Blocking POST of a form; returns the body. Runs on the calling thread.
     */
    public static String post(String path, Map<String, String> form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
        conn.setConnectTimeout(5000);
        // Connecting may take up to 5 s and each read up to 10 s. A timeout surfaces as an
        // IOException.
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder();
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                // Null values are left out, so a null field such as an absent tag is not sent at
                // all.
                if (e.getValue() == null) continue;
                if (body.length() > 0) body.append('&');
                // Keys and values are URL-encoded as UTF-8; for example, a space becomes "+".
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(conn), StandardCharsets.UTF_8);
    }

    /**
     * Blocking GET of raw bytes (images, APKs). Runs on the calling thread.
     */
    public static byte[] bytes(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(20000);
        return read(conn);
    }

    private static byte[] read(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        // Any status of 400 or above throws before the body is read, so the server's error text is
        // not seen.
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Blocking call that unwraps the envelope: returns "data" for code 200, else throws
     * ApiException with the server's code and message.
     */
    public static JsonElement call(String path, Map<String, String> form) throws IOException {
        JsonObject envelope = JsonParser.parseString(post(path, form)).getAsJsonObject();
        // A missing code counts as -1, so a body that is not an envelope becomes an error.
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
        if (code != OK) {
            String msg = envelope.has("msg") ? envelope.get("msg").getAsString() : "error";
            throw new ApiException(code, msg);
        }
        // Can be null when the envelope has no "data"; onSuccess then receives null.
        return envelope.get("data");
    }

    /**
     * Asynchronous call: onStart now, the request on a worker thread, then onSuccess with "data"
     * read as the given type, or onError, on the main thread. A failed connection gives code -1.
     */
    public static <T> void enqueue(String path, Map<String, String> form, Type type, DataCallback<T> callback) {
        // onStart runs on the caller's thread, before the request is queued.
        callback.onStart();
        executor.execute(() -> {
            try {
                JsonElement data = call(path, form);
                // A parse failure falls to the generic catch and reports code -1.
                T result = new Gson().fromJson(data, type);
                main.post(() -> callback.onSuccess(result));
            } catch (ApiException e) {
                main.post(() -> callback.onError(e.code, e.getMessage()));
            } catch (Exception e) {
                main.post(() -> callback.onError(-1, "网络错误: " + e.getMessage()));
            }
        });
    }

    /**
     * Runs a blocking task on the worker pool (for code that does its own I/O).
     */
    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void runOnMain(Runnable task) {
        main.post(task);
    }

    public static class ApiException extends IOException {
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private Http() {
    }
}
