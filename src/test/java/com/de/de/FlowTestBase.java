/*
 * Helpers for tests that open screens themselves: a list of the controllers they opened, an ad
 * callback that records what it hears, and a way to play through a reward video the app asked for.
 * open() adds each controller to a per-instance list, and closeScreens closes all of them after
 * every test.
 */
package com.de.de;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.de.de.advert.view.AdVideoActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.*;
import java.util.stream.Collectors;

import app.core.ad.callback.AdCallback;
import app.core.ad.loader.AdResult;

/** Screens opened by a test (closed after it), a recording ad callback and a played reward video. */
public abstract class FlowTestBase extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** What an ad callback hears, in order. */
    protected static class Heard extends AdCallback {
        /**
         * Events keep call order; onResult adds a "result" event and also keeps its AdResult, so
         * the n-th result belongs to the n-th "result" event.
         */
        final List<String> events = new ArrayList<>();
        final List<AdResult> results = new ArrayList<>();

        @Override
        public void onAdStart() {
            events.add("start");
        }

        @Override
        public void onAdShow(ATAdInfo info, Activity activity) {
            events.add("show " + activity.getClass().getSimpleName());
        }

        @Override
        public void onReward(ATAdInfo info, Activity activity) {
            events.add("reward");
        }

        @Override
        public void onResult(AdResult result) {
            events.add("result");
            results.add(result);
        }
    }

    /**
     * setup() runs the screen through create, start and resume; the 100 ms idle after it lets
     * posted work run before the test reads any views.
     */
    protected <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle(100);
        return c;
    }

    @After
    public void closeScreens() {
        opened.forEach(ActivityController::close);
    }

    /** Plays the reward video the app has just asked for to its end; gives the texts its screen showed. */
    protected String playVideo() {
        // The screen is built from the AdVideoActivity intent that the app itself started, found
        // through the started-intent queue.
        ActivityController<AdVideoActivity> ad = open(AdVideoActivity.class, started(AdVideoActivity.class));
        // An empty part matches every visible TextView, so this gathers all texts right after
        // setup, in tree order, joined with '|'.
        String shown = texts(ad.get().getWindow().getDecorView(), "").stream()
                .map(t -> t.getText().toString()).collect(Collectors.joining("|"));
        // The video must finish its screen by itself within waitFor's time limit.
        assertTrue(waitFor(ad.get()::isFinishing));
        ad.close();
        return shown;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
