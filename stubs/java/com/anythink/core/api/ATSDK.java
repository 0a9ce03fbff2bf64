/*
 * Stand-in for the AnyThink ad SDK entry point: no network. It keeps the settings the app gives it
 * and serves the other stand-in classes: a request is filled at once (on the main looper) unless the
 * SDK is not started (code "4003"), the placement id is empty ("4001") or every stand-in network is
 * filtered out for the placement ("4005").
 */
package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATSDK {
    /** Network firm ids the stand-in fills from, in this order. */
    private static final int[] NETWORKS = {15, 8};
    private static final double ECPM = 1.0;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<String>> FILTERS = new HashMap<>();
    private static boolean logDebug, logoVisible, started;
    private static String appId, appKey, channel;

    public static void setNetworkLogDebug(boolean debug) {
        logDebug = debug;
    }

    public static void setAdLogoVisible(boolean visible) {
        logoVisible = visible;
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void start() {
        started = true;
    }

    public static void setFilterNetworkFirmIdList(String placementId, List<String> firmIds) {
        FILTERS.put(placementId, new ArrayList<>(firmIds));
    }

    // ---- stand-in plumbing used by the other stand-in classes ----

    /** The error a request for placementId gets now, or null when it can be filled. */
    public static AdError check(String placementId) {
        AdError error = null;
        if (!started) error = new AdError("4003", "SDK not started");
        else if (TextUtils.isEmpty(placementId)) error = new AdError("4001", "placement id is empty");
        else if (network(placementId) == 0) error = new AdError("4005", "no fill: every network filtered");
        if (logDebug) Log.d("ATSDK", placementId + ": " + (error == null ? "fill" : error.getFullErrorInfo()));
        return error;
    }

    /** Fills a request that passed check(): the first network not filtered for the placement. */
    public static ATAdInfo fill(String placementId) {
        return new ATAdInfo(network(placementId), ECPM);
    }

    private static int network(String placementId) {
        List<String> filtered = FILTERS.get(placementId);
        for (int id : NETWORKS) {
            if (filtered == null || !filtered.contains(String.valueOf(id))) return id;
        }
        return 0;
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** The ad's face: text on a dark background, with the ad logo when it is set visible. */
    public static TextView adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(logoVisible ? "AD  " + text : text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF222222);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * Shows an ad screen inside container. After millis, onEnd runs (if given) and the screen
     * closes; its close button closes it earlier. onClose runs once, after the screen is removed.
     */
    public static void play(ViewGroup container, String text, long millis, Runnable onEnd, Runnable onClose) {
        Context context = container.getContext();
        FrameLayout screen = new FrameLayout(context);
        screen.addView(adView(context, text), -1, -1);
        TextView close = adView(context, "✕");
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        container.addView(screen, -1, -1);
        Screen s = new Screen(container, screen, onEnd, onClose);
        close.setOnClickListener(s);
        MAIN.postDelayed(s, millis);
    }

    private static final class Screen implements Runnable, View.OnClickListener {
        private final ViewGroup container;
        private final View view;
        private final Runnable onEnd, onClose;
        private boolean closed;

        Screen(ViewGroup container, View view, Runnable onEnd, Runnable onClose) {
            this.container = container;
            this.view = view;
            this.onEnd = onEnd;
            this.onClose = onClose;
        }

        @Override
        public void run() {
            if (onEnd != null) onEnd.run();
            close();
        }

        @Override
        public void onClick(View v) {
            close();
        }

        private void close() {
            if (closed) return;
            closed = true;
            MAIN.removeCallbacks(this);
            container.removeView(view);
            onClose.run();
        }
    }
}
