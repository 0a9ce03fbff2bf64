/*
 * Drives the splash, reward video, interstitial and native ad paths through AdManager. It checks
 * what each reports to a Heard listener: the exact event order and the results, with success,
 * click, ecpm, network firm id or error code. Several tests then install an empty AppConfig to
 * check the path with no configured code, which reports code 4001 or hides the view. The screens
 * are opened and the looper is advanced with the helpers of FlowTestBase.
 */
package com.de.de;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.view.*;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.de.de.advert.view.*;
import com.de.de.user.bean.*;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.stream.*;

import app.core.ad.AdManager;
import app.core.ad.loader.*;
import app.session.AppSession;

/** The ad paths through AdManager and the ad SDK stand-in (codes from catalogue.json). */
public class AdsTest extends FlowTestBase {

    @Test
    public void splashShowsAndReportsItsResult() {
        FullActivity full = open(FullActivity.class, null).get();
        // Exactly one view in the container with id ho shows the splash code's text, so the splash
        // was filled with the configured code.
        assertEquals(1, texts(full.findViewById(R.id.ho), "b_splash_01").size());

        Heard heard = new Heard();
        // The splash is shown by starting AdSplashActivity; the listener must hear the show and
        // then one result, nothing more.
        AdManager.showSplashAd(heard);
        Intent intent = started(AdSplashActivity.class);
        AdSplashActivity splash = open(AdSplashActivity.class, intent).get();
        assertTrue(waitFor(() -> !heard.results.isEmpty()));
        assertEquals(List.of("show AdSplashActivity", "result"), heard.events);
        // A successful splash finishes its own activity.
        assertTrue(heard.results.get(0).isSuccess() && splash.isFinishing());

        // A failure carries the SDK's code (4001: no splash code configured).
        AppSession.getInstance().setConfig(new AppConfig());
        Heard failed = new Heard();
        // With the config emptied, loading a SplashView directly takes the failure path.
        new SplashView(splash).load(failed);
        assertTrue(waitFor(() -> !failed.results.isEmpty()));
        assertEquals(4001, failed.results.get(0).getCode());
    }

    @Test
    public void rewardVideoReportsEachStepAndOneResult() {
        Heard heard = new Heard();
        AdManager.showVideo(app(), false, heard);
        Intent intent = started(AdVideoActivity.class);
        // The reward code reaches AdVideoActivity as its "id" extra.
        assertEquals("b_reward_01", intent.getStringExtra("id"));
        AdVideoActivity ad = open(AdVideoActivity.class, intent).get();
        assertTrue(waitFor(ad::isFinishing));
        // Waits a further 6000 so that a second, late result would show up in heard.events before
        // the check.
        idle(6000); // nothing comes after the one result
        assertEquals(List.of("start", "show AdVideoActivity", "reward", "result"), heard.events);
        assertTrue(heard.results.get(0).isSuccess());

        // Closed before the reward: a result, not a success.
        Heard closed = new Heard();
        AdManager.showVideo(app(), false, closed);
        ad = open(AdVideoActivity.class, started(AdVideoActivity.class)).get();
        // Clicking the close text before the reward stops the video early.
        texts(ad.getWindow().getDecorView(), "✕").get(0).performClick();
        // No reward event, and still exactly one result.
        assertEquals(List.of("start", "show AdVideoActivity", "result"), closed.events);
        assertFalse(closed.results.get(0).isSuccess());

        AppSession.getInstance().setConfig(new AppConfig());
        Heard empty = new Heard();
        AdManager.showVideo(app(), false, empty);
        open(AdVideoActivity.class, started(AdVideoActivity.class));
        // With no reward code, neither start nor show is reported, only a failed result.
        assertEquals(List.of("result"), empty.events);
        assertEquals(4001, empty.results.get(0).getCode());
    }

    @Test
    public void error228FiltersNetworksAfterThePreloadedAd() {
        // A no-fill error is passed first and must not trigger filtering; only the later 228 error
        // does.
        AdManager.checkCsjError(new AdError("4005", "no fill"));
        AdManager.loadRewardAd();
        idle(100);
        AdManager.checkCsjError(new AdError("2", "csj 228"));
        // The ad preloaded before the 228 error still plays with firm id 15; only the next load,
        // made after the filter, comes from firm id 8.
        assertEquals(15, videoNetwork());
        assertEquals(8, videoNetwork());
    }

    /**
     * Plays one reward video and returns the network firm id of its single result.
     */
    private int videoNetwork() {
        Heard heard = new Heard();
        AdManager.showVideo(app(), false, heard);
        playVideo();
        return heard.results.get(0).getNetworkFirmId();
    }

