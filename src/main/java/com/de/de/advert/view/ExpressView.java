/*
 * Asks NativeAdLoader for an ad of the stream placement and serves as its callback. An error hides
 * the slot, and a loaded ad replaces any earlier content and makes the slot visible.
 */
package com.de.de.advert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.anythink.nativead.api.NativeAd;

import app.core.ad.loader.AdCodeProvider;
import app.core.ad.loader.NativeAdLoader;

/**
 * A native (stream) ad slot (layouts D, c2, t2): shows the loaded ad, or hides itself on error.
 */
public class ExpressView extends FrameLayout implements NativeAdLoader.NativeAdCallback {

    public ExpressView(Context context) {
        super(context);
    }

    public ExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width passed is the view's current width, so it is 0 if loadAd runs before layout.
     */
    public void loadAd() {
        NativeAdLoader.getInstance().requestAd(getContext(), AdCodeProvider.getInstance().getStreamAdCode(), getWidth(), this);
    }

    @Override
    public void onError(int code, String message) {
        setVisibility(GONE);
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        removeAllViews();
        nativeAd.renderInto(this);
        setVisibility(VISIBLE);
    }
}
