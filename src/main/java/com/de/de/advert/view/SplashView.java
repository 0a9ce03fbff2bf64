package com.de.de.advert.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;

import app.core.ad.callback.AdCallback;
import app.core.ad.loader.AdCodeProvider;
import app.core.ad.loader.AdResult;

/**
 * Shows the splash ad inside itself (layout F, and AdSplashActivity's screen).
 */
public class SplashView extends FrameLayout {

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the splash of the configured splash placement.
     */
    public void load(AdCallback callback) {
        // The placement comes from AdCodeProvider's splash code.
        load(AdCodeProvider.getInstance().getSplashAdCode(), callback);
    }

    /**
     * callback.onAdShow comes when the ad shows (with this view's activity); callback.onResult
     * comes once: success when the ad has been shown and closed, otherwise a failed result carrying
     * the SDK's error code (e.g. 4003 when the SDK is not started).
     */
    public void load(String placementId, AdCallback callback) {
        ATSplashAd.show(this, placementId, new ATSplashAd.Listener() {
            @Override
            public void onAdLoadFail(AdError error) {
                // After a load failure, onAdShow never comes for this load.
                callback.onResult(AdResult.failed(error));
            }

            @Override
            public void onAdShow(ATAdInfo info) {
                // The view's Context must be an Activity, or this cast throws.
                callback.onAdShow(info, (Activity) getContext());
            }

            @Override
            public void onAdDismiss(ATAdInfo info) {
                // A dismissed splash counts as success.
                callback.onResult(AdResult.shown(info, true));
            }
        });
    }
}
