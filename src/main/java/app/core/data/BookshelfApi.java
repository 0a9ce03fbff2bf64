package app.core.data;

import com.de.de.user.bean.BookshelfBean;

import app.core.data.callback.DataCallback;
import app.core.net.Http;

/**
 * The user's followed comics, the "guess you like" list and the comics of an index section.
 */
public final class BookshelfApi {

    /**
     * The "guess you like" list. It takes no paging; the form carries only uid, and only when
     * logged in.
     */
    public static void loadRecommend(DataCallback<BookshelfBean> callback) {
        Http.enqueue("/api/recommend", Api.form(), BookshelfBean.class, callback);
    }

    /**
     * One page of the comics of the index section of this type.
     */
    public static void loadPage(String type, int page, int pageSize, DataCallback<BookshelfBean> callback) {
        // page and pageSize are sent as decimal strings; type is sent as given.
        Http.enqueue("/api/more", Api.form("type", type, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)),
                BookshelfBean.class, callback);
    }

    /**
     * The comics the user follows, the last followed first.
     */
    public static void loadShelf(DataCallback<BookshelfBean> callback) {
        Http.enqueue("/api/bookshelf", Api.form(), BookshelfBean.class, callback);
    }

    private BookshelfApi() {
    }
}
