/*
 * Stand-in for the AnyThink native ad loader: makeAdRequest fills at once (on the main looper) and
 * keeps the ad until getNativeAd hands it out; the width comes from the local extra "key_width".
 */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra = new HashMap<>();
    private NativeAd ad;
    private boolean loading;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ad != null);
    }

    /** Hands out the filled ad once; null when none is held. */
    public NativeAd getNativeAd() {
        NativeAd filled = ad;
        ad = null;
        return filled;
    }

    public void makeAdRequest() {
        AdError error = ATSDK.check(placementId);
        loading = true;
        ATSDK.post(() -> {
            loading = false;
            if (error != null) {
                listener.onNativeAdLoadFail(error);
                return;
            }
            Object width = localExtra.get("key_width");
            ad = new NativeAd("Ad · " + placementId, width instanceof Integer ? (Integer) width : 0);
            listener.onNativeAdLoaded();
        });
    }
}
