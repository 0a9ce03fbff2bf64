/*
 * Runs the comic server on a free port and points the app at it through the "cartoon.server"
 * system property. It then starts FullActivity and builds MainActivity from the intent that
 * FullActivity starts. Once the main list has items, it lays out and draws the main screen into a
 * PNG and prints every visible text. The server is stopped in finally, even when a step fails.
 */
package com.de.de;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.de.de.index.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stub.server.ComicServer;

/**
 * The start: runs the comic server stand-in and the app as its users start it (the Application,
 * then the launcher FullActivity) until MainActivity shows, writes a screenshot of that screen to
 * target/screenshots/main.png and prints the texts on it. Run with: bash run.sh start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which port() then reports.
        ComicServer server = ComicServer.start(0);
        System.setProperty("cartoon.server", "http://localhost:" + server.port());
        try {
            // The permission is granted before FullActivity is built.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Activity full = Robolectric.buildActivity(FullActivity.class).setup().get();
            // Peeking leaves the intent queued until it exists, and the get then takes it.
            Intent next = waitFor(() -> shadowOf(full).peekNextStartedActivity() != null)
                    ? shadowOf(full).getNextStartedActivity() : null;
            if (next == null) throw new AssertionError("FullActivity did not move on");
            // Building from that intent passes its extras on to MainActivity.
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Waits until a shown RecyclerView has an adapter with at least one item.
            waitFor(() -> {
                RecyclerView list = findList(main.getWindow().getDecorView());
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });
            // The condition is never true, so this always runs all 100 rounds: 10 s of looper time
            // and about 2 s of real sleep.
            waitFor(() -> false); // let the images arrive
            View decor = main.getWindow().getDecorView();
            // Measures and lays out again at the current size with EXACTLY, so the bitmap shows
            // the layout after the images came in.
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/main.png");
            // Creates target/screenshots if it is missing.
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screen " + main.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
            printTexts(decor);
        } finally {
            server.stop();
        }
    }

    /**
     * Each round advances the main looper by 100 ms, checks the condition, then sleeps 20 ms of
     * real time for other threads. It gives up with false after 100 rounds, which is 10 s of
     * looper time.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Depth first, in child order. A hidden RecyclerView is not returned, but its children are
     * still searched.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void printTexts(View view) {
        // Returning here skips the whole subtree of a view that is not visible or has no part on
        // screen.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
