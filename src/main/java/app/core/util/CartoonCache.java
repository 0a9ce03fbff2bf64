package app.core.util;

import com.de.de.index.bean.CartoonDetailBean;
import com.de.de.user.bean.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.core.data.Api;
import app.core.net.Http;
import app.session.AppSession;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Blocking reads of the config and of a comic's detail. The request runs on Http's worker pool
 * while the caller waits, so these may be called on the main thread.
 */
public final class CartoonCache {

    /**
     * The config from the server; on failure the stored one (AppSession).
     */
    public static AppConfig getAppConfig() {
        try {
            // Any failure (network, the 15-second timeout or parsing) falls back to the stored
            // config.
            return new Gson().fromJson(fetch("/api/config", null), AppConfig.class);
        } catch (Exception e) {
            return AppSession.getInstance().getConfig();
        }
    }

    /**
     * The detail of this comic; an empty bean on failure.
     */
    public static CartoonDetailBean getDetailCache(String cartoonId) {
        try {
            return new Gson().fromJson(fetch("/api/cartoon/detail", cartoonId), CartoonDetailBean.class);
        } catch (Exception e) {
            return new CartoonDetailBean();
        }
    }

    /**
     * The config request passes a null id.
     */
    private static JsonElement fetch(String path, String id) throws Exception {
        FutureTask<JsonElement> task = new FutureTask<>(() -> Http.call(path, Api.form("id", id)));
        Http.execute(task);
        // The caller blocks for up to 15 seconds. A timeout throws, and the callers turn that into
        // their fallback.
        return task.get(15, TimeUnit.SECONDS);
    }

    private CartoonCache() {
    }
}
