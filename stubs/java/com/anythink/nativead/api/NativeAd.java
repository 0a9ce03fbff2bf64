/* Stand-in for the AnyThink NativeAd: a filled native ad that renders itself (image block + title). */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.anythink.core.api.ATSDK;

public class NativeAd {
    private final String title;
    private final int width;

    NativeAd(String title, int width) {
        this.title = title;
        this.width = width;
    }

    /** Adds the ad to container: an image block half as high as the requested width, then the title. */
    public void renderInto(ViewGroup container) {
        Context context = container.getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(0xFF8899AA));
        box.addView(image, new LinearLayout.LayoutParams(-1, width / 2));
        box.addView(ATSDK.adView(context, title), -1, -2);
        container.addView(box, -1, -2);
    }
}
