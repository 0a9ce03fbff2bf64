package app.core.ad.intercept;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.cartoon.android.Cartoon;
import com.de.de.advert.task.RewardTaskDialog;
import com.de.de.user.bean.TaskData;

import app.core.user.UserManager;
import app.session.AppSession;

import java.io.File;

/**
 * Replaces every stop_num-th interceptable video with the reward task (RewardTaskDialog), and
 * holds the state of the task while it runs.
 */
public class TaskInterceptor {
    /**
     * Created eagerly, so getInstance needs no locking. The task state below is guarded by this
     * instance's monitor.
     */
    private static final TaskInterceptor instance = new TaskInterceptor();
    /**
     * Interceptable videos asked for since the last interception.
     */
    private int videoCount;
    /**
     * Set only by an intercepting shouldIntercept call and cleared by release().
     */
    private TaskData taskData;
    private String targetPackage;
    private String installedPackage;
    private boolean trialDone;
    private int networkFirmId;

    public static TaskInterceptor getInstance() {
        return instance;
    }

    /**
     * True (and the task dialog shows) when stop_num is set, the user is not VIP-unlocked, the
     * config has task data and this is the stop_num-th video asked for since the last interception.
     */
    public synchronized boolean shouldIntercept(Context context) {
        AppSession session = AppSession.getInstance();
        int stopNum = session.getStopNum();
        TaskData data = session.getConfig().getTask_data();
        // These checks run before the count. A video asked for while VIP-unlocked, or while no
        // task is configured, does not move the count toward stopNum.
        if (stopNum <= 0 || data == null || UserManager.getInstance().isUnlocked()) return false;
        // The video is counted first. With stopNum 3, calls one and two return false, and the
        // third intercepts and resets the count to 0.
        if (++videoCount < stopNum) return false;
        videoCount = 0;
        taskData = data;
        new RewardTaskDialog(context).show();
        return true;
    }

    /**
     * The task being offered; null when no task is active.
     */
    public synchronized TaskData getTaskData() {
        return taskData;
    }

    /**
     * The package the download task installs; null for the video task.
     */
    public synchronized void setTargetPackage(String pkg) {
        targetPackage = pkg;
    }

    public synchronized String getTargetPackage() {
        return targetPackage;
    }

    public synchronized String getInstalledPackage() {
        return installedPackage;
    }

    public synchronized void setInstalledPackage(String pkg) {
        installedPackage = pkg;
    }

    public synchronized boolean isTrialDone() {
        return trialDone;
    }

    public synchronized void setTrialDone(boolean done) {
        trialDone = done;
    }

    /**
     * The ad network that showed the task's video.
     */
    public synchronized void setNetworkFirmId(int id) {
        networkFirmId = id;
    }

    /**
     * The newest APK in the app's downloads folder (where an ad's offered app lands), or null.
     */
    public File getApkFile() {
        File dir = Cartoon.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // listFiles gives null when the folder is missing or unreadable. Both cases end in a null
        // result.
        File[] apks = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".apk"));
        File newest = null;
        if (apks != null) {
            for (File f : apks) {
                // The comparison is strictly greater, so on equal timestamps the first file listed
                // wins.
                if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
            }
        }
        return newest;
    }

    /**
     * The package name inside an APK file; null when there is no file or it cannot be read.
     */
    public String getApkPackageName(File apk) {
        if (apk == null) return null;
        PackageInfo info = Cartoon.getInstance().getContext().getPackageManager()
                .getPackageArchiveInfo(apk.getPath(), 0);
        return info == null ? null : info.packageName;
    }

    /**
     * Ends the task: clears its data, packages and trial state.
     */
    public synchronized void release() {
        // videoCount is not reset here, so the interception cycle carries on across tasks.
        taskData = null;
        targetPackage = null;
        installedPackage = null;
        trialDone = false;
        networkFirmId = 0;
    }
}
