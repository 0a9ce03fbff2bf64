/*
 * Stand-in for an AnyThink splash ad: show requests the placement, fills it at once (on the main
 * looper) and shows it inside a container for a few seconds (its close button closes earlier).
 */
package com.anythink.splashad.api;

import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private static final long SHOW_MS = 3000;

    public interface Listener {
        void onAdLoadFail(AdError error);

        void onAdShow(ATAdInfo info);

        void onAdDismiss(ATAdInfo info);
    }

    public static void show(ViewGroup container, String placementId, Listener listener) {
        AdError error = ATSDK.check(placementId);
        ATSDK.post(() -> {
            if (error != null) {
                listener.onAdLoadFail(error);
                return;
            }
            ATAdInfo info = ATSDK.fill(placementId);
            ATSDK.play(container, "Splash ad · " + placementId, SHOW_MS, null, () -> listener.onAdDismiss(info));
            listener.onAdShow(info);
        });
    }
}
