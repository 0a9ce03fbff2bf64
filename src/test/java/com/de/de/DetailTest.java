/*
 * Drives the comic detail screen against the server started before each test. Reading records are
 * made through /api/chapter before a screen opens, and expectations are read back from that same
 * server (the listed item, the recommend list, the bookshelf, the config), not fixed in the test.
 * Each test opens the detail through open(), then taps views and polls with waitFor so that server
 * answers and main-looper work can land. Dialogs are found through ShadowDialog, whose shown list
 * keeps growing for the whole test, and started screens are read from the intent queue, so most of
 * them are checked by their intent and only some are launched.
 */
package com.de.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.de.de.index.bean.CartoonItem;
import com.de.de.index.view.CartoonActivity;
import com.de.de.index.view.CartoonDetailActivity;
import com.de.de.index.view.ChaptersDialog;
import com.de.de.index.view.DetailMoreActivity;
import com.de.de.index.view.UnlockMoreDialog;
import com.de.de.user.bean.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.data.Api;
import app.core.net.Http;
import app.core.user.UserManager;
import app.core.util.AppUtils;
import app.session.AppSession;

/** The detail screen, like and follow, the chapters dialog and "more". */
public class DetailTest extends DetailTestBase {

    /** Reads these chapters on the server: the last one is the reading record. */
    private static void read(String id, String... chapters) throws Exception {
        // The calls run in the order given, so read("1", "1_1", "1_2") leaves 1_2 as the record,
        // which the detail shows as chapter 2.
        for (String c : chapters) Http.call("/api/chapter", Api.form("id", id, "chapter_id", c));
    }

    /** The interstitials shown: the ad stand-in shows each as a plain Dialog. */
    private static long interstitials() {
        // The class is compared exactly, so subclasses such as ChaptersDialog or UnlockMoreDialog
        // are not counted; the total covers every dialog shown so far in the test, not just the
        // ones on screen now.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == android.app.Dialog.class).count();
    }

