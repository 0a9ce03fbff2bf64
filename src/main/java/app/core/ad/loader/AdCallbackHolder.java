/*
 * Holds the single show callback that ad activities and loaders report to, as a lazily created
 * singleton. onReward, onAdShow and onAdStart events leave the callback registered. notifyAdResult
 * removes it, so each registration receives at most one result.
 */
package app.core.ad.loader;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;

import app.core.ad.callback.AdCallback;
import app.core.ad.callback.AdLoadCallback;

public class AdCallbackHolder {

    private AdCallback showCallback;
    private static volatile AdCallbackHolder instance;
    private AdLoadCallback loadCallback;

    public static AdCallbackHolder getInstance() {
        if (null == instance) {
            synchronized (AdCallbackHolder.class) {
                // The second null check inside the lock stops two threads from each creating an
                // instance.
                if (null == instance) instance = new AdCallbackHolder();
            }
        }
        return instance;
    }

    public void onAdFinished(ATAdInfo info, Activity activity) {
        if (null != this.showCallback) {
            showCallback.onReward(info, activity);
        }
    }

    public void notifyAdShown(ATAdInfo info, Activity activity) {
        if (null != showCallback) showCallback.onAdShow(info, activity);
    }

    public void notifyAdLoaded(ATAdInfo info, Activity activity) {
        if (null != showCallback) showCallback.onAdStart();
    }

    public void reportEvent(String adType, String event) {
        // A plain event is recorded as a status with code 0 and no message.
        this.reportStatus(adType, event, 0, null);
    }

    public void reportStatus(String adType, String event, int code, String message) {

    }

    public void notifyAdResult(AdResult result) {
        // The field is cleared before the callback runs. If it were cleared after, a callback that
        // registers a new one from inside onResult would lose it.
        AdCallback callback = this.showCallback;
        if (null != callback) {
            this.showCallback = null;
            callback.onResult(result);
        }
    }


    public void setLoadCallback(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setShowCallback(AdCallback callback) {
        this.showCallback = callback;
    }
}
