package com.de.de.advert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;

import app.core.ad.callback.AdCallback;
import app.core.ad.loader.AdCodeProvider;
import app.core.ad.loader.AdResult;
import app.core.util.AppUtils;

/**
 * Shows the splash ad inside itself (layout F).
 */
public class SplashView extends FrameLayout {

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * callback.onResult comes once: success when the ad has been shown and closed, otherwise a
     * failed result carrying the SDK's error code (e.g. 4003 when the SDK is not started).
     */
    public void load(final AdCallback callback) {
        ATSplashAd.show(this, AdCodeProvider.getInstance().getSplashAdCode(), new ATSplashAd.Listener() {
            @Override
            public void onAdLoadFail(AdError error) {
                AdResult result = new AdResult(error.getFullErrorInfo());
                result.setCode(AppUtils.toInt(error.getCode()));
                callback.onResult(result);
            }

            @Override
            public void onAdShow(ATAdInfo info) {
                // The result is reported when the ad closes.
            }

            @Override
            public void onAdDismiss(ATAdInfo info) {
                AdResult result = new AdResult(info.getEcpm(), true);
                result.setNetworkFirmId(info.getNetworkFirmId());
                callback.onResult(result);
            }
        });
    }
}
