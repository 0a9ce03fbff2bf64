/*
 * Three-step reward task: watch a reward video, install the app it advertises, then keep a session
 * running for TRY_APP_TIME seconds. computeState derives how many steps are done from
 * TaskInterceptor state (installed package, downloaded APK, trial flag) and AppSession session
 * seconds. updateStep renders that count and completes the task once it reaches targetCount.
 * startTask acts on the current state: it completes, launches the installed app, installs a
 * downloaded APK, or shows a video whose start schedules setTrialDone after 15 s on the shared
 * handler. The activity observes AppSession so that a "task_install" event cancels that timer, and
 * finish sends a toast and a "task_finished" event only once isCompleted holds.
 */
package com.de.de.advert.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.de.de.R;
import com.de.de.base.BaseActivity;
import com.de.de.user.bean.StringJson;
import com.de.de.widget.GifImageView;

import app.core.ad.AdManager;
import app.core.ad.loader.AdResult;
import app.core.ad.callback.AdCallback;
import app.core.ad.intercept.TaskInterceptor;
import app.core.event.EventNotifier;
import app.core.user.EventReporter;
import app.core.user.UserManager;
import app.core.util.AdSizeUtils;
import app.core.util.AppUtils;
import app.core.util.DialogUtil;
import app.session.AppSession;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class RewardTaskActivity extends BaseActivity implements View.OnClickListener, Observer
{

    /**
     * Seconds used both as the session threshold and as the delay before the trial flag is set;
     * RewardTaskDialog reads it too.
     */
    public static final int TRY_APP_TIME = 15;
    private int targetCount = 3;
    /**
     * Only read in this class; while it is true, computeState never returns 0.
     */
    private boolean canTry = true;
    /**
     * Created lazily by getHandler; holds the pending setTrialDone runnable so finish, onDestroy
     * and update can cancel it.
     */
    private Handler handler;
    private boolean isDone = false;
    private boolean isCompleted = false;
    /**
     * Default task title, kept when the "title" extra is empty.
     */
    private String title = AppUtils.getStringJson().getTaskBtnRight();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setForbidShowVip(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.J);
    }

    @Override
    public void initView()
    {
        initStatusBar();
        // Registered here and removed in onDestroy.
        AppSession.getInstance().addObserver(this);
        // Clears any target package left by an earlier download task; this flow learns its package
        // from the APK instead.
        TaskInterceptor.getInstance().setTargetPackage(null);
        findViewById(R.id.xo).getLayoutParams().height = AdSizeUtils.getStatusBarHeight(getApplicationContext());
        findViewById(R.id.zo).setOnClickListener(this);
        findViewById(R.id.Ao).setOnClickListener(this);
        findViewById(R.id.Bo).setOnClickListener(this);
        findViewById(R.id.x5).setOnClickListener(this);
        findViewById(R.id.s5).setOnClickListener(this);
        StringJson stringJson = AppUtils.getStringJson();
        ((TextView) findViewById(R.id.Hp)).setText(stringJson.getTaskDetailSubTitle());
        ((TextView) findViewById(R.id.mq)).setText(stringJson.getTaskDetailStep1());
        ((TextView) findViewById(R.id.nq)).setText(stringJson.getTaskDetailStep2());
        ((TextView) findViewById(R.id.oq)).setText(stringJson.getTaskDetailStep3());
        String task = getIntent().getStringExtra("title");
        title = TextUtils.isEmpty(task) ? title : task;
        ((TextView) findViewById(R.id.Fq)).setText(String.format(stringJson.getTaskDetailTitle(), title));
        ((TextView) findViewById(R.id.Eq)).setText(String.format(stringJson.getTaskDetailDesc(), targetCount, title));
        EventReporter.report("8", null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (isCompleted)
            return;
        // -1 asks updateStep to compute the state itself.
        updateStep(-1);
    }

    @Override
    public void finish()
    {
        super.finish();
        if (handler != null)
        {
            // Cancels a pending setTrialDone so it does not fire after the screen closes.
            handler.removeCallbacksAndMessages(null);
        }
        if (isCompleted)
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

    // Number of finished steps: video watched, app installed, app tried long enough.
    private int computeState()
    {
        String installedPackage = TaskInterceptor.getInstance().getInstalledPackage();
        File apkFile = TaskInterceptor.getInstance().getApkFile();
        int timeSeconds = AppSession.getInstance().getSessionSeconds();
        boolean trialDone = TaskInterceptor.getInstance().isTrialDone();
        // Examples: an installed package recorded with 20 session seconds gives 3, and with 5
        // seconds gives 2; no installed package, no APK file and the trial flag set gives 3, the
        // path where the video led to no download.
        if (!TextUtils.isEmpty(installedPackage))
        {
            if (timeSeconds >= TRY_APP_TIME)
            {
                return 3;
            }
            return 2;
        } else if (canTry)
        {
            if (apkFile == null && trialDone)
            {
                return 3;
            }
        }

        // Reached when no package is recorded yet; a downloaded APK whose package is now installed
        // gets recorded, so the next call takes the first branch.
        String apkPackage = TaskInterceptor.getInstance().getApkPackageName(apkFile);
        if (!TextUtils.isEmpty(apkPackage))
        {
            boolean installed = AppUtils.isAppInstalled(apkPackage);
            if (installed)
            {
                TaskInterceptor.getInstance().setInstalledPackage(apkPackage);
                return 2;
            }
        }
        // With canTry true, every state that reaches this line counts the video step as done and
        // returns 1.
        if (canTry)
        {
            return 1;
        }
        return 0;
    }

    private void handleExit()
    {
        // Before the last step, exit just closes; after it, completeTask runs first unless it
        // already has, and either way the activity finishes.
        if (isCompleted)
        {
            if (isDone)
            {
                finish();
            } else
            {
                completeTask(true);
            }
        } else
        {
            finish();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.zo:
            case R.id.Ao:
            case R.id.Bo:
                startTask();
                break;
            case R.id.x5:
            case R.id.s5:
                handleExit();
                break;
        }
    }

    private Handler getHandler()
    {
        if (handler == null)
        {
            // Bound to the looper of the thread that first calls this.
            handler = new Handler(Looper.myLooper());
        }
        return handler;
    }

    private void startTask()
    {
        int state = computeState();
        updateStep(state);
        // The branches mirror computeState: 3 completes, 2 launches the recorded app, and 0 or 1
        // installs a valid APK or else shows a video.
        if (3 == state)
        {
            // updateStep has already completed the task once.
            if (!isDone)
            {
                completeTask(true);
            }
        } else if (2 == state)
        {
            String installedPackage = TaskInterceptor.getInstance().getInstalledPackage();
            AppUtils.launchApp(installedPackage);
            EventReporter.report("12", null);
        } else
        {
            // A valid APK means the video led to a download, so the install step comes next.
            File file = TaskInterceptor.getInstance().getApkFile();
            if (AppUtils.isApkFileValid(file))
            {
                AppUtils.installApk(file);
                EventReporter.report("10", null);
            } else
            {
                AdManager.showVideo(this, false, new AdCallback()
                {
                    @Override
                    public void onAdStart()
                    {
                        // 15 × 1000 = 15000 ms after the ad starts, the trial flag is set; this
                        // goes through the shared handler, so finish, onDestroy and a
                        // "task_install" event can cancel it.
                        getHandler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                TaskInterceptor.getInstance().setTrialDone(true);
                            }
                        }, TRY_APP_TIME * 1000);
                    }

                    @Override
                    public void onAdShow(ATAdInfo info, Activity ad)
                    {
                        // Shows popup text 1 over the ad's own activity.
                        DialogUtil.showPopup(ad, AppSession.getInstance().getPopupText(1));
                        // Posted on a new Handler rather than the shared one, so clearing the
                        // shared handler does not reach it; after 1 s it records the ad's network
                        // firm id.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                TaskInterceptor.getInstance().setNetworkFirmId(info.getNetworkFirmId());
                            }
                        }, 1000);
                    }

                    // Progress is read from TaskInterceptor on the next resume rather than from
                    // this result.
                    @Override
                    public void onResult(AdResult result)
                    {
                    }
                });
            }
        }
    }

    private void completeTask(boolean finish)
    {
        EventReporter.report("13", null);
        UserManager.getInstance().refreshUserInfo();
        // Set before finish so that the success path and later updateStep calls do not report
        // again.
        isDone = true;
        dismissLoading();
        if (finish)
        {
            finish();
        }
    }

    private void updateStep(int result)
    {
        if (-1 == result)
        {
            result = computeState();
        }
        // Recomputed on every call, so a later lower count clears it again.
        isCompleted = targetCount == result;
        TextView statusText1 = findViewById(R.id.y5);
        TextView statusText2 = findViewById(R.id.z5);
        TextView statusText3 = findViewById(R.id.A5);
        TextView btn = findViewById(R.id.x5);
        GifImageView gif = findViewById(R.id.f8);
        // The button shows the remaining steps, e.g. result 1 with targetCount 3 gives 2.
        btn.setText(AppUtils.fromHtml(String.format(AppUtils.getStringJson().getTaskDetailBtn(), targetCount - result)));
        btn.setEnabled(false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gif.getLayoutParams();
        int margins16 = AdSizeUtils.dp2px(16.0F);
        // Each case marks the done rows and moves the pointer gif beside the next pending row: 95
        // dp for step 1, 152 dp for step 2, 209 dp for step 3; case 3 clears the gif and enables
        // the button.
        switch (result)
        {
            case 1:
                statusText1.setText("已完成");
                statusText2.setText("去完成");
                statusText3.setText("去完成");
                statusText1.setSelected(true);
                statusText2.setSelected(false);
                statusText3.setSelected(false);
                btn.setSelected(false);
                btn.setEnabled(false);
                layoutParams.setMargins(0, AdSizeUtils.dp2px(152.0F), margins16, 0);
                break;
            case 2:
                statusText1.setText("已完成");
                statusText2.setText("已完成");
                statusText3.setText("去完成");
                statusText1.setSelected(true);
                statusText2.setSelected(true);
                statusText3.setSelected(false);
                btn.setSelected(false);
                btn.setEnabled(false);
                layoutParams.setMargins(0, AdSizeUtils.dp2px(209.0F), margins16, 0);
                break;
            case 3:
                statusText1.setText("已完成");
                statusText2.setText("已完成");
                statusText3.setText("已完成");
                statusText1.setSelected(true);
                statusText2.setSelected(true);
                statusText3.setSelected(true);
                gif.setImageResource(0);
                btn.setSelected(true);
                btn.setEnabled(true);
                layoutParams.setMargins(0, 0, 0, 0);
                break;
            default:
                statusText1.setText("去完成");
                statusText2.setText("去完成");
                statusText3.setText("去完成");
                statusText1.setSelected(false);
                statusText2.setSelected(false);
                statusText3.setSelected(false);
                btn.setSelected(false);
                btn.setEnabled(false);
                layoutParams.setMargins(0, AdSizeUtils.dp2px(95.0F), margins16, 0);
                break;
        }
        gif.setLayoutParams(layoutParams);
        if (targetCount == result)
        {
            isCompleted = true;
            if (!isDone)
            {
                // Completing finishes the activity, so reaching 3 on a resume closes the screen.
                completeTask(true);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Releases the shared TaskInterceptor after the base teardown, then stops observing
        // session events.
        TaskInterceptor.getInstance().release();
        AppSession.getInstance().removeObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg)
    {
        if (observable instanceof EventNotifier && arg != null && arg instanceof String)
        {
            String action = (String) arg;
            // An install event cancels the pending trial timer, so the path to step 3 that needs
            // no APK and the trial flag no longer opens from that timer.
            if ("task_install".equals(action))
            {
                if (handler != null)
                {
                    handler.removeCallbacksAndMessages(null);
                    handler.removeMessages(0);
                }
            }
        }
    }
}
