package com.de.de;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.de.de.advert.task.RewardTaskDialog;
import com.de.de.advert.view.AdVideoActivity;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.view.CartoonDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import app.core.data.Api;
import app.core.net.Http;

/** Opens a comic's detail as the app does and plays reward videos through the ad stand-in. */
public abstract class DetailTestBase extends AppTestBase {

    /** Lets ad screens still open close, so the ad singletons are idle for the next test. */
    @After
    public void closeAds() {
        // Six seconds of looper time, run after every test of this base.
        idle(6000);
    }

    /** The comic as the server lists it. */
    protected static CartoonItem item(String id) throws Exception {
        // pageSize 99 returns every comic in one page; an unknown id fails with the id as the
        // message.
        for (JsonElement e : Http.call("/api/hot", Api.form("pageSize", "99")).getAsJsonObject().getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return new Gson().fromJson(e, CartoonItem.class);
        }
        throw new AssertionError(id);
    }

    /** startDetail with the listed item, then the detail screen once its chapters are shown. */
    protected static ActivityController<CartoonDetailActivity> open(String id) throws Exception {
        // As a list screen does (the host activity stands for it).
        CartoonDetailActivity.startDetail(Robolectric.setupActivity(Activity.class), item(id));
        // Built from the intent startDetail queued, so the extras are exactly those the app puts.
        ActivityController<CartoonDetailActivity> c = Robolectric.buildActivity(CartoonDetailActivity.class,
                started(CartoonDetailActivity.class)).setup();
        RecyclerView chapters = c.get().findViewById(R.id.U5);
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() > 0);
        return c;
    }

    /** The laid-out row of a list at this position. */
    protected static View row(RecyclerView list, int position) {
        // A row has a view holder only once laid out; without the scroll and idle the lookup
        // returns null.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static boolean icon(TextView view, int res) {
        // Index 0 is the start (left) drawable.
        Drawable d = view.getCompoundDrawables()[0];
        // Compares pixels with the resource, since drawable instances differ.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap()
                .sameAs(((BitmapDrawable) view.getContext().getDrawable(res)).getBitmap());
    }

    /**
     * Taps until the reward video starts (every stop_num-th interceptable video is replaced by the
     * task dialog, which is closed here), then lets it play to its reward or closes it early.
     */
    protected static void watch(View button, boolean reward) {
        Intent[] video = new Intent[1];
        // At most two taps: the first may bring up the task dialog instead of the video.
        for (int i = 0; video[0] == null && i < 2; i++) {
            button.performClick();
            waitFor(() -> (video[0] = poll(of(AdVideoActivity.class))) != null
                    || ShadowDialog.getLatestDialog() instanceof RewardTaskDialog && ShadowDialog.getLatestDialog().isShowing());
            // The task dialog is dismissed before the second tap.
            if (video[0] == null) ShadowDialog.getLatestDialog().dismiss();
        }
        assertNotNull("video started", video[0]);
        AdVideoActivity ad = Robolectric.buildActivity(AdVideoActivity.class, video[0]).setup().get();
        if (!reward) {
            // The close mark shows only after a while, so it is awaited.
            waitFor(() -> !texts(ad.getWindow().getDecorView(), "✕").isEmpty());
            texts(ad.getWindow().getDecorView(), "✕").get(0).performClick();
        }
        // Both paths end with the ad screen finishing.
        waitFor(ad::isFinishing);
    }
}
