/*
 * Static entry point for ads. It sets up the ad SDK with keys read once when the class loads. It
 * hands each ad type to its singleton loader, passing the placement code that AdCodeProvider reads
 * from the current config at call time. Splash and rewarded video are shown by first storing the
 * caller's callback in the shared AdCallbackHolder and then starting a dedicated activity with the
 * code in the "id" extra. Rewarded placements can also receive a network filter list and local
 * extras that describe the channel, the user and the device.
 */
package app.core.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.anythink.core.api.ATCommonConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.cartoon.android.Cartoon;
import com.de.de.advert.view.AdSplashActivity;
import com.de.de.advert.view.AdVideoActivity;
import com.de.de.user.bean.Channel;

import app.core.ad.callback.AdCallback;
import app.core.ad.callback.AdLoadCallback;
import app.core.ad.intercept.TaskInterceptor;
import app.core.ad.loader.AdCallbackHolder;
import app.core.ad.loader.AdCodeProvider;
import app.core.ad.loader.AdResult;
import app.core.ad.loader.BannerAdLoader;
import app.core.ad.loader.InterstitialAdLoader;
import app.core.ad.loader.NativeAdLoader;
import app.core.ad.loader.RewardAdLoader;
import app.core.user.UserManager;
import app.core.util.AppUtils;
import app.core.util.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告管理相关的实现类
 */
public class AdManager {
    /**
     * The type keys "1", "2" and "6" select placements in AdCodeProvider.getAdCode; every other
     * key falls through to the reward code. SHOW and ERROR also serve as event codes in
     * AdCallbackHolder reports. The values must stay distinct because they are used as switch case
     * labels.
     */
    public static final String AD_CODE_STREAM = "1", AD_CODE_INSERT = "2", AD_CODE_SHOW = "3", AD_CODE_ERROR = "4", AD_CODE_CLICK = "5", AD_CODE_SPLASH = "6";
    private static final String appKey, appId;

    static {
        // The key and id are fixed the first time the class is used, so a later change in AppUtils
        // is never seen by initAdSdk.
        appKey = AppUtils.getAppKeys().getKeyTopKey();
        appId = AppUtils.getAppKeys().getKeyTopId();
    }

    public static int getErrorCode(AdError error) {
        return AppUtils.toInt(error.getCode());
    }

    /**
     * 广告平台初始化
     *
     * @param context application context
     */
    public static void initAds(Context context) {
        // The channel's site id becomes the SDK channel. AppSession.init calls this as its last
        // step.
        AdManager.initAdSdk(context, ChannelInfo.getChannel().getSite_id());
    }

    public static void initAdSdk(Context context, String siteId) {
        // Global SDK flags are set before init. The channel is set after init and before start.
        ATCommonConfig.isShowInitErrorTips = false;
        //网络日志调试开关
        ATSDK.setNetworkLogDebug(Cartoon.getInstance().isDevelop());
        //是否显示广告标识
        ATSDK.setAdLogoVisible(Cartoon.getInstance().isDevelop());
        ATSDK.init(context, appId, appKey);
        //设置渠道号
        ATSDK.setChannel(siteId);
        ATSDK.start();

    }

    public static void setLoadCallback(AdLoadCallback loadCallback) {
        AdCallbackHolder.getInstance().setLoadCallback(loadCallback);
    }

    /**
     * 为激励视频广告位设置需过滤的广告平台
     *
     * @param list 需过滤的广告平台ID
     */
    public static void setFilterNetworks(List<String> list) {
        String adid = AdCodeProvider.getInstance().getRewardAdCode();
        // An empty reward code means there is no placement to attach the filter to, so the call
        // returns without telling anyone.
        if (TextUtils.isEmpty(adid)) return;
        ATSDK.setFilterNetworkFirmIdList(adid, list);

    }

    public static void loadRewardAd() {
        // Every load method below reads its code again at call time, so it follows any config
        // stored after startup. An unconfigured type yields "".
        RewardAdLoader.getInstance().load(AdCodeProvider.getInstance().getRewardAdCode());
    }

    public static void loadInterstitial(Activity context) {
        // An empty code makes preloadAd fail at once. That failure reaches only a callback still
        // pending from an earlier showInterstitialAd.
        InterstitialAdLoader.getInstance().preloadAd(context, AdCodeProvider.getInstance().getInsertAdCode());
    }

    public static void showInterstitialAd(Activity context, AdCallback callback) {
        InterstitialAdLoader.getInstance().requestAd(context, AdCodeProvider.getInstance().getInsertAdCode(), callback);
    }

    public static void loadNativeAd(Context context) {
        NativeAdLoader.getInstance().loadNativeAd(context, AdCodeProvider.getInstance().getStreamAdCode());
    }

