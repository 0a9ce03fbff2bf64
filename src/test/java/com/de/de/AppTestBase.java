package com.de.de;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.core.data.Api;
import app.core.net.Http;
import app.core.user.UserManager;
import app.core.util.CartoonCache;
import app.session.AppSession;
import stub.server.ComicServer;

/**
 * Runs each test against a fresh comic server stand-in on loopback, with the app's server setting
 * pointed at it, the config loaded and the visitor logged in, as FullActivity leaves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /**
     * Reassigned by subclasses that restart the server; stopServer stops whichever instance is
     * current.
     */
    protected ComicServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back through port().
        server = ComicServer.start(0);
        // Must be set before the two calls below, which already go to this server.
        System.setProperty("cartoon.server", "http://localhost:" + server.port());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppSession.getInstance().setConfig(CartoonCache.getAppConfig());
        // Config first, then the user, the order FullActivity leaves them in.
        UserManager.getInstance().update(Http.call("/api/user/info", Api.form()));
    }

    @After
    public void stopServer() {
        // Each test gets its own server, so state such as follows and reads never carries over.
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (advancing its clock) until the condition holds; false after ~20 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // 200 rounds of 100 ms of looper time, about 20 s of app time; the short real sleep lets
        // background threads answer between rounds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked only after idling, so even an already true condition costs one step.
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first started intent (so far) that matches, passing over others; null when none. */
    protected static Intent poll(Predicate<Intent> match) {
        Intent i;
        // Each call removes the intent from the queue, so intents passed over here are gone for
        // later polls.
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            if (match.test(i)) return i;
        }
        return null;
    }

    /** The next started intent that matches (others, such as the VIP page, are passed over). */
    protected static Intent next(Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        // A one-element array because a lambda cannot assign a local; stays null if the wait times
        // out.
        waitFor(() -> (found[0] = poll(match)) != null);
        return found[0];
    }

    protected static Predicate<Intent> of(Class<?> cls) {
        // Intents without a component, such as ACTION_VIEW links, never match.
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
    }

    /** The next started activity of that class. */
    protected static Intent started(Class<?> cls) {
        return next(of(cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets work posted during setup run.
        idle(100);
        return activity;
    }

    /** The visible TextViews under root whose text contains the given part. */
    protected static List<TextView> texts(View root, String part) {
        List<TextView> out = new ArrayList<>();
        collect(root, part, out);
        return out;
    }

    private static void collect(View view, String part, List<TextView> out) {
        // A hidden view stops the descent, so its children are skipped even when they are
        // themselves visible. An empty part matches every visible TextView.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), part, out);
            }
        }
    }
}
