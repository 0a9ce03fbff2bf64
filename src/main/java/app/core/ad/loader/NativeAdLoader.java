/*
 * Loads native ads through one ATNative instance, kept in a lazily created singleton. Each request
 * stores its callback, rejects bad input, and applies width and height extras. It then returns an
 * ad already available or asks the SDK for one. The network listener sends the outcome to the same
 * stored callback, and each notify method clears the callback before calling it, so it fires at
 * most once.
 */
package app.core.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.cartoon.android.Cartoon;

import app.core.ad.AdManager;
import app.core.util.AdSizeUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {
    private static volatile NativeAdLoader instance;
    /**
     * Built on the first request that passes validation, with that request's context and ad id.
     * Later calls reuse it even when they pass a different id.
     */
    private ATNative atNative;
    private NativeAdCallback callback;

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null)
                    instance = new NativeAdLoader();
            }
        }
        return instance;
    }

    private void notifyError(int code, String info) {
        NativeAdCallback c = this.callback;
        if (c != null) {
            this.callback = null;
            c.onError(code, info);
        }
    }

    private void notifyLoaded(NativeAd nativeAd) {
        NativeAdCallback c = this.callback;
        if (c != null) {
            this.callback = null;
            c.onAdLoaded(nativeAd);
        }
    }

    public void loadNativeAd(Context context, String adid) {
        // With a null callback the ad is still requested, but no result is delivered anywhere.
        this.requestAd(context, adid, AdSizeUtils.getAdWidth(), null);
    }

    public void requestAd(Context context, String adid, int adWidth, NativeAdCallback callback) {
        // The callback is stored first so early failures reach it. It also replaces any callback
        // still pending.
        this.callback = callback;
        if (Cartoon.getInstance().isDevelop()) {
            notifyError(0, "debug");
            return;
        }
        if (TextUtils.isEmpty(adid)) {
            notifyError(0, "ID错误");
            return;
        }
        if (context == null) {
            notifyError(0, "上下文无效");
            return;
        }
        // A width of 0 or less falls back to the default ad width.
        if (adWidth <= 0) adWidth = AdSizeUtils.getAdWidth();

        if (atNative == null) {

            atNative = new ATNative(context, adid, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    // Both fallbacks report code 0 with "null". When no callback is pending,
                    // notifyError does nothing.
                    if (NativeAdLoader.this.callback != null) {
                        if (null != atNative) {
                            NativeAd nativeAd = atNative.getNativeAd();
                            if (nativeAd != null) {
                                notifyLoaded(nativeAd);
                                return;
                            }
                        }
                        notifyError(0, "null");
                    } else {
                        notifyError(0, "null");
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    notifyError(AdManager.getErrorCode(adError), adError.getFullErrorInfo());
                }
            });
        }
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", adWidth);
        //高度传-2
        localMap.put("key_height", -2);
        localMap.put("gdtad_height", -2);

        // The extras are set on every request, before the status check, so the current width
        // applies to the next load.
        atNative.setLocalExtra(localMap);
        ATAdStatusInfo info = atNative.checkAdStatus();
        if (info.isReady()) {

            // When the status is ready but no callback is waiting, nothing is done.
            if (callback != null) {


                NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd != null) {
                    notifyLoaded(nativeAd);
                } else
                    atNative.makeAdRequest();
            }

        } else if (info.isLoading()) {
        } else {
            // When the status is neither ready nor loading, an ad already available is handed to
            // the waiting callback. Otherwise, or when there is no callback, a new request is
            // made.
            if (callback != null) {

                NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd != null) {
                    notifyLoaded(nativeAd);
                    return;
                }
            }

            atNative.makeAdRequest();
        }
    }


    public interface NativeAdCallback {
        void onError(int code, String message);

        void onAdLoaded(NativeAd nativeAd);
    }
}
