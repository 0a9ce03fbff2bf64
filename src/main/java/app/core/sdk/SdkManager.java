package app.core.sdk;

import android.app.Activity;
import android.content.Context;

import app.core.ad.AdManager;

/**
 * SDK setup for the main screen: reward-video extras, then ads preloaded so they show at once.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * Extras are set before the reward preload. The interstitial needs an Activity, so a plain
     * Context skips it.
     */
    public void init(Context context) {
        AdManager.setRewardExtras();
        AdManager.loadRewardAd();
        if (context instanceof Activity) {
            AdManager.loadInterstitial((Activity) context);
        }
    }
}
