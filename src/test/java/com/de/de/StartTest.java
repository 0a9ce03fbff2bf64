/*
 * Drives the launcher screen, FullActivity, from creation to the next activity: the splash then
 * MainActivity with home data from the server, the phone-state permission request, the no-network
 * dialog, and the two ways game mode opens GameActivity. Expected values are read from the same
 * API responses through MainScreenTest.call, or set through server.settings, so the checks follow
 * whatever config is served. startedAny drains the queue of started activities, so each call only
 * sees intents started after the one before.
 */
package com.de.de;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.de.de.index.view.MainActivity;
import com.de.de.user.ui.GameActivity;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.AppConstants;
import app.core.user.UserManager;
import app.core.util.AppUtils;

/** The start from the launcher, its permission and offline paths, and game mode. */
public class StartTest extends AppTestBase {

    private static FullActivity start() {
        // setup drives the activity through create, start and resume to visible, so start-up work
        // has begun before the test idles the looper.
        return Robolectric.buildActivity(FullActivity.class).setup().get();
    }

    /** Whether an activity of this class was started since the last look. */
    private static boolean startedAny(Class<?> cls) {
        boolean found = false;
        Intent i;
        // The loop takes every pending intent even after a match, leaving the queue empty for the
        // next check; an intent with no component never matches.
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        }
        return found;
    }

    @Test
    public void launcherOpensMainWithHomeFromServer() {
        // The splash ad code is the first entry of ad_splash in the config, and the splash screen
        // is expected to show it as text.
        String splash = MainScreenTest.call("/api/config").getAsJsonObject().getAsJsonObject("ad_code_config")
                .getAsJsonArray("ad_splash").get(0).getAsJsonObject().get("ad_code").getAsString();
        FullActivity full = start();
        // While the splash shows, the start waits.
        idle(1000);
        assertFalse(texts(full.getWindow().getDecorView(), splash).isEmpty());
        assertFalse(startedAny(MainActivity.class));
        // Exactly one MainActivity start is expected: after it is taken, another second of idling
        // must start nothing more, and the start screen must be finishing.
        Intent next = started(MainActivity.class);
        assertNotNull(next);
        idle(1000);
        assertFalse(startedAny(MainActivity.class));
        assertTrue(full.isFinishing());
        // The launch also records a register analytics event and stores the visit IP the server
        // reports.
        assertTrue(MobclickAgent.getEvents().contains("register"));
        assertEquals("127.0.0.1", UserManager.getInstance().getVisitIp());
        MainActivity main = launch(MainActivity.class, next);
        RecyclerView list = main.findViewById(R.id.index_list);
        // The home list loads asynchronously, so the test polls until the adapter has rows, then
        // idles so they can bind before their texts are read.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        idle(500);
        // The first section under the banner: its title and its comics, as the server gives them.
        JsonObject first = MainScreenTest.call("/api/index").getAsJsonArray().get(1).getAsJsonObject();
        assertFalse(texts(list, first.get("title").getAsString()).isEmpty());
        // Every comic title in that section must be on screen, not just the section title.
        for (com.google.gson.JsonElement e : first.getAsJsonArray("list")) {
            assertFalse(texts(list, e.getAsJsonObject().get("title").getAsString()).isEmpty());
        }
    }

    @Test
    public void withoutPhonePermissionItAsksAndGoesOnOnAnyAnswer() {
        // With READ_PHONE_STATE denied, the start must request it at launch.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        FullActivity full = start();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(full).getLastRequestedPermission().requestedPermissions[0]);
        // While the request is unanswered, four seconds of idling still start nothing.
        idle(4000);
        assertFalse(startedAny(MainActivity.class));
        // The answer is delivered by hand, with request code 110 and a denial; even so the start
        // goes on to MainActivity.
        full.onRequestPermissionsResult(110, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void offlineShowsDialogAndRetryChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the start see no connection; the original info is kept so it
        // can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title and message come from the string JSON, the message formatted with the app
        // name.
        assertEquals(AppUtils.getStringJson().getNetTitle(), shadowOf(dialog).getTitle().toString());
        assertEquals(String.format(AppUtils.getStringJson().getNetTips(), app().getString(R.string.app_name)),
                shadowOf(dialog).getMessage().toString());
        // Retrying while still offline must show a new dialog instance that is showing, not leave
        // the old one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        // With the network restored, the retry goes on to MainActivity.
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void installedBlackPackageOpensGameWithConfigUrl() {
        // The first black_package name from the config is installed in the package manager, which
        // must send the start to GameActivity.
        String black = MainScreenTest.call("/api/config").getAsJsonObject().getAsJsonArray("black_package").get(0).getAsString();
        PackageInfo info = new PackageInfo();
        info.packageName = black;
        shadowOf(app().getPackageManager()).installPackage(info);
        start();
        Intent next = started(GameActivity.class);
        assertNotNull(next);
        GameActivity game = launch(GameActivity.class, next);
        // The game screen's WebView is the first child of its content frame.
        WebView web = (WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The catalogue's game_url is empty, so the default address is shown.
        String url = MainScreenTest.call("/api/config").getAsJsonObject().get("game_url").getAsString();
        assertEquals(url.isEmpty() ? AppConstants.DEFAULT_GAME_URL : url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void majiaConfigOpensGameWithItsUrl() {
        // is_majia set to 1 sends the start to game mode with no package installed, and game_url
        // is the page the WebView loads.
        server.settings().addProperty("is_majia", "1");
        server.settings().addProperty("game_url", "http://localhost/game");
        start();
        GameActivity game = launch(GameActivity.class, started(GameActivity.class));
        WebView web = (WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/game", shadowOf(web).getLastLoadedUrl());
    }
}
