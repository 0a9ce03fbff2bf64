package app.core.ad.callback;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;

import app.core.ad.loader.AdResult;

/**
 * Receives the events of one ad. Every method has an empty default body, so a caller overrides only
 * the events it needs.
 */
public abstract class AdCallback {
    /** The final result; comes once. */
    public void onResult(AdResult result) {
    }

    /** The ad has loaded and is about to play. */
    public void onAdStart() {
    }

    /** The ad is on screen; activity is the one showing it. */
    public void onAdShow(ATAdInfo info, Activity activity) {
    }

    /** The reward is earned. */
    public void onReward(ATAdInfo info, Activity activity) {
    }

    /**
     * Called when the user taps the ad. The empty default means a caller that does not track
     * clicks need not override it.
     */
    public void onAdClicked() {
    }
}
