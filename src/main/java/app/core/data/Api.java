package app.core.data;

import com.de.de.user.bean.BookshelfBean;

import app.core.data.callback.DataCallback;
import app.core.net.Http;
import app.core.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Comic lists by category and the hot list.
 */
public final class Api {

    /**
     * A request form from key/value pairs, plus "uid" when a user is logged in.
     */
    public static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        // Pairs are read two at a time, and a trailing key without a value is dropped. For
        // example, ("id","7","x") gives {id=7}. A null value stays in the map; Http.post leaves it
        // out of the body.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        if (UserManager.getInstance().isLogin()) {
            // Added after the pairs, so a caller-supplied "uid" is overwritten for a logged-in
            // user.
            form.put("uid", UserManager.getInstance().getUserId());
        }
        return form;
    }

    /**
     * One page of the comics of a category ("" or "全部" = all) and a type.
     */
    public static void getCategoryList(String category, String type, int page, int pageSize, DataCallback<BookshelfBean> callback) {
        Http.enqueue("/api/category", form("category", category, "type", type, "page", String.valueOf(page),
                "pageSize", String.valueOf(pageSize)), BookshelfBean.class, callback);
    }

    /**
     * One page of the comics ordered by popularity.
     */
    public static void getHotRecommend(int page, int pageSize, DataCallback<BookshelfBean> callback) {
        Http.enqueue("/api/hot", form("page", String.valueOf(page), "pageSize", String.valueOf(pageSize)),
                BookshelfBean.class, callback);
    }

    private Api() {
    }
}
