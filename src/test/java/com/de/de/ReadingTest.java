/*
 * Exercises the comic detail screen's reading paths under Robolectric: opening a chapter from the
 * list, unlocking a locked chapter with a reward video, the jump back to the start screen when
 * logged out, and the hot-list button. Each test opens comic "1", clicks a view, then checks the
 * next started intent. assertPages launches that intent and compares the reader's rows with the
 * chapter list fetched straight from the API.
 */
package com.de.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.de.de.index.view.CartoonActivity;
import com.de.de.index.view.CartoonDetailActivity;
import com.de.de.index.view.ChaptersDialog;
import com.de.de.index.view.HotRecommendActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.core.data.Api;
import app.core.net.Http;
import app.core.user.UserManager;

/** Reading a chapter (a locked one by reward video) and the video buttons. */
public class ReadingTest extends DetailTestBase {

    /** The reader opened by this intent shows the chapter's pages and ad rows as the server lists them. */
    private static void assertPages(Intent reader, String chapterId) throws Exception {
        assertNotNull(reader);
        // The reader's list is taken as the first child of the content frame, so the cast fails if
        // the layout puts anything else there.
        RecyclerView pages = (RecyclerView) ((ViewGroup) launch(CartoonActivity.class, reader)
                .findViewById(android.R.id.content)).getChildAt(0);
        // Fetching the same chapter through the API gives the expected rows; the counts must match
        // before the per-row loop, so row(pages, i) stays inside the adapter.
        JsonArray list = Http.call("/api/chapter", Api.form("id", "1", "chapter_id", chapterId))
                .getAsJsonObject().getAsJsonArray("list");
        assertEquals(list.size(), pages.getAdapter().getItemCount());
        for (int i = 0; i < list.size(); i++) {
            View row = row(pages, i);
            // Rows of itemType 1 must come to show the text b_stream_01; every other row must get
            // a drawable in its K8 image.
            if (list.get(i).getAsJsonObject().get("itemType").getAsInt() == 1) {
                // at copies i into an effectively final local so the lambda can capture it; the
                // row is fetched again on each poll.
                int at = i;
                assertTrue(waitFor(() -> !texts(row(pages, at), "b_stream_01").isEmpty()));
            } else {
                ImageView page = row.findViewById(R.id.K8);
                assertTrue(waitFor(() -> page.getDrawable() != null));
            }
        }
    }

    @Test
    public void chapterFromTheListOpensItsPages() throws Exception {
        CartoonDetailActivity a = open("1").get();
        // Row 0 of the U5 chapter list is expected to open chapter 1_1.
        row(a.findViewById(R.id.U5), 0).performClick();
        assertPages(next(of(CartoonActivity.class)), "1_1");
    }

    @Test
    public void lockedChapterOpensAfterTheRewardVideo() throws Exception {
        CartoonDetailActivity a = open("1").get();
        // yq opens the ChaptersDialog; the short idle lets it show before getLatestDialog reads
        // it.
        a.findViewById(R.id.yq).performClick();
        idle(100);
        // Row 3 is expected to be chapter 1_4, which starts locked.
        View locked = row(((ChaptersDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.U5), 3);
        // A watch without the reward must open nothing: no reader starts, and the API still
        // refuses the chapter with code 4000.
        watch(locked, false);
        idle(1000);
        assertNull(poll(of(CartoonActivity.class)));
        try {
            Http.call("/api/chapter", Api.form("id", "1", "chapter_id", "1_4"));
            fail("still locked");
        } catch (Http.ApiException e) {
            assertEquals(4000, e.code);
        }
        // Only a rewarded watch opens the reader on 1_4.
        watch(locked, true);
        assertPages(next(of(CartoonActivity.class)), "1_4");
    }

    @Test
    public void notLoggedInGoesBackToTheStart() throws Exception {
        CartoonDetailActivity a = open("1").get();
        // A JSON null user is what this test uses as logged out.
        UserManager.getInstance().update(JsonNull.INSTANCE);
        row(a.findViewById(R.id.U5), 0).performClick();
        Intent start = next(of(FullActivity.class));
        assertNotNull(start);
        // Masking the flags checks that both NEW_TASK and CLEAR_TASK are set while ignoring any
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                start.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void hotButtonOpensHotListWhateverTheVideoGives() throws Exception {
        CartoonDetailActivity a = open("1").get();
        View hot = a.findViewById(R.id.X6);
        // The hot list must open whether the video reports a reward or not, so both outcomes are
        // tried in turn.
        watch(hot, false);
        assertNotNull(next(of(HotRecommendActivity.class)));
        watch(hot, true);
        assertNotNull(next(of(HotRecommendActivity.class)));
        // Gl is only watched with a reward and nothing is asserted after, so this step passes as
        // long as nothing throws.
        watch(a.findViewById(R.id.Gl), true);
    }
}
