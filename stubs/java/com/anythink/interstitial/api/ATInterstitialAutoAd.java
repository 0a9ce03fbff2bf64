/*
 * Stand-in for the AnyThink auto interstitial: init fills each placement at once (on the main
 * looper); show consumes the ready ad and shows it as a Dialog over the activity, which closes
 * itself after a short delay or on its close button; a tap on the ad reports a click.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATInterstitialAutoAd {
    private static final long SHOW_MS = 3000;
    private static final Map<String, ATAdInfo> READY = new HashMap<>();
    private static final Set<String> LOADING = new HashSet<>();

    public static void init(Activity activity, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        for (String id : placementIds) {
            AdError error = ATSDK.check(id);
            if (error == null) LOADING.add(id);
            ATSDK.post(() -> {
                if (error != null) {
                    listener.onInterstitialAutoLoadFail(id, error);
                    return;
                }
                LOADING.remove(id);
                READY.put(id, ATSDK.fill(id));
                listener.onInterstitialAutoLoaded(id);
            });
        }
    }

    public static ATAdStatusInfo checkAdStatus(String placementId) {
        return new ATAdStatusInfo(LOADING.contains(placementId), READY.containsKey(placementId));
    }

    public static void show(Activity activity, String placementId, ATInterstitialAutoEventListener listener) {
        ATAdInfo info = READY.remove(placementId);
        if (info == null) {
            ATSDK.post(() -> listener.onInterstitialAdVideoError(new AdError("4004", "no ad ready: " + placementId)));
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        FrameLayout box = new FrameLayout(activity);
        int size = (int) (280 * activity.getResources().getDisplayMetrics().density);
        dialog.setContentView(box, new ViewGroup.LayoutParams(size, size));
        dialog.show();
        // A tap on the ad is a click.
        box.setOnClickListener(v -> listener.onInterstitialAdClicked(info));
        ATSDK.play(box, "Ad · " + placementId, SHOW_MS, null, () -> {
            if (!activity.isDestroyed()) dialog.dismiss();
            listener.onInterstitialAdClose(info);
        });
        listener.onInterstitialAdShow(info);
    }
}
