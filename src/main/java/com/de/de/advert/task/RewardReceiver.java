package com.de.de.advert.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.ad.intercept.TaskInterceptor;
import app.session.AppSession;

/**
 * Hears packages being added or changed (MainActivity registers it for those, scheme "package")
 * and tells the running task through the "task_install" event.
 */
public class RewardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data is "package:<name>", so the scheme-specific part is the package name.
        String pkg = intent.getData().getSchemeSpecificPart();
        TaskInterceptor interceptor = TaskInterceptor.getInstance();
        // The task's app: the download task's target, else the app in the APK the ad offered.
        String target = interceptor.getTargetPackage() != null ? interceptor.getTargetPackage()
                : interceptor.getApkPackageName(interceptor.getApkFile());
        // Compares from pkg, so a null target is simply no match.
        if (pkg.equals(target)) {
            interceptor.setInstalledPackage(pkg);
        }
        // Sent for every added or changed package, whether it matches the task or not.
        AppSession.getInstance().notifyEvent("task_install");
    }
}
