package com.de.de.advert.task;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the corners of the view it is set on, and clips the view to them.
 */
public class RoundOutline extends ViewOutlineProvider {

    private final int radius;

    public RoundOutline(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Uses the view's current size at each outline update. The radius is in pixels.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        // Clipping is switched on here, so setting this provider on a view is enough.
        view.setClipToOutline(true);
    }
}
