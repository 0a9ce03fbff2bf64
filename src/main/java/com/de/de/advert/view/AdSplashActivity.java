package com.de.de.advert.view;

import android.app.Activity;
import android.os.Bundle;

import com.anythink.core.api.ATAdInfo;

import app.core.ad.callback.AdCallback;
import app.core.ad.loader.AdCallbackHolder;
import app.core.ad.loader.AdResult;

/**
 * Shows the splash ad of the placement in extra "id" in a SplashView and reports through
 * AdCallbackHolder, then finishes. Started by AdManager.showSplashAd.
 */
public class AdSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashView splash = new SplashView(this);
        setContentView(splash);
        // The extra is passed as is. A missing "id" becomes a null placement.
        splash.load(getIntent().getStringExtra("id"), new AdCallback() {
            @Override
            public void onAdShow(ATAdInfo info, Activity activity) {
                // The activity reported is this screen.
                AdCallbackHolder.getInstance().notifyAdShown(info, activity);
            }

            @Override
            public void onResult(AdResult result) {
                AdCallbackHolder.getInstance().notifyAdResult(result);
                // Finishes only after the result is handed on, so the caller gets it before the
                // screen closes.
                finish();
            }
        });
    }

    /**
     * Back does nothing: the splash ends by itself or through its close button, so the result
     * always comes.
     */
    @Override
    public void onBackPressed() {
    }
}
