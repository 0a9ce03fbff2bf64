/*
 * Tests the reward task: after enough interceptable videos, TaskInterceptor stops the video and
 * shows RewardTaskDialog, whose buttons lead to DownloadTaskActivity or RewardTaskActivity, and a
 * task completes once its package is installed and the user has been away or waited long enough.
 * The tests share state through singletons, AppSession's config and stop count, TaskInterceptor
 * and UserManager, and check results through started intents, toasts, TextView texts and the
 * events the server records per user id. away simulates leaving and coming back by stopping and
 * restarting a screen around an idle of the looper.
 */
package com.de.de;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.*;
import android.widget.TextView;

import com.de.de.advert.task.*;
import com.de.de.advert.view.AdVideoActivity;
import com.de.de.index.view.MainActivity;
import com.de.de.user.bean.*;
import com.google.gson.*;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import app.core.ad.AdManager;
import app.core.ad.intercept.TaskInterceptor;
import app.core.net.Http;
import app.core.user.UserManager;
import app.core.util.AppUtils;
import app.session.AppSession;

/** The reward task, with the task data of the server stand-in's config. */
@Config(instrumentedPackages = "app.session") // AppSession's clock is the looper's
public class TaskTest extends FlowTestBase {
    /**
     * Package name of the task app: tests install a PackageInfo with this name to mark the task
     * app installed, and the download intent must carry it as pkg.
     */
    private static final String PKG = "com.comic.task";
    private final StringJson strings = AppUtils.getStringJson();
    private final TaskInterceptor interceptor = TaskInterceptor.getInstance();

    private static RewardTaskDialog intercept(Activity host) {
        // getStopNum calls are enough to reach the interception, as the first test shows; the cast
        // fails if the latest dialog is of another kind.
        for (int i = 0; i < AppSession.getInstance().getStopNum(); i++) AdManager.showInterceptableVideo(host, null);
        return (RewardTaskDialog) ShadowDialog.getLatestDialog();
    }

    /** The user is away (installing, trying the app) for ms, then back. */
    private static void away(ActivityController<?> screen, long ms) {
        screen.pause().stop();
        // The ms pass while the screen is stopped, so they count as time away; the short idle
        // after resume lets work posted on return run before the caller checks.
        idle(ms);
        screen.restart().resume();
        idle(100);
    }

