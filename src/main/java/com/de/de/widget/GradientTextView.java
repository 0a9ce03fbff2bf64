/*
 * A TextView whose background is a rounded rectangle of one solid colour, set through applyStyle.
 */
package com.de.de.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button on a rounded background of one colour.
 */
public class GradientTextView extends TextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a new GradientDrawable on each call and replaces the whole background, so the last
     * call wins.
     */
    public void applyStyle(int cornerRadius, int color) {
        GradientDrawable background = new GradientDrawable();
        // The radius is in pixels and the colour is an ARGB int, not a "#RRGGBB" string, so a
        // caller must convert both first.
        background.setCornerRadius(cornerRadius);
        background.setColor(color);
        setBackground(background);
    }
}
