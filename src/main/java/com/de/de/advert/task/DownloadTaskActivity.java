/*
 * Two-step task screen: the user must install the app named by the "pkg" extra, downloading it
 * from the "url" extra if needed, and then keep a session running for at least TRY_APP_TIME
 * seconds. getTaskState turns install status and session seconds into 0, 1 or 2 finished steps.
 * updateUi renders that count and, when it reaches targetCount, calls completeTask once, guarded
 * by isDone. The activity is its own DownloadListener, so ApkDownloader progress, failure and
 * success show up in statusText and end in an install prompt. Progress is recomputed on every
 * resume, and finish shows the success toast and posts "task_finished" only when canFinish holds.
 */
package com.de.de.advert.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.de.de.R;
import com.de.de.base.BaseActivity;
import com.de.de.user.bean.StringJson;
import com.de.de.widget.GifImageView;

import app.core.ad.intercept.TaskInterceptor;
import app.core.net.download.DownloadListener;
import app.core.net.download.engine.ApkDownloader;
import app.core.user.EventReporter;
import app.core.user.UserManager;
import app.core.util.AdSizeUtils;
import app.core.util.AppUtils;
import app.core.util.DialogUtil;
import app.session.AppSession;

import java.io.File;

public class DownloadTaskActivity extends BaseActivity implements View.OnClickListener, DownloadListener
{

