/*
 * Dialog that offers a task with two action buttons and a close button. show reads the task type
 * from TaskInterceptor. For type "1" it hides view h7, and either button sends the user to
 * DownloadTaskActivity with the task's URL and package; any other type plays a reward video and
 * opens RewardTaskActivity when the video succeeds. The tapped button's label becomes the task
 * title shown in later toasts and screens. The dialog observes AppSession, so the "task_finished"
 * event posted by either task screen's finish closes it, and dismiss tears down the observer, the
 * trial timer and TaskInterceptor.
 */
package com.de.de.advert.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.cartoon.android.Cartoon;
import com.de.de.R;
import com.de.de.base.BaseDialog;
import com.de.de.user.bean.StringJson;
import com.de.de.user.bean.TaskData;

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

import java.util.Observable;
import java.util.Observer;

public class RewardTaskDialog extends BaseDialog implements View.OnClickListener, Observer
{

    private Handler handler;
    /**
     * Stays "1" unless show finds task data.
     */
    private String taskType = "1";

    public RewardTaskDialog(Context context)
    {
        super(context);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.X1;
    }

    @Override
    public void initView()
    {
        // Not cancelable, so only the close button, a finished task, develop mode or the
        // missing-data error closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setDialogLayout(Gravity.CENTER, AdSizeUtils.dp2px(60.0F));

        findViewById(R.id.u5).setOnClickListener(this);
        findViewById(R.id.v5).setOnClickListener(this);
        findViewById(R.id.t5).setOnClickListener(this);
        findViewById(R.id.g7).setOutlineProvider(new RoundOutline(AdSizeUtils.dp2px(6.0F)));
        // Paired with removeObserver in dismiss.
        AppSession.getInstance().addObserver(this);

        StringJson stringJson = AppUtils.getStringJson();
        ((TextView) findViewById(R.id.Hp)).setText(stringJson.getTaskTitle());
        ((TextView) findViewById(R.id.z6)).setText(stringJson.getTaskContent());
        ((TextView) findViewById(R.id.u5)).setText(stringJson.getTaskBtnLeft());
        ((TextView) findViewById(R.id.v5)).setText(stringJson.getTaskBtnRight());
    }

    @Override
    public void dismiss()
    {
        // Stops observing before teardown; the handler cleanup then cancels any pending
        // setTrialDone.
        AppSession.getInstance().removeObserver(this);
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
        // TaskInterceptor is released after the dialog closes, including when a task screen's
        // "task_finished" event triggers the dismiss.
        TaskInterceptor.getInstance().release();
    }

    @Override
    public void show()
    {
        super.show();
        EventReporter.report("7", null);
        // With no task data the type stays "1", so handleTaskClick reaches its null check.
        TaskData data = TaskInterceptor.getInstance().getTaskData();
        if (data != null)
        {
            taskType = data.getType();
        }
        // h7 is shown only for types other than "1".
        findViewById(R.id.h7).setVisibility("1".equals(taskType) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.t5:
                dismiss();
                return;
            case R.id.u5:
                handleTaskClick(AppUtils.getStringJson().getTaskBtnLeft());
                break;
            case R.id.v5:
                handleTaskClick(AppUtils.getStringJson().getTaskBtnRight());
                break;
        }
    }

    // Type "1" is a download task; any other type starts with a reward video.
    private void handleTaskClick(String title)
    {
        // Develop builds skip the task: user info is refreshed and the success toast is shown
        // straight away.
        if (Cartoon.getInstance().isDevelop())
        {
            UserManager.getInstance().refreshUserInfo();
            DialogUtil.showToast(String.format(AppUtils.getStringJson().getTaskSuccess(), title));
            dismiss();
            return;
        }
        if ("1".equals(taskType))
        {
            TaskData data = TaskInterceptor.getInstance().getTaskData();
            if (data == null)
            {
                // The toast asks the user to restart the app, and the dialog closes.
                DialogUtil.showToast("遇到错误，请重启APP");
                dismiss();
                return;
            }
            Intent intent = new Intent(getContext(), DownloadTaskActivity.class);
            intent.putExtra("url", data.getDown_path());
            intent.putExtra("pkg", data.getPackage_name());
            intent.putExtra("title", title);
            // The dialog stays open while the task screen runs and closes on that screen's
            // "task_finished" event.
            getContext().startActivity(intent);
        } else
        {
            AdManager.showVideo(getContext(), false, new AdCallback()
            {
                @Override
                public void onAdStart()
                {
                    // The same 15000 ms trial timer as in RewardTaskActivity, held on this
                    // dialog's handler so dismiss cancels it.
                    getHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            TaskInterceptor.getInstance().setTrialDone(true);
                        }
                    }, RewardTaskActivity.TRY_APP_TIME * 1000);
                }

                @Override
                public void onAdShow(ATAdInfo info, Activity ad)
                {
                    DialogUtil.showPopup(ad, AppSession.getInstance().getPopupText(1));
                    // After 1 s records the ad's network firm id, using a new Handler outside the
                    // shared one.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            TaskInterceptor.getInstance().setNetworkFirmId(info.getNetworkFirmId());
                        }
                    }, 1000);
                }

                @Override
                public void onResult(AdResult result)
                {
                    // A failed video does nothing and leaves the dialog open for another try.
                    if (result.isSuccess())
                    {
                        Intent rewardIntent = new Intent(RewardTaskDialog.this.getContext(), RewardTaskActivity.class);
                        rewardIntent.putExtra("title", title);
                        RewardTaskDialog.this.getContext().startActivity(rewardIntent);
                    }
                }
            });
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

    @Override
    public void update(Observable observable, Object arg)
    {
        if (observable instanceof EventNotifier && arg != null && arg instanceof String)
        {
            String action = (String) arg;
            // isShowing keeps a late event from dismissing a dialog that is already closed.
            if ("task_finished".equals(action) && isShowing())
            {
                dismiss();
            }
        }
    }
}
