/*
 * Both methods move to the main thread before they touch views. showToast checks whether it
 * already runs on the main looper, and then either shows the toast at once or posts it through
 * Http.runOnMain. showPopup always goes through the activity's runOnUiThread. The popup is a plain
 * TextView added to the activity's content frame, and a delayed post on that view removes it
 * again.
 */
package app.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cartoon.android.Cartoon;

import app.core.net.Http;

/**
 * Short messages: toasts from any thread, and a popup over a given screen (e.g. an ad).
 */
public final class DialogUtil {
    /**
     * How long each popup stays, in milliseconds; every popup schedules its own removal, so
     * several can overlap.
     */
    private static final long POPUP_MILLIS = 3000;

    public static void showToast(String text) {
        Runnable show = () -> Toast.makeText(Cartoon.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else Http.runOnMain(show);
    }

    /**
     * Shows the text near the top of the activity for a few seconds; nothing for empty text.
     */
    public static void showPopup(Activity activity, String text) {
        if (TextUtils.isEmpty(text)) return;
        activity.runOnUiThread(() -> {
            ViewGroup content = activity.findViewById(android.R.id.content);
            TextView popup = new TextView(activity);
            popup.setText(text);
            popup.setTextColor(Color.WHITE);
            int pad = AdSizeUtils.dp2px(12);
            popup.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(AdSizeUtils.dp2px(6));
            popup.setBackground(bg);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The gravity in these params puts the popup at the top centre, and this margin moves
            // it 60 dp down.
            lp.topMargin = AdSizeUtils.dp2px(60);
            content.addView(popup, lp);
            popup.postDelayed(() -> content.removeView(popup), POPUP_MILLIS);
        });
    }

    private DialogUtil() {
    }
}
