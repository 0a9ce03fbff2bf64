/*
 * Stand-in for the AnyThink auto reward video: load fills the placement at once (on the main
 * looper); show consumes the ready ad and plays it inside a container for a few seconds, then
 * rewards and closes (its close button closes earlier, without the reward).
 */
package com.anythink.rewardvideo.api;

import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAutoAd {
    private static final long PLAY_MS = 5000;
    private static final Map<String, Map<String, Object>> EXTRAS = new HashMap<>();
    private static final Map<String, ATAdInfo> READY = new HashMap<>();

    /** Events of one load and show. */
    public interface Listener {
        void onLoaded(ATAdInfo info);

        void onFailed(AdError error);

        void onShow(ATAdInfo info);

        void onReward(ATAdInfo info);

        void onClose(ATAdInfo info);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> extra) {
        EXTRAS.put(placementId, extra);
    }

    /** Fills the placement unless an ad is ready already; listener may be null (a preload). */
    public static void load(String placementId, Listener listener) {
        AdError error = ATSDK.check(placementId);
        ATSDK.post(() -> {
            if (error == null && !READY.containsKey(placementId)) READY.put(placementId, ATSDK.fill(placementId));
            if (listener == null) return;
            if (error != null) listener.onFailed(error);
            else listener.onLoaded(READY.get(placementId));
        });
    }

    public static void show(ViewGroup container, String placementId, Listener listener) {
        ATAdInfo info = READY.remove(placementId);
        if (info == null) {
            ATSDK.post(() -> listener.onFailed(new AdError("4004", "no ad ready: " + placementId)));
            return;
        }
        ATSDK.play(container, "Video ad · " + placementId, PLAY_MS,
                () -> listener.onReward(info), () -> listener.onClose(info));
        listener.onShow(info);
    }
}
