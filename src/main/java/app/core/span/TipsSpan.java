package app.core.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/**
 * Highlights a part of the VIP tips: bold, in the theme's accent colour (red when the theme has
 * none); the large variant is also 1.2 times the size.
 */
public class TipsSpan extends MetricAffectingSpan {
    private final int color;
    private final boolean large;

    public TipsSpan(Context context, boolean large) {
        TypedValue value = new TypedValue();
        // The accent is used only when it resolves to a colour int. A state list or reference
        // falls back to red.
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        this.color = found ? value.data : 0xFFFF4D4F;
        this.large = large;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setFakeBoldText(true);
        // Applied in both the measure and draw passes, so layout matches the drawn size.
        // Overlapping large spans multiply the size.
        if (large) paint.setTextSize(paint.getTextSize() * 1.2f);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
        paint.setColor(color);
    }
}
