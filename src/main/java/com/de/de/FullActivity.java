/*
 * Launch screen that gates entry to the app: it asks for phone-state permission and shows a retry
 * dialog while offline, then initializes analytics and helpers and starts three pieces of work.
 * Loading the cached config finishes synchronously and then starts the splash ad, while the IP
 * fetch runs on its own thread and posts its result back to the UI thread. Each finished piece
 * sets one of isConfig, isSplash or isLogin and calls tryNextPage, which moves on only when all
 * three are true, and isNext makes that happen once. The next screen is GameActivity or
 * MainActivity, chosen by session flags.
 */
package com.de.de;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cartoon.android.Cartoon;
import com.de.de.advert.view.SplashView;
import com.de.de.index.view.MainActivity;
import com.de.de.user.bean.AppConfig;
import com.de.de.user.bean.StringJson;
import com.de.de.user.ui.GameActivity;
import com.umeng.commonsdk.UMConfigure;

import app.core.ad.loader.AdResult;
import app.core.ad.callback.AdCallback;
import app.core.AppConstants;
import app.core.util.AppUtils;
import app.core.util.CartoonCache;
import app.core.util.ChannelInfo;
import app.core.util.InitHelper;
import app.core.util.IpFetchThread;
import app.session.AppSession;

public class FullActivity extends AppCompatActivity
{

    /**
     * Set when the IP fetch reports back, whatever IP it returned.
     */
    private boolean isLogin;
    private boolean isConfig;
    private boolean isSplash;
    /**
     * Latches after the first navigation so later callbacks return early.
     */
    private boolean isNext;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.F);

        if (hasPhonePermission())
        {
            startInit();
        } else
        {
            // Request code 110 is not checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 110);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Init continues whether the permission was granted or denied.
        startInit();
    }

    private boolean hasPhonePermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private void startInit()
    {
        // Develop builds skip the network check; otherwise an offline device gets a dialog that
        // ignores back and outside touches, so the user must retry or quit.
        if (!Cartoon.getInstance().isDevelop() && !AppUtils.isNetworkAvailable())
        {
            StringJson stringJson = AppUtils.getStringJson();
            AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(stringJson.getNetTitle())
                .setMessage(String.format(stringJson.getNetTips(), ChannelInfo.getAppName()))
                .setPositiveButton("重试", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Retry re-runs the whole check, so a device that is still offline simply
                        // sees a new dialog.
                        startInit();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                        // Quitting ends the whole process, not just this activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else
        {
            UMConfigure.init(getApplicationContext(), AppConstants.UMENG_APP_KEY, ChannelInfo.getChannel().getSite_id(), UMConfigure.DEVICE_TYPE_PHONE, null);
            AppUtils.recordEvent("register");
            new InitHelper().init();
            // Config is read before the IP fetch starts, so isConfig is already true when either
            // asynchronous result arrives.
            loadConfig();
            fetchIp();
        }
    }

    private void loadConfig()
    {
        AppConfig config = CartoonCache.getAppConfig();
        AppSession.getInstance().setConfig(config);
        isConfig = true;
        showSplash();
    }

    private void fetchIp()
    {
        new IpFetchThread(new IpFetchThread.Listener()
        {
            @Override
            public void onIpFetched(final String ip)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        isLogin = true;
                        tryNextPage();
                    }
                });
            }
        }).start();
    }

    // Leaves for the next screen once login, config and splash are all done.
    private void tryNextPage()
    {
        if (isNext)
            return;
        if (!isLogin || !isConfig || !isSplash)
            return;
        // Set before startActivity so a callback arriving during the transition cannot launch a
        // second screen.
        isNext = true;
        if (AppSession.getInstance().hasBlackPackage() || AppSession.getInstance().isMajia())
        {
            startActivity(new Intent(this, GameActivity.class));
        } else
        {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing keeps the launch screen off the back stack.
        finish();
    }

    /**
     * Back is ignored so the user cannot leave while initialization is in flight.
     */
    @Override
    public void onBackPressed()
    {
    }

    private void showSplash()
    {
        SplashView splashView = findViewById(R.id.ho);
        splashView.load(new AdCallback()
        {
            @Override
            public void onResult(AdResult result)
            {
                // Result code 4003 ends the process; any other code, including a failed ad, counts
                // as the splash being done.
                if (4003 == result.getCode())
                {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else
                {
                    isSplash = true;
                    tryNextPage();
                }
            }
        });
    }
}