    @Test
    public void interstitialLoadsOrShowsAtOnceAndReportsClickAndEcpm() {
        Activity host = open(Activity.class, null).get();
        Heard first = new Heard();
        // Nothing is preloaded, so this call loads first and then shows a dialog. The click on the
        // dialog's first content child below is reported as a click with ecpm 1.0 and closes the
        // dialog.
        AdManager.showInterstitialAd(host, first);
        idle(100);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals(List.of("show Activity"), first.events);
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> !first.results.isEmpty()));
        assertTrue(first.results.get(0).isSuccess() && first.results.get(0).isClicked());
        assertEquals(1.0, first.results.get(0).getEcpm(), 0);
        assertFalse(ad.isShowing());

        // After a preload, show is immediate: the dialog is already showing when the call returns.
        AdManager.loadInterstitial(host);
        idle(100);
        Heard ready = new Heard();
        AdManager.showInterstitialAd(host, ready);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> !ready.results.isEmpty()));
        // This ad was not clicked, so its result says so.
        assertFalse(ready.results.get(0).isClicked());

        // An early failure (here a finishing activity) goes to its own request; the pending one
        // still closes.
        Heard pending = new Heard();
        AdManager.showInterstitialAd(host, pending);
        idle(100);
        Activity gone = open(Activity.class, null).get();
        gone.finish();
        Heard refused = new Heard();
        AdManager.showInterstitialAd(gone, refused);
        // The finished activity is refused at once with the invalid-context message.
        assertEquals("上下文无效", refused.results.get(0).getErrorMessage());
        assertTrue(waitFor(() -> !pending.results.isEmpty()));
        assertTrue(pending.results.get(0).isSuccess());

        // After a failed load, a later load shows nothing on the old host.
        String code = AdCodeProvider.getInstance().getInsertAdCode();
        // Filtering out both firm ids used by the insert code makes the next load fail.
        ATSDK.setFilterNetworkFirmIdList(code, List.of("15", "8"));
        Heard failed = new Heard();
        AdManager.showInterstitialAd(host, failed);
        idle(100);
        // A failed load reports only its result, with no show event.
        assertEquals(List.of("result"), failed.events);
        // With the filter cleared, the next load can succeed, so an unchanged dialog count shows
        // the failed request was not replayed.
        ATSDK.setFilterNetworkFirmIdList(code, List.of());
        int shown = ShadowDialog.getShownDialogs().size();
        AdManager.loadInterstitial(host);
        idle(100);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void nativeAdFillsExpressViewOrHidesIt() {
        Activity host = open(Activity.class, null).get();
        ExpressView view = new ExpressView(host);
        view.loadAd();
        idle(100);
        // Without a preload, the view fills with the stream code's text once the load completes.
        assertEquals(1, texts(view, "b_stream_01").size());

        AdManager.loadNativeAd(host);
        idle(100);
        ExpressView preloaded = new ExpressView(host);
        preloaded.loadAd();
        // With a preloaded ad, the fill is immediate: there is no idle between loadAd and this
        // check.
        assertEquals(1, texts(preloaded, "b_stream_01").size());

        AppSession.getInstance().setConfig(new AppConfig());
        ExpressView none = new ExpressView(host);
        none.loadAd();
        idle(100);
        // With no stream code, the view is hidden rather than left blank.
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void adCodesPopupTextsAndStopNum() {
        AdCodeProvider codes = AdCodeProvider.getInstance();
        // Kind "1" maps to stream, "2" to insert and "6" to splash; kinds "4" and "5" both give
        // the reward code.
        assertEquals(List.of("b_stream_01", "b_insert_01", "b_splash_01", "b_reward_01", "b_reward_01"),
                Stream.of("1", "2", "6", "4", "5").map(codes::getAdCode).collect(Collectors.toList()));
        AppSession session = AppSession.getInstance();
        Tips t = session.getConfig().getVideo_ad_popup();
        // Popup texts are indexed 0 to 3 in this order; index 4 is past the end and gives null.
        assertEquals(Arrays.asList(t.getToast_window_vip(), t.getToast_window_task(), t.getChapter_txt(), t.getChapter_more(), null),
                IntStream.range(0, 5).mapToObj(session::getPopupText).collect(Collectors.toList()));
        assertEquals(3, session.getStopNum());

        // A config with two reward codes, an empty insert list, no splash list, popups switched
        // off by offon_window 0 and an empty stop_num.
        session.setConfig(new Gson().fromJson("{ad_code_config:{ad_reward:[{ad_code:r1},{ad_code:r2}],ad_insert:[]},"
                + "video_ad_popup:{offon_window:0,toast_window_vip:v},vip_num_config:{stop_num:''}}", AppConfig.class));
        // The first reward code is used; an empty or missing list gives "".
        assertEquals(List.of("r1", "", ""), List.of(codes.getRewardAdCode(), codes.getInsertAdCode(), codes.getSplashAdCode()));
        // With offon_window 0, no popup text is returned, even one that is set.
        assertNull(session.getPopupText(0));
        // An empty stop_num reads as 0, the value that never offers the task.
        assertEquals(0, session.getStopNum());
    }
}
