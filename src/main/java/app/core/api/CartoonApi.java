package app.core.api;

import com.de.de.index.bean.CartoonDetailBean;
import com.de.de.index.bean.CartoonIndexItem;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.bean.ChapterDetailBean;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.core.data.Api;
import app.core.data.callback.DataCallback;
import app.core.net.Http;
import app.core.util.ConfigStore;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Comic requests: the home index, batches and tags of the index sections, a comic's detail and
 * chapters, likes and follows.
 */
public final class CartoonApi {
    /**
     * The list type shared by loadBatch and loadByTag. TypeToken keeps the element type that a
     * plain class literal would lose.
     */
    private static final Type ITEMS = new TypeToken<List<CartoonItem>>() {
    }.getType();
    /**
     * Counts the loadBatch and loadByTag requests in flight. It is a counter rather than a flag,
     * so overlapping requests keep isLoading true until the last one ends.
     */
    private static final AtomicInteger loading = new AtomicInteger();

    public static void loadIndex(DataCallback<List<CartoonIndexItem>> callback) {
        Http.enqueue("/api/index", Api.form(), new TypeToken<List<CartoonIndexItem>>() {
        }.getType(), callback);
    }

    /**
     * Toggles the like; the new state is stored under "like_id_"+id before onSuccess.
     */
    public static void like(String id, DataCallback<JsonObject> callback) {
        // The stored value mirrors the server's "liked" field, not a local toggle.
        Http.enqueue("/api/cartoon/like", Api.form("id", id), JsonObject.class, wrap(callback,
                data -> ConfigStore.getInstance().putBoolean("like_id_" + id, data.get("liked").getAsBoolean()), null));
    }

    /**
     * Toggles the follow (the bookshelf); "follow_id_"+id holds a non-empty value while followed,
     * stored before onSuccess.
     */
    public static void subscribe(CartoonItem item, DataCallback<JsonObject> callback) {
        // The value is stored exactly as the server sends it. This code never removes the key
        // itself.
        Http.enqueue("/api/cartoon/follow", Api.form("id", item.getId()), JsonObject.class, wrap(callback,
                data -> ConfigStore.getInstance().putString("follow_id_" + item.getId(), data.get("follow_id").getAsString()), null));
    }

    /**
     * The chapter's pages; the server answers code 4000 for a locked chapter not yet unlocked.
     * free is the client's view of the chapter's flag; the server decides.
     */
    public static void loadChapter(String cartoonId, String chapterId, boolean free, boolean x, DataCallback<ChapterDetailBean> callback) {
        // free is sent as "1" or "0".
        Http.enqueue("/api/chapter", Api.form("id", cartoonId, "chapter_id", chapterId, "free", free ? "1" : "0"),
                ChapterDetailBean.class, callback);
    }

    /**
     * True when the comic has no more content.
     */
    public static void checkMore(String id, DataCallback<Boolean> callback) {
        Http.enqueue("/api/cartoon/more", Api.form("id", id), Boolean.class, callback);
    }

    public static void loadDetail(String id, DataCallback<CartoonDetailBean> callback) {
        Http.enqueue("/api/cartoon/detail", Api.form("id", id), CartoonDetailBean.class, callback);
    }

    /**
     * Marks a chapter read; type "1" also unlocks it.
     */
    public static void markRead(String id, String chapterId, String type, DataCallback<JsonObject> callback) {
        Http.enqueue("/api/chapter/read", Api.form("id", id, "chapter_id", chapterId, "type", type), JsonObject.class, callback);
    }

    /**
     * True while a loadBatch or loadByTag request runs.
     */
    public static boolean isLoading() {
        return loading.get() > 0;
    }

    /**
     * Another batch of comics ("换一换"), of this category tag when not null.
     */
    public static void loadBatch(String tag, DataCallback<List<CartoonItem>> callback) {
        // Incremented before enqueue, so isLoading is already true when onStart runs.
        loading.incrementAndGet();
        // wrap decrements on both success and error, so each increment is matched exactly once.
        Http.enqueue("/api/cartoon/batch", Api.form("tag", tag), ITEMS, wrap(callback, null, loading::decrementAndGet));
    }

    /**
     * The comics of a category tag.
     */
    public static void loadByTag(String tag, DataCallback<List<CartoonItem>> callback) {
        loading.incrementAndGet();
        Http.enqueue("/api/cartoon/tag", Api.form("tag", tag), ITEMS, wrap(callback, null, loading::decrementAndGet));
    }

    /**
     * Runs onData before onSuccess and done before either result.
     */
    private static <T> DataCallback<T> wrap(DataCallback<T> callback, Consumer<T> onData, Runnable done) {
        return new DataCallback<T>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(T data) {
                // done runs first, so a callback that starts another batch from onSuccess sees the
                // count already lowered.
                if (done != null) done.run();
                // Stores the like or follow state before the caller's onSuccess reads it.
                if (onData != null) onData.accept(data);
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                if (done != null) done.run();
                callback.onError(code, msg);
            }
        };
    }

    private CartoonApi() {
    }
}
