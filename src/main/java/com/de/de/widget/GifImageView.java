package com.de.de.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The task screens' pointer image; shows its drawable as a plain image.
 */
public class GifImageView extends ImageView {

    /**
     * Only the two standard constructors, enough for creating it in code and inflating it from
     * XML.
     */
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