    public static void loadBannerAd(Activity activity) {
        BannerAdLoader.getInstance().load(activity, AdCodeProvider.getInstance().getRewardAdCode());
    }

    /**
     * 开屏广告页
     *
     * @param callback 展示结果回调
     */
    public static void showSplashAd(AdCallback callback) {
        AdCallbackHolder holder = AdCallbackHolder.getInstance();
        // The new callback overwrites any earlier one without notifying it, so only the latest
        // caller receives the result.
        holder.setShowCallback(callback);
        Context context = Cartoon.getInstance().getContext();
        Intent intent = new Intent(context, AdSplashActivity.class);
        intent.putExtra("id", AdCodeProvider.getInstance().getSplashAdCode());
        // The context comes from a global accessor, not from an activity the caller passes in, and
        // Android requires NEW_TASK to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 可被任务拦截的激励视频页面
     *
     * @param context  上下文
     * @param callback 展示结果回调
     */
    public static void showInterceptableVideo(Context context, AdCallback callback) {
        showVideo(context, true, callback);
    }

    /**
     * 激励视频
     *
     * @param context         上下文
     * @param interceptIfVip  {@link AdManager#showInterceptableVideo(Context, AdCallback)}
     * @param callback 展示结果回调
     */
    public static void showVideo(Context context, boolean interceptIfVip, AdCallback callback) {
        if (interceptIfVip) {
            // When interception applies, no activity starts and the holder keeps its previous
            // callback. The caller gets a result whose message is "task intercept", with success
            // false and code 0.
            if (TaskInterceptor.getInstance().shouldIntercept(context)) {
                if (null != callback) callback.onResult(new AdResult("task intercept"));
                return;
            }
        }
        AdCallbackHolder holder = AdCallbackHolder.getInstance();
        holder.setShowCallback(callback);
        Intent intent = new Intent(context, AdVideoActivity.class);
        intent.putExtra("id", AdCodeProvider.getInstance().getRewardAdCode());
        // The flag is passed on so the video activity knows whether this request was
        // interceptable.
        intent.putExtra("intercept", interceptIfVip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * A match on the substring in the full error text replaces the reward placement's filter list
     * with the fixed ids below. Any other error leaves the filters as they are.
     */
    public static void checkCsjError(AdError adError) {
        String errorInfo = adError.getFullErrorInfo();
        //错误信息含228时过滤以下广告平台
        if (errorInfo.contains("228")) {
            List<String> list = new ArrayList<>();
            list.add("15");
            list.add("46");
            list.add("100937");
            list.add("100938");
            list.add("100970");
            list.add("101370");
            setFilterNetworks(list);
        }
    }

    /**
     * 设置激励视频广告位的本地附加参数
     */
    public static void setRewardExtras() {
        // Builds a fresh map on each call and attaches it to the reward placement only.
        // InterstitialAdLoader also calls this before and after each interstitial load.
        String adid = AdCodeProvider.getInstance().getRewardAdCode();
        if (TextUtils.isEmpty(adid)) return;
        Channel channel = ChannelInfo.getChannel();
        Map<String, Object> rewardMap = new HashMap<>();
        rewardMap.put("apk_type", channel.getApk_type());
        rewardMap.put("visit_ip", UserManager.getInstance().getVisitIp());

        rewardMap.put("app_name", ChannelInfo.getAppName());
        rewardMap.put("package_name", ChannelInfo.getPackageName());
        rewardMap.put("version_name", ChannelInfo.getVersionName());
        rewardMap.put("version_code", ChannelInfo.getVersionCode());
        rewardMap.put("device_id", ChannelInfo.getDeviceId());
        rewardMap.put("oaid", ChannelInfo.getOaid());

        String model = Build.MODEL;
        String brand = Build.BRAND;
        String os;
        // The contains check is case-sensitive. For example, brand "Acme", model "Acme X1" and
        // release "13" give "Acme X1 13", and model "X1" gives "Acme X1 13" too, so the brand is
        // never doubled.
        if (model.contains(brand)) {
            os = model + " " + Build.VERSION.RELEASE;
        } else {
            os = brand + " " + model + " " + Build.VERSION.RELEASE;
        }
        rewardMap.put("os", os);
        rewardMap.put("os_api", Build.VERSION.SDK_INT + "");
        rewardMap.put("os_version", Build.VERSION.RELEASE);
        rewardMap.put("site_id", channel.getSite_id());
        rewardMap.put("soft_id", channel.getSoft_id());

        ATRewardVideoAutoAd.setLocalExtra(adid, rewardMap);
    }
}