    private static PackageInfo taskPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        return info;
    }

    private void assertCompleted(Activity task, String title, String... events) {
        assertTrue(task.isFinishing());
        assertEquals(String.format(strings.getTaskSuccess(), title), ShadowToast.getTextOfLatestToast());
        for (String e : events) {
            // Each event must appear in the server's events as userId:code; they are polled
            // because they may arrive after the screen finishes.
            assertTrue(waitFor(() -> server.events().contains(UserManager.getInstance().getUserId() + ":" + e)));
        }
    }

    @Test
    public void interceptedVideoGivesDownloadTaskThatCompletes() throws Exception {
        ActivityController<Activity> host = open(Activity.class, null);
        Heard heard = new Heard();
        // Starting from 1, the loop makes getStopNum minus one plain plays, each opening
        // AdVideoActivity, so the next call is the intercepted one.
        for (int i = 1; i < AppSession.getInstance().getStopNum(); i++) {
            AdManager.showInterceptableVideo(host.get(), null);
            assertNotNull(started(AdVideoActivity.class));
        }
        // The intercepted call plays nothing; its listener gets a result with the error message
        // task intercept.
        AdManager.showInterceptableVideo(host.get(), heard);
        assertEquals("task intercept", heard.results.get(0).getErrorMessage());
        RewardTaskDialog dialog = (RewardTaskDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // u5 is the left button; its intent must carry the task's download path, PKG and the
        // left-button title.
        dialog.findViewById(R.id.u5).performClick();
        Intent intent = started(DownloadTaskActivity.class);
        TaskData task = AppSession.getInstance().getConfig().getTask_data();
        String title = strings.getTaskBtnLeft();
        assertEquals(List.of(task.getDown_path(), PKG, title), List.of(intent.getStringExtra("url"),
                intent.getStringExtra("pkg"), intent.getStringExtra("title")));
        // The host is stopped as if covered by the download screen.
        host.pause().stop();
        ActivityController<DownloadTaskActivity> screen = open(DownloadTaskActivity.class, intent);
        DownloadTaskActivity download = screen.get();
        List<String> status = new ArrayList<>();
        ((TextView) download.findViewById(R.id.y5)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                status.add(s.toString());
            }

            public void afterTextChanged(Editable s) {}
        });
        download.findViewById(R.id.zo).performClick();
        assertTrue(waitFor(() -> status.contains("安装")));
        // Only two statuses appear, in this order: 100% then the install text.
        assertEquals(List.of("100%", "安装"), status);
        // The install intent points at the downloaded file, whose bytes must equal those served at
        // the download path.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertArrayEquals(Http.bytes(task.getDown_path()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // Installing the package and returning at once marks the step done but leaves the task
        // pending.
        shadowOf(app().getPackageManager()).installPackage(taskPackage());
        away(screen, 0);
        assertEquals(List.of("已完成", "去完成"), List.of(text(download, R.id.y5), text(download, R.id.z5)));
        // Sixteen seconds away then completes it with four events, and the interception dialog is
        // gone too.
        away(screen, 16000);
        assertCompleted(download, title, "7", "14", "15", "18");
        assertFalse(dialog.isShowing());

        // A VIP user is never intercepted.
        UserManager.getInstance().update(JsonParser.parseString("{is_book_vip:'1'}"));
        // Three calls in a row, none intercepted.
        for (int i = 0; i < 3; i++) assertFalse(interceptor.shouldIntercept(host.get()));
    }

    @Test
    public void dialogButtons() {
        Activity host = open(Activity.class, null).get();
        RewardTaskDialog dialog = intercept(host);
        // t5 closes the dialog and clears the task data.
        dialog.findViewById(R.id.t5).performClick();
        assertFalse(dialog.isShowing());
        assertNull(interceptor.getTaskData());

        dialog = intercept(host);
        interceptor.release(); // as when a task screen ends under the dialog
        // With the interceptor released, u5 only shows the error toast and closes the dialog.
        dialog.findViewById(R.id.u5).performClick();
        assertEquals("遇到错误，请重启APP", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Shown with no task data at all, it opens and gives the same prompt.
        dialog = new RewardTaskDialog(host);
        dialog.show();
        dialog.findViewById(R.id.u5).performClick();
        // A second toast shows the dialog without task data behaves the same.
        assertEquals(2, ShadowToast.shownToastCount());

        // The config is round-tripped through Gson so that only task_data.type changes, to 2,
        // before the next interception reads it.
        JsonObject config = new Gson().toJsonTree(AppSession.getInstance().getConfig()).getAsJsonObject();
        config.getAsJsonObject("task_data").addProperty("type", "2");
        AppSession.getInstance().setConfig(new Gson().fromJson(config, AppConfig.class));
        dialog = intercept(host);
        // With type 2, v5 plays a video showing popup text 1 and then opens RewardTaskActivity
        // with the right-button title.
        dialog.findViewById(R.id.v5).performClick();
        assertTrue(playVideo().contains(AppSession.getInstance().getPopupText(1)));
        assertEquals(strings.getTaskBtnRight(), started(RewardTaskActivity.class).getStringExtra("title"));
    }

    @Test
    public void failedDownloadShowsItsMessageAndLeavingGivesNothing() {
        // The file at this URL is missing on the server, so the download fails with HTTP 404.
        Intent intent = new Intent().putExtra("url", "/files/none.apk").putExtra("pkg", PKG);
        DownloadTaskActivity download = open(DownloadTaskActivity.class, intent).get();
        download.findViewById(R.id.Ao).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("下载失败: HTTP 404", ShadowToast.getTextOfLatestToast());
        // Backing out finishes the screen and shows no second toast, so leaving gives no reward
        // message.
        download.onBackPressed();
        assertTrue(download.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void rewardTaskWatchesInstallsTriesAndCompletes() throws Exception {
        String title = strings.getTaskBtnRight();
        ActivityController<RewardTaskActivity> screen = open(RewardTaskActivity.class, new Intent().putExtra("title", title));
        RewardTaskActivity task = screen.get();
        // zo first plays the reward video.
        task.findViewById(R.id.zo).performClick();
        assertTrue(playVideo().contains(AppSession.getInstance().getPopupText(1)));

        // The video's ad offered an app: its APK lands in the downloads folder.
        File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "offer.apk");
        // The APK gets the task download's bytes, and the package manager is told this archive
        // holds PKG.
        Files.write(apk.toPath(), Http.bytes(AppSession.getInstance().getConfig().getTask_data().getDown_path()));
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getPath(), taskPackage());
        away(screen, 0);
        // After returning, zo opens the installer on that APK file.
        task.findViewById(R.id.zo).performClick();
        assertEquals(Uri.fromFile(apk), shadowOf(app()).getNextStartedActivity().getData());

        shadowOf(app().getPackageManager()).installPackage(taskPackage());
        away(screen, 0);
        assertEquals(List.of("已完成", "去完成"), List.of(text(task, R.id.z5), text(task, R.id.A5)));
        away(screen, 16000);
        // This task reports events 8 and 13, not those of the download task.
        assertCompleted(task, title, "8", "13");
    }

    @Test
    public void tapAfterTheTrialTimeCompletesOnce() {
        String title = strings.getTaskBtnRight();
        RewardTaskActivity task = open(RewardTaskActivity.class, new Intent().putExtra("title", title)).get();
        task.findViewById(R.id.zo).performClick();
        playVideo();
        // Staying on the screen for sixteen seconds and then tapping zo completes the task without
        // leaving; the single toast shows it completes only once.
        idle(16000);
        task.findViewById(R.id.zo).performClick();
        assertCompleted(task, title, "13");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void packageBroadcastReachesTheTask() {
        open(MainActivity.class, null);
        List<Object> events = new ArrayList<>();
        // The observer collects every argument AppSession notifies with.
        AppSession.getInstance().addObserver((o, arg) -> events.add(arg));
        interceptor.setTargetPackage(PKG);
        // A PACKAGE_CHANGED broadcast for another package leaves the installed package unset.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:other")));
        idle(100);
        assertNull(interceptor.getInstalledPackage());
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        idle(100);
        // After both broadcasts exactly two task_install notifications have arrived, and PKG is
        // the installed package.
        assertEquals(List.of("task_install", "task_install"), events);
        assertEquals(PKG, interceptor.getInstalledPackage());
    }
}
