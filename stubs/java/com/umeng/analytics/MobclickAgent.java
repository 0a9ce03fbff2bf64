/* Stand-in for Umeng's MobclickAgent: no network; records the page mode and the events it is given. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static final List<String> EVENTS = new ArrayList<>();
    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        // Only recorded here; Umeng's agent uploads events.
        EVENTS.add(eventId);
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