    private static final int TRY_APP_TIME = 15;
    /**
     * Steps needed to finish; getTaskState returns at most 2, which matches this value.
     */
    private int targetCount = 2;
    private TextView statusText;
    private String url;
    private String pkg;
    private String title;
    /**
     * True once all steps are done; decides whether finish reports success.
     */
    private boolean canFinish = false;
    /**
     * Guards completeTask so its report and user refresh run once.
     */
    private boolean isDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setForbidShowVip(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.I);
    }

    @Override
    public void initView()
    {
        initStatusBar();
        findViewById(R.id.xo).getLayoutParams().height = AdSizeUtils.getStatusBarHeight(getApplicationContext());
        findViewById(R.id.zo).setOnClickListener(this);
        findViewById(R.id.Ao).setOnClickListener(this);
        findViewById(R.id.x5).setOnClickListener(this);
        findViewById(R.id.s5).setOnClickListener(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        pkg = intent.getStringExtra("pkg");
        String task = intent.getStringExtra("title");
        StringJson stringJson = AppUtils.getStringJson();
        // An empty or missing "title" extra leaves the field's current value in place.
        title = TextUtils.isEmpty(task) ? title : task;
        ((TextView) findViewById(R.id.Fq)).setText(String.format(stringJson.getTaskDetailTitle(), title));
        ((TextView) findViewById(R.id.Eq)).setText(String.format(stringJson.getTaskDetailDesc(), targetCount, title));
        ((TextView) findViewById(R.id.Hp)).setText(stringJson.getTaskDetailSubTitle());
        ((TextView) findViewById(R.id.mq)).setText(stringJson.getTaskDetailStep4());
        ((TextView) findViewById(R.id.nq)).setText(stringJson.getTaskDetailStep5());
        // Registers the target package with the shared TaskInterceptor.
        TaskInterceptor.getInstance().setTargetPackage(pkg);
        updateUi();
        EventReporter.report("14", null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        boolean isDownloading = ApkDownloader.getInstance().isDownloading();
        // Skipped while a download runs, so the percentage in statusText is not overwritten, and
        // skipped once the task can finish.
        if (!canFinish && !isDownloading)
        {
            updateUi();
        }
    }

    @Override
    public void finish()
    {
        // super.finish runs first; leaving before the last step closes quietly with no toast or
        // event.
        super.finish();
        if (canFinish)
        {
            DialogUtil.showToast(String.format(AppUtils.getStringJson().getTaskSuccess(), title));
            AppSession.getInstance().notifyEvent("task_finished");
        }
    }

    @Override
    public void onBackPressed()
    {
        handleExit();
    }

    private void updateUi()
    {
        int step = getTaskState();
        canFinish = targetCount == step;
        // statusText is looked up here, and initView calls this before any tap can start a
        // download, so the download callbacks find it set.
        statusText = findViewById(R.id.y5);
        TextView statusText2 = findViewById(R.id.z5);
        TextView actionButton = findViewById(R.id.x5);
        GifImageView gif = findViewById(R.id.f8);
        // The button shows the remaining steps, e.g. step 1 with targetCount 2 gives 1.
        actionButton.setText(AppUtils.fromHtml(String.format(AppUtils.getStringJson().getTaskDetailBtn(), targetCount - step)));
        actionButton.setEnabled(false);
        int margins16 = AdSizeUtils.dp2px(16.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gif.getLayoutParams();
        // Step 1 marks the first row done and moves the pointer gif to 152 dp; step 2 marks both
        // rows, clears the gif and enables the button; anything else resets both rows, with the
        // gif at 95 dp.
        switch (step)
        {
            case 1:
                statusText.setText("已完成");
                statusText2.setText("去完成");
                statusText.setSelected(true);
                statusText2.setSelected(false);
                actionButton.setSelected(false);
                actionButton.setEnabled(false);
                layoutParams.setMargins(0, AdSizeUtils.dp2px(152.0F), margins16, 0);
                break;
            case 2:
                statusText.setText("已完成");
                statusText2.setText("已完成");
                statusText.setSelected(true);
                statusText2.setSelected(true);
                gif.setImageResource(0);
                actionButton.setSelected(true);
                actionButton.setEnabled(true);
                layoutParams.setMargins(0, 0, 0, 0);
                break;
            default:
                statusText.setText("去完成");
                statusText2.setText("去完成");
                statusText.setSelected(false);
                statusText2.setSelected(false);
                actionButton.setSelected(false);
                actionButton.setEnabled(false);
                layoutParams.setMargins(0, AdSizeUtils.dp2px(95.0F), margins16, 0);
        }
        gif.setLayoutParams(layoutParams);
        if (targetCount == step)
        {
            canFinish = true;
            if (!isDone)
            {
                // completeTask(true) finishes the activity, so returning to this screen with both
                // steps done closes it automatically.
                completeTask(true);
            }
        }
    }

    // Number of finished steps: installed, then tried long enough.
    private int getTaskState()
    {
        boolean installed = AppUtils.isAppInstalled(pkg);
        int timeSeconds = AppSession.getInstance().getSessionSeconds();
        if (installed)
        {
            // Example: installed with 10 session seconds gives 1, with 15 gives 2; not installed
            // gives 0 whatever the time.
            if (timeSeconds >= TRY_APP_TIME)
            {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    private void handleExit()
    {
        // Before the last step, exit just closes; after it, exit completes the task first if that
        // has not happened yet, which also finishes.
        if (!canFinish)
        {
            finish();
            return;
        }
        if (isDone)
        {
            finish();
        } else
        {
            completeTask(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.zo:
            case R.id.Ao:
                startTask();
                break;
            // x5 is the action button, enabled only at step 2, while s5 exits at any step.
            case R.id.x5:
            case R.id.s5:
                handleExit();
                break;
        }
    }

    private void startTask()
    {
        boolean isDown = ApkDownloader.getInstance().isDownloading();
        if (isDown)
        {
            // Taps during a running download are ignored so a second download is not started.
            return;
        }
        boolean installed = AppUtils.isAppInstalled(pkg);
        if (installed)
        {
            // Already installed: opens the app rather than downloading it again.
            AppUtils.launchApp(pkg);
            EventReporter.report("17", null);
        } else
        {
            ApkDownloader.getInstance().download(url, this);
            EventReporter.report("15", null);
        }
    }

    private void completeTask(boolean finish)
    {
        EventReporter.report("18", null);
        UserManager.getInstance().refreshUserInfo();
        // isDone is set before finish so that finish and later updateUi calls cannot report again.
        isDone = true;
        dismissLoading();
        if (finish)
        {
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        // Releases the shared downloader before the base teardown.
        ApkDownloader.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onFailed(String message)
    {
        // A failed download resets the first row to its "去完成" label.
        statusText.setText("去完成");
        DialogUtil.showToast(message);
    }

    @Override
    public void onSuccess(File file)
    {
        statusText.setText("安装");
        AppUtils.installApk(file);
    }

    @Override
    public void onProgress(int progress)
    {
        statusText.setText(progress + "%");
    }
}
