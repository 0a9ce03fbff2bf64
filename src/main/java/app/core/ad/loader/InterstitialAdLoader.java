/*
 * Shows interstitials through the SDK's auto-load API, handling one pending request at a time.
 * requestAd stores the callback, the placement and a weak reference to the activity. It then shows
 * at once if an ad is ready, waits if one is loading, or calls preloadAd, whose load listener
 * shows the ad. The event listener tracks the showing and clicked flags. It ends a request through
 * notifyClosed or notifyFailed, and both clear the callback before calling it, so it runs at most
 * once. All state lives in shared fields changed by both callers and SDK callbacks.
 */
package app.core.ad.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.cartoon.android.Cartoon;

import app.core.ad.AdManager;
import app.core.ad.callback.AdCallback;

import java.lang.ref.WeakReference;

public class InterstitialAdLoader {
    private static volatile InterstitialAdLoader instance;
    private String placementId;
    private boolean clicked = false;
    private boolean showing = false;
    /**
     * This is one slot: a new requestAd replaces a pending callback without notifying it.
     */
    private AdCallback callback;
    /**
     * A weak reference, so a pending request does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;
    private ATInterstitialAutoEventListener adEventListener = new ATInterstitialAutoEventListener() {
        @Override
        public void onInterstitialAdClicked(ATAdInfo entity) {
            // Remembered so the result sent on close can report the click.
            clicked = true;
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo entity) {
            showing = true;
            AdCallbackHolder.getInstance().reportEvent(AdManager.AD_CODE_INSERT, AdManager.AD_CODE_SHOW);

            if (callback != null) {
                callback.onAdShow(entity, getActivity());
            }
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo entity) {
            // Closing ends the request as a success, carrying the closed ad's eCPM and network.
            showing = false;
            notifyClosed(entity.getEcpm(), entity.getNetworkFirmId());
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo entity) {

        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo entity) {
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            showing = false;
            AdCallbackHolder.getInstance().reportStatus(AdManager.AD_CODE_INSERT, AdManager.AD_CODE_ERROR, AdManager.getErrorCode(adError), adError.getFullErrorInfo());
            // A playback error ends the request as a failure, but the failure result keeps only
            // the message. The parsed code goes to the status report.
            notifyFailed(AdManager.getErrorCode(adError), adError.getFullErrorInfo());
        }
    };

    public static InterstitialAdLoader getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdLoader.class) {
                if (instance == null)
                    instance = new InterstitialAdLoader();
            }
        }
        return instance;
    }

    private void notifyClosed(double ecpm, int networkFirmId) {
        // The host is released so the next preload cannot show on this activity.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (callback != null) {
            AdCallback call = callback;
            this.callback = null;
            AdResult result = new AdResult(ecpm, true);
            boolean wasClicked = this.clicked;
            // The flag is reset so a later request never inherits this click.
            this.clicked = false;
            result.setNetworkFirmId(networkFirmId);
            result.setClicked(wasClicked);

            call.onResult(result);
        }
    }

    private void notifyFailed(int code, String reason) {
        // The host is dropped, so a later load shows no ad for the failed request.
        activityRef = null;
        if (null != this.callback) {
            AdCallback c = this.callback;
            this.callback = null;
            c.onResult(new AdResult(reason));
        }
    }

    private Activity getActivity() {
        return activityRef != null && null != activityRef.get() ? activityRef.get() : null;
    }

    private void showAd() {
        // Stops a second show while one is on screen, for example when an auto-load event arrives
        // during display.
        if (showing) {
            return;
        }
        Activity host = getActivity();
        // With no live host, or a finishing one, nothing is shown and the callback stays pending.
        if (null != host && !host.isFinishing()) {
            try {
                ATInterstitialAutoAd.show(host, placementId, adEventListener);
                // The flag is set right after show() returns rather than waiting for
                // onInterstitialAdShow, so a quick repeat call is ignored.
                showing = true;
            } catch (Throwable e) {
                e.printStackTrace();
                showing = false;
                // A thrown show error becomes a failure for the pending callback, with code 0 and
                // the exception message.
                notifyFailed(0, e.getMessage());
            }
        }
    }

    public void preloadAd(Activity act, String placeID) {
        // preload has no callback of its own, so its failures reach only a callback left by
        // requestAd.
        if (TextUtils.isEmpty(placeID)) {
            notifyFailed(0, "ID错误");
            return;
        }

        if (Cartoon.getInstance().isDevelop()) {
            notifyFailed(0, "debug");
            return;
        }
        // The reward placement's extras are refreshed before init and again on each auto-load.
        AdManager.setRewardExtras();

        ATInterstitialAutoAd.init(act, new String[]{placeID}, new ATInterstitialAutoLoadListener() {
            @Override
            public void onInterstitialAutoLoaded(String placementId) {

                AdCallbackHolder.getInstance().reportEvent(AdManager.AD_CODE_INSERT, "1");
                AdManager.setRewardExtras();
                // With no pending request, activityRef is null and showAd does nothing. A plain
                // preload therefore only loads.
                showAd();
            }

            @Override
            public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
                AdCallbackHolder.getInstance().reportStatus(AdManager.AD_CODE_INSERT, "2", AdManager.getErrorCode(adError), adError.getFullErrorInfo());
                notifyFailed(AdManager.getErrorCode(adError), adError.getFullErrorInfo());
            }
        });
    }

    public void requestAd(Activity activity, String placementId, AdCallback adCallback) {

        // These early failures go to adCallback alone, because it is stored only after
        // validation; a pending request keeps its callback.
        if (Cartoon.getInstance().isDevelop()) {
            if (adCallback != null) adCallback.onResult(new AdResult("debug"));
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            if (adCallback != null) adCallback.onResult(new AdResult("ID错误"));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            if (adCallback != null) adCallback.onResult(new AdResult("上下文无效"));
            return;
        }
        // The state is stored before the status check, so showAd and the load listener find the
        // host and placement.
        this.callback = adCallback;
        this.placementId = placementId;
        this.clicked = false;
        this.activityRef = new WeakReference<>(activity);
        ATAdStatusInfo info = ATInterstitialAutoAd.checkAdStatus(placementId);
        if (info != null && info.isReady()) {
            // While an ad is loading nothing more is done: the load listener calls showAd when the
            // ad arrives.
            showAd();
        } else if (info != null && info.isLoading()) {

        } else {
            preloadAd(activity, placementId);
        }

    }

}
