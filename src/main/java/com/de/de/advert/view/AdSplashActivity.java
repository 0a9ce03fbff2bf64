package com.de.de.advert.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;

import app.core.ad.AdManager;
import app.core.ad.loader.AdCallbackHolder;
import app.core.ad.loader.AdResult;

/**
 * Shows the splash ad of the placement in extra "id" and reports through AdCallbackHolder, then
 * finishes. Started by AdManager.showSplashAd.
 */
public class AdSplashActivity extends Activity implements ATSplashAd.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        ATSplashAd.show(root, getIntent().getStringExtra("id"), this);
    }

    @Override
    public void onAdLoadFail(AdError error) {
        AdResult result = new AdResult(error.getFullErrorInfo());
        result.setCode(AdManager.getErrorCode(error));
        finishWith(result);
    }

    @Override
    public void onAdShow(ATAdInfo info) {
        AdCallbackHolder.getInstance().notifyAdShown(info, this);
    }

    @Override
    public void onAdDismiss(ATAdInfo info) {
        AdResult result = new AdResult(info.getEcpm(), true);
        result.setNetworkFirmId(info.getNetworkFirmId());
        finishWith(result);
    }

    private void finishWith(AdResult result) {
        AdCallbackHolder.getInstance().notifyAdResult(result);
        finish();
    }

    /**
     * Back does nothing: the splash ends by itself or through its close button, so the result
     * always comes.
     */
    @Override
    public void onBackPressed() {
    }
}
