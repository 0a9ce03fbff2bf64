/* Stand-in for the AnyThink banner view: loadAd fills at once (on the main looper) and shows the banner inside itself. */
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String placementId;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** Shows the banner, or hides this view when the request fails. */
    public void loadAd() {
        AdError error = ATSDK.check(placementId);
        ATSDK.post(() -> {
            removeAllViews();
            setVisibility(error == null ? VISIBLE : GONE);
            if (error == null) addView(ATSDK.adView(getContext(), "Banner ad · " + placementId), -1, -2);
        });
    }
}
