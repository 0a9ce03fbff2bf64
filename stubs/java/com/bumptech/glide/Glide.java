/*
 * Stand-in for Glide's entry point: a small loader. i1 shows the w0 resource, downloads the image
 * at the absolute URL given to q on a worker thread, and sets it on the ImageView on the main
 * thread (the x resource on failure). No cache. Method names are kept as the app calls them.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import e.d.a.q.h;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Glide {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String url;
    private h options = new h();

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide q(String url) {
        this.url = url;
        return this;
    }

    public Glide a(h options) {
        this.options = options;
        return this;
    }

    public void i1(ImageView view) {
        final String src = url;
        final h o = options;
        if (o.getW0() != 0) view.setImageResource(o.getW0());
        // No cache and no cancelling of an earlier load into the same view, unlike Glide, which
        // does both.
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(20000);
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                if (result != null) view.setImageBitmap(result);
                else if (o.getX() != 0) view.setImageResource(o.getX());
            });
        }).start();
    }
}
