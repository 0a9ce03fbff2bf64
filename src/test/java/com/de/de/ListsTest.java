/*
 * Checks the paged section list and the hot list against the server, with outages made by stopping
 * the server and starting a new one. pages() is the shared route: the error view and its retry of
 * page 1, a failed later page retried from the footer, then loading until the end and comparing
 * every shown title with one large server request.
 */
package com.de.de;

import static com.de.de.MainScreenTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.view.HotRecommendActivity;
import com.de.de.index.view.RecommendMoreActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.ComicServer;

/** The section list (15 a page) and the hot list (20 a page). */
public class ListsTest extends AppTestBase {

    /**
     * Port 0 lets the system choose a free port, so the new server may listen on another one; the
     * property is set again just as in startServer.
     */
    private void restart() throws Exception {
        server = ComicServer.start(0);
        System.setProperty("cartoon.server", "http://localhost:" + server.port());
    }

    /**
     * With the server down the first page shows the error view, whose tap loads page 1; a failed
     * later page is retried from the footer; pages load until a short one ends the list.
     */
    private Activity pages(Class<? extends Activity> cls, Intent intent, int size, String path, String type) throws Exception {
        // The server is stopped before the screen opens, so the first page's request fails and the
        // list shows the network-error text.
        server.stop();
        Activity activity = launch(cls, intent);
        RecyclerView list = activity.findViewById(R.id.K5);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> !texts(list, "网络错误").isEmpty()));
        restart();
        texts(list, "网络错误").get(0).performClick();
        // The tap reloads page 1 from the new server, and the list must then hold exactly one full
        // page of size items.
        assertTrue(waitFor(() -> adapter.getData().size() == size));
        server.stop();
        // The last adapter item is the load-more footer; scrolling to it asks for page 2 while the
        // server is down, so the state turns Fail and a network-error toast shows.
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(waitFor(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误"));
        restart();
        // With the server back, tapping the failed footer retries the same page.
        list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        assertTrue(waitFor(() -> adapter.getData().size() > size));
        // Each pass scrolls to the footer and waits for more data; the loop stops once a short
        // page sets End, and a page that adds nothing fails the assertion.
        while (adapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.End) {
            int n = adapter.getData().size();
            list.scrollToPosition(adapter.getItemCount() - 1);
            assertTrue(waitFor(() -> adapter.getData().size() > n));
        }
        // Every page, in the server's order, once.
        List<String> shown = new ArrayList<>();
        for (Object item : adapter.getData()) shown.add(((CartoonItem) item).getTitle());
        // pageSize 1000 fetches the whole list in one answer, which must match the shown titles in
        // order, each title once.
        assertEquals(titles(call(path, "type", type, "pageSize", "1000").getAsJsonObject().getAsJsonArray("list")), shown);
        return activity;
    }

    private static Intent more(String type, String title) {
        return new Intent(app(), RecommendMoreActivity.class).putExtra("type", type).putExtra("title", title);
    }

    @Test
    public void sectionListPagesByFifteenWithRetries() throws Exception {
        // The type and title come from the section at index 1 of /api/index.
        JsonObject section = call("/api/index").getAsJsonArray().get(1).getAsJsonObject();
        String type = section.get("type").getAsString(), title = section.get("title").getAsString();
        Activity activity = pages(RecommendMoreActivity.class, more(type, title), 15, "/api/more", type);
        assertFalse(texts(activity.findViewById(R.id.Mp), title).isEmpty());
        // A row shows its comic's category tags.
        RecyclerView list = activity.findViewById(R.id.K5);
        list.scrollToPosition(0);
        idle(100);
        // Row 0's tag views must match, in count and in the first title, the category array of the
        // first item on page 1.
        JsonArray tags = call("/api/more", "type", type, "page", "1").getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("category");
        ViewGroup row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.W7);
        assertEquals(tags.size(), row.getChildCount());
        assertEquals(titles(tags).get(0), ((TextView) row.getChildAt(0)).getText().toString());
    }

    @Test
    public void sectionOfTwoFullPagesEndsOnTheEmptyThird() {
        // 30 comics make two full pages of 15, so page 3 comes back empty and the state must still
        // end as End.
        assertEquals(30, call("/api/more", "type", "2").getAsJsonObject().get("count").getAsInt());
        RecyclerView list = launch(RecommendMoreActivity.class, more("2", "分类精选")).findViewById(R.id.K5);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Each scroll to the footer asks for the next page: at 15 items it loads page 2, at 30 it
        // loads the empty page 3.
        for (int size : new int[]{15, 30}) {
            assertTrue(waitFor(() -> adapter.getData().size() == size));
            list.scrollToPosition(adapter.getItemCount() - 1);
        }
        assertTrue(waitFor(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End));
    }

    @Test
    public void sectionWithoutComicsShowsEmptyLayout() {
        // The type-0 section has no comics, so the list must show the empty-data text.
        Activity activity = launch(RecommendMoreActivity.class, more("0", "空"));
        RecyclerView list = activity.findViewById(R.id.K5);
        assertTrue(waitFor(() -> !texts(list, "暂无数据").isEmpty()));
    }

    @Test
    public void hotListPagesByTwentyWithRetries() throws Exception {
        // The hot list opens with no extras, and its comparison request passes a null type.
        pages(HotRecommendActivity.class, new Intent(app(), HotRecommendActivity.class), 20, "/api/hot", null);
    }
}