    /**
     * The cast throws on any other drawable; the caller's waitFor condition checks instanceof
     * first, and && skips this call until that check passes.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void detailShowsTheTappedComic() throws Exception {
        // Chapters 1_1 and 1_2 are read, so the continue-reading label further down must name
        // chapter 2.
        read("1", "1_1", "1_2");
        CartoonItem item = item("1");
        ActivityController<CartoonDetailActivity> c = open("1");
        CartoonDetailActivity a = c.get();
        assertEquals(item.getTitle(), ((TextView) a.findViewById(R.id.c7)).getText().toString());
        assertEquals(item.getIntro(), ((TextView) a.findViewById(R.id.b7)).getText().toString());
        LinearLayout tags = a.findViewById(R.id.Y6);
        // One tag view per category, in the server's order, with its text colour parsed from that
        // category's colour string.
        assertEquals(item.getCategory().size(), tags.getChildCount());
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) tags.getChildAt(i);
            assertEquals(item.getCategory().get(i).getTitle(), tag.getText().toString());
            assertEquals(Color.parseColor(item.getCategory().get(i).getColor()), tag.getCurrentTextColor());
        }
        // The regex accepts any count from 5.0k to 6.9k, with one digit after the point, followed
        // by the like label; the views count on the next line uses the same format.
        assertTrue(((TextView) a.findViewById(R.id.xq)).getText().toString().matches("[56]\\.\\dk喜欢"));
        assertTrue(((TextView) a.findViewById(R.id.Dq)).getText().toString().matches("[56]\\.\\dk观看"));
        assertEquals("继续阅读: 第2话", ((TextView) a.findViewById(R.id.a7)).getText().toString());
        RecyclerView chapters = a.findViewById(R.id.U5);
        // Comic 1 lists five chapters, the same count that the chapters dialog test walks through.
        assertEquals(5, chapters.getAdapter().getItemCount());
        View comments = a.findViewById(R.id.v6);
        assertEquals(1, texts(comments, "坐等更新").size());
        assertEquals(1, texts(comments, "剧情反转好精彩").size());
        View like = a.findViewById(R.id.Vm);
        // The guess-you-like block (Vm) must come to show the first title of /api/recommend.
        String hottest = Http.call("/api/recommend", Api.form()).getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject().get("title").getAsString();
        assertTrue(waitFor(() -> !texts(like, hottest).isEmpty()));
        // Exactly one interstitial is shown after the detail opens.
        assertTrue(waitFor(() -> interstitials() == 1));
        View ad = a.findViewById(R.id.L7);
        // The L7 ad view must turn visible and show that ad code as text.
        assertTrue(waitFor(() -> ad.getVisibility() == View.VISIBLE && !texts(ad, "b_stream_01").isEmpty()));
        // The cover is fetched from the server and decoded, so that both the cover and the
        // backdrop can be compared with it pixel for pixel through sameAs.
        byte[] png = Http.bytes(item.getCover());
        Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length);
        ImageView cover = a.findViewById(R.id.Z6), backdrop = a.findViewById(R.id.i5);
        assertTrue(waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && backdrop.getDrawable() instanceof BitmapDrawable
                && served.sameAs(bitmap(cover)) && served.sameAs(bitmap(backdrop))));

        // Back from a chapter the detail reloads: a new record, no guess-you-like when the user
        // follows every comic, and no second interstitial.
        row(chapters, 0).performClick();
        // Only the reader's intent is checked; the reader itself is never launched, so the detail
        // stays the current screen.
        assertTrue(next(of(CartoonActivity.class)) != null);
        // Following every comic from /api/hot (pageSize 99) leaves nothing to suggest, so the
        // guess-you-like block should hide.
        for (JsonElement e : Http.call("/api/hot", Api.form("pageSize", "99")).getAsJsonObject().getAsJsonArray("list")) {
            Http.call("/api/cartoon/follow", Api.form("id", e.getAsJsonObject().get("id").getAsString()));
        }
        // Pausing and resuming makes the detail reload; the chapter tapped above (row 0) is now
        // the record, so the label must name chapter 1.
        c.pause().resume();
        TextView record = a.findViewById(R.id.a7);
        assertTrue(waitFor(() -> like.getVisibility() == View.GONE && record.getText().toString().equals("继续阅读: 第1话")));
        // Five more seconds of looper time must not bring a second interstitial.
        idle(5000);
        assertEquals(1L, interstitials());
    }

    /**
     * Ids come back in the bookshelf's order, so the equality checks below also check the order.
     */
    private static List<String> shelf() throws Exception {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : Http.call("/api/bookshelf", Api.form()).getAsJsonObject().getAsJsonArray("list")) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    @Test
    public void likeAndFollowToggleOnTheServer() throws Exception {
        CartoonDetailActivity a = open("2").get();
        TextView like = a.findViewById(R.id.xq);
        TextView follow = a.findViewById(R.id.vq);
        // Comic 2 starts with icons r and o; after the taps both must switch to s and n, and the
        // reverse taps must bring r and o back.
        assertTrue(icon(like, R.mipmap.r) && icon(follow, R.mipmap.o));
        like.performClick();
        follow.performClick();
        assertTrue(waitFor(() -> icon(like, R.mipmap.s) && icon(follow, R.mipmap.n)));
        // Following adds only comic 2 to the server's bookshelf.
        assertEquals(List.of("2"), shelf());
        // A second detail screen reads the like and follow state back from the server, so it must
        // open already showing s and n.
        CartoonDetailActivity again = open("2").get();
        assertTrue(icon(again.findViewById(R.id.xq), R.mipmap.s) && icon(again.findViewById(R.id.vq), R.mipmap.n));
        // These taps go to the first screen's views, which toggle both states off again;
        // afterwards the bookshelf must be empty.
        like.performClick();
        follow.performClick();
        assertTrue(waitFor(() -> icon(like, R.mipmap.r) && icon(follow, R.mipmap.o)));
        assertTrue(shelf().isEmpty());
    }

