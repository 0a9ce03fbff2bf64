package com.de.de.advert.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;

import app.core.ad.AdManager;
import app.core.ad.loader.AdCallbackHolder;
import app.core.ad.loader.AdResult;

/**
 * Loads and plays the reward video of the placement in extra "id" and reports each step through
 * AdCallbackHolder: load, show, reward, and the result on close (success when rewarded), then
 * finishes. Started by AdManager.showVideo.
 */
public class AdVideoActivity extends Activity implements ATRewardVideoAutoAd.Listener {
    private FrameLayout root;
    private String placementId;
    /**
     * Set only by onReward. Read on close to decide whether the result counts as success.
     */
    private boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        placementId = getIntent().getStringExtra("id");
        // The outcome arrives in onLoaded or onFailed.
        ATRewardVideoAutoAd.load(placementId, this);
    }

    @Override
    public void onLoaded(ATAdInfo info) {
        AdCallbackHolder.getInstance().notifyAdLoaded(info, this);
        // Plays as soon as it is loaded. The black root shows until the video appears.
        ATRewardVideoAutoAd.show(root, placementId, this);
    }

    /** A failed load (an empty id included) gives a failed result with the SDK's code. */
    @Override
    public void onFailed(AdError error) {
        AdManager.checkCsjError(error);
        finishWith(AdResult.failed(error));
    }

    @Override
    public void onShow(ATAdInfo info) {
        AdCallbackHolder.getInstance().notifyAdShown(info, this);
    }

    @Override
    public void onReward(ATAdInfo info) {
        rewarded = true;
        // The reward is reported when it comes, before the video is closed.
        AdCallbackHolder.getInstance().onAdFinished(info, this);
    }

    @Override
    public void onClose(ATAdInfo info) {
        // Closing without a reward gives a result that is not a success.
        finishWith(AdResult.shown(info, rewarded));
    }

    private void finishWith(AdResult result) {
        // Both the failure and the close paths end here: report first, then finish.
        AdCallbackHolder.getInstance().notifyAdResult(result);
        finish();
    }

    /**
     * Back does nothing: the video ends by itself or through its close button, so the result always
     * comes.
     */
    @Override
    public void onBackPressed() {
    }
}
