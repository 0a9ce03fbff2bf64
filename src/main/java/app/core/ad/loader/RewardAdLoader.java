package app.core.ad.loader;

import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;

/**
 * Preloads reward videos, so AdVideoActivity can show the ready ad without waiting.
 */
public class RewardAdLoader {
    private static volatile RewardAdLoader instance;

    public static RewardAdLoader getInstance() {
        if (instance == null) {
            synchronized (RewardAdLoader.class) {
                if (instance == null) instance = new RewardAdLoader();
            }
        }
        return instance;
    }

    public void load(String placementId) {
        // No listener is passed, so this class never learns whether the preload succeeded or
        // failed.
        ATRewardVideoAutoAd.load(placementId, null);
    }
}