    private static ChaptersDialog chapters(CartoonDetailActivity a) {
        // Taps yq and returns the newest dialog; the cast fails if some other dialog was shown
        // after the chapters dialog.
        a.findViewById(R.id.yq).performClick();
        idle(100);
        return (ChaptersDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's footer view (the list wraps it in a layout of its own). */
    private static View footer(RecyclerView list, int position) {
        // The row at the footer's position is a wrapping ViewGroup, so its first child is the
        // footer view that takes the tap.
        return ((android.view.ViewGroup) row(list, position)).getChildAt(0);
    }

    @Test
    public void chaptersDialogMarksCurrentReadAndLocked() throws Exception {
        // Read in the order 1_1, 1_3, 1_2, so 1_2 is the record: row 1 is current (#9347FF), rows
        // 0 and 2 are read (#CCCCCC) and rows 3 and 4 are unread (#333333).
        read("1", "1_1", "1_3", "1_2");
        CartoonDetailActivity a = open("1").get();
        ChaptersDialog dialog = chapters(a);
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.U5);
        String[] colours = {"#CCCCCC", "#9347FF", "#CCCCCC", "#333333", "#333333"};
        for (int i = 0; i < 5; i++) {
            View row = row(list, i);
            TextView name = row.findViewById(R.id.W5);
            assertEquals("第" + (i + 1) + "话", name.getText().toString());
            assertEquals(Color.parseColor(colours[i]), name.getCurrentTextColor());
            // The lock mark (X5) is visible only on rows 3 and 4.
            assertEquals(i >= 3, row.findViewById(R.id.X5).getVisibility() == View.VISIBLE);
        }
        // Tapping a read chapter opens the reader.
        row(list, 2).performClick();
        assertTrue(next(of(CartoonActivity.class)) != null);
        // Comic 1 has five chapters, so the footer sits at position 5; its tap must start
        // DetailMoreActivity with the comic's id and title as extras.
        footer(list, 5).performClick();
        Intent more = next(of(DetailMoreActivity.class));
        assertEquals("1", more.getStringExtra("id"));
        assertEquals(item("1").getTitle(), more.getStringExtra("title"));
    }

    @Test
    public void moreUnlocksByVideosThenOpensTheDownload() throws Exception {
        // Comic 2 has no more content.
        footer(chapters(open("2").get()).findViewById(R.id.U5), 6).performClick();
        assertTrue(waitFor(() -> "暂无更多".equals(ShadowToast.getTextOfLatestToast())));

        // The user is refreshed from the answer of /api/user/unlock_more for comic 1 before the
        // more page opens.
        UserManager.getInstance().update(Http.call("/api/user/unlock_more", Api.form("id", "1")));
        footer(chapters(open("1").get()).findViewById(R.id.U5), 5).performClick();
        // The more page is launched from the intent the footer tap started, so it gets the same
        // extras.
        DetailMoreActivity more = launch(DetailMoreActivity.class, next(of(DetailMoreActivity.class)));
        assertEquals(item("1").getIntro(), ((TextView) more.findViewById(R.id.J5)).getText().toString());
        TextView button = more.findViewById(R.id.B5);
        button.performClick();
        UnlockMoreDialog dialog = (UnlockMoreDialog) ShadowDialog.getLatestDialog();
        assertEquals(AppUtils.getStringJson().getMoreSubTitle(), ((TextView) dialog.findViewById(R.id.Hp)).getText().toString());
        assertEquals(item("1").getTitle(), ((TextView) dialog.findViewById(R.id.Lq)).getText().toString());
        TextView title = dialog.findViewById(R.id.Jq);
        String format = AppUtils.getStringJson().getMoreTitle();
        // The title format takes three numbers. Before any video it shows 3, 1, 3; a rewarded
        // video moves it to 3, 2, 3; a video closed early leaves it there; the next rewarded video
        // closes the dialog.
        assertEquals(String.format(format, 3, 1, 3), title.getText().toString());
        watch(title, true);
        assertEquals(String.format(format, 3, 2, 3), title.getText().toString());
        watch(title, false);
        assertTrue(dialog.isShowing() && title.getText().toString().equals(String.format(format, 3, 2, 3)));
        watch(title, true);
        assertFalse(dialog.isShowing());
        // Once the dialog closes the user counts as unlocked, and the app opens the apk_path from
        // the server's config through an ACTION_VIEW intent.
        assertTrue(UserManager.getInstance().isUnlocked("1"));
        JsonObject config = Http.call("/api/config", Api.form()).getAsJsonObject();
        String apk = config.getAsJsonObject("down_info").get("apk_path").getAsString();
        assertEquals(apk, next(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());

        // Unlocked: the button opens the download at once, the H5 link first.
        config.getAsJsonObject("down_info").addProperty("h5_url", "http://localhost/h5");
        AppSession.getInstance().setConfig(new Gson().fromJson(config, AppConfig.class));
        button.performClick();
        assertEquals("http://localhost/h5", next(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
    }
}
