/*
 * Tests of the SuperUserContainer page, driven through the FlowTestBase helpers (open, idle,
 * waitFor, playVideo, text). Expected texts come from the session's super_config, and the shown
 * counts are read back from the "number" entry in ConfigStore. Unlocks go through the HTTP API,
 * and UserManager is updated from each reply. The tests check three things: where the page opens,
 * the two pages it shows before and after video unlocks, and how it closes.
 */
package com.de.de;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;

import com.de.de.advert.task.DownloadTaskActivity;
import com.de.de.index.view.HotRecommendActivity;
import com.de.de.user.bean.AppConfig;
import com.de.de.user.bean.SuperConfig;
import com.de.de.user.ui.*;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.core.data.Api;
import app.core.net.Http;
import app.core.span.TipsSpan;
import app.core.user.UserManager;
import app.core.util.*;
import app.session.AppSession;

/** The VIP page with the super_config of the server stand-in's config. */
public class VipTest extends FlowTestBase {
    /**
     * Reads the session config on every call, so after setConfig (as in the percent-sign test) it
     * returns the replaced one.
     */
    private static SuperConfig config() {
        return AppSession.getInstance().getConfig().getSuper_config();
    }

    /** Whether the VIP page was started since the last look. */
    private static boolean vipOpened() {
        boolean found = false;
        Intent i;
        // Drains the whole queue of started intents, even after a match, so the next call only
        // sees starts made after this one.
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            found |= SuperUserContainer.class.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    private String remaining() {
        UserManager user = UserManager.getInstance();
        // Fills the unlocks still left into the config's text; for example, a total of 3 with 2
        // used formats 1.
        return String.format(config().getDeBlock_txt(), user.getUnlockTotal() - user.getUnlockCount());
    }

    private static int stored(int i) {
        // Takes field i of the comma-separated stored string; for example, "12,34" with i = 1
        // gives 34.
        return AppUtils.toInt(ConfigStore.getInstance().getString("number").split(",")[i]);
    }

    private static void unlockOnServer() throws Exception {
        // The server's reply is fed into UserManager, so the unlock count changes just as it does
        // for the app.
        UserManager.getInstance().update(Http.call("/api/user/unlock", Api.form()));
    }

    @Test
    public void opensWhereAllowedAndOnlyGoCloses() throws Exception {
        open(DownloadTaskActivity.class, null);
        assertFalse(vipOpened());
        // Only the second screen starts the VIP page.
        open(HotRecommendActivity.class, null);
        assertTrue(vipOpened());
        SuperUserContainer page = open(SuperUserContainer.class, null).get();
        // While the page is open, that screen does not start it a second time.
        open(HotRecommendActivity.class, null);
        assertFalse(vipOpened());
        // resourceId is private to the video view, so it is read by reflection to check that the
        // raw video source was resolved to a resource id.
        Field video = page.findViewById(R.id.Ko).getClass().getDeclaredField("resourceId");
        video.setAccessible(true);
        assertEquals(2131689472, video.get(page.findViewById(R.id.Ko)));
        assertEquals("raw", app().getResources().getResourceTypeName(2131689472));

        // Back does not close the page; only Go does, once the close delay has passed.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        idle(config().getDelayCloseTime() * 1000L);
        page.findViewById(R.id.Go).performClick();
        assertTrue(page.isFinishing());

        // Once every unlock is used, the page is no longer started, and opening it directly
        // finishes it at once.
        for (int i = 0; i < UserManager.getInstance().getUnlockTotal(); i++) unlockOnServer();
        open(HotRecommendActivity.class, null);
        assertFalse(vipOpened());
        assertTrue(open(SuperUserContainer.class, null).get().isFinishing());
    }

    @Test
    public void firstPageTicksAndAVideoUnlockLeadsToSecondPage() {
        SuperConfig config = config();
        // An empty store makes the counts start from their default.
        ConfigStore.getInstance().putString("number", "");
        SuperUserContainer page = open(SuperUserContainer.class, null).get();
        Spanned tips = (Spanned) ((android.widget.TextView) page.findViewById(R.id.Ro)).getText();
        assertEquals(config.getAttributeSet().getContent(), tips.toString());
        TipsSpan[] spans = tips.getSpans(0, tips.length(), TipsSpan.class);
        // Expects two TipsSpans, the second covering characters 6 up to 10, with the end
        // exclusive.
        assertEquals(List.of(2, 6, 10), List.of(spans.length, tips.getSpanStart(spans[1]), tips.getSpanEnd(spans[1])));
        assertEquals(List.of(config.getPrice1(), config.getPrice2(), config.getPrice3(), config.getPrice1_sub()),
                List.of(text(page, R.id.Lo), text(page, R.id.No), text(page, R.id.Oo), text(page, R.id.Mo)));
        // The counts start from the default (the store is empty) and tick at once, then every second.
        int first = stored(0);
        assertTrue(first >= 25487921 + 5 && first <= 25487921 + 10);
        assertEquals(String.format(config.getPrice1_txt(), first), text(page, R.id.Ho));
        // Go stays hidden until the delay runs out.
        assertEquals(View.GONE, page.findViewById(R.id.Go).getVisibility());
        idle(1000);
        assertTrue(stored(0) > first);
        assertEquals(String.format(config.getPrice1_txt(), stored(0)), text(page, R.id.Ho));
        idle(config.getDelayCloseTime() * 1000L);
        assertEquals(View.VISIBLE, page.findViewById(R.id.Go).getVisibility());

        // Watching a video shows a loading dialog while the unlock runs, then switches to the
        // second page, where view Po exists.
        page.findViewById(R.id.fn).performClick();
        assertTrue(playVideo().contains(AppSession.getInstance().getPopupText(0)));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("解锁中,请稍等...", shadowOf(loading).getMessage());
        assertTrue(waitFor(() -> page.findViewById(R.id.Po) != null));
        assertEquals(remaining(), text(page, R.id.Po));
        assertFalse(loading.isShowing());
    }

    @Test
    public void priceTextWithAPercentSignShows() {
        JsonObject config = new Gson().toJsonTree(AppSession.getInstance().getConfig()).getAsJsonObject();
        // %% formats to a literal %, so the text must still format with the count in %d.
        config.getAsJsonObject("super_config").addProperty("price1_txt", "%d人已开通，立省100%%");
        // Round-trips the config through a Gson tree so that only this one field changes.
        AppSession.getInstance().setConfig(new Gson().fromJson(config, AppConfig.class));
        SuperUserContainer page = open(SuperUserContainer.class, null).get();
        assertEquals(String.format(config().getPrice1_txt(), stored(0)), text(page, R.id.Ho));
    }

    @Test
    public void secondPageCountsDownToVip() throws Exception {
        // Two unlocks made beforehand put the page straight on its second screen, with Go hidden.
        unlockOnServer();
        unlockOnServer();
        SuperUserContainer page = open(SuperUserContainer.class, null).get();
        assertEquals(remaining(), text(page, R.id.Po));
        assertEquals(View.GONE, page.findViewById(R.id.Go).getVisibility());
        page.findViewById(R.id.fn).performClick();
        playVideo();
        // The last unlock ends the page and shows the VIP success toast.
        assertTrue(waitFor(page::isFinishing));
        // The last unlock refreshed the count, then the page ended.
        assertTrue(UserManager.getInstance().isUnlocked());
        assertEquals(remaining(), text(page, R.id.Po));
        assertEquals(AppUtils.getStringJson().getVipSuccess(), ShadowToast.getTextOfLatestToast());
    }
}
