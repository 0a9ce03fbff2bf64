/*
 * App-wide session singleton, registered for activity lifecycle callbacks. It keeps the remote
 * config, parsed lazily from the JSON in ConfigStore. It also keeps an optional observer list for
 * app-wide events and a started-activity count that detects foreground and background switches.
 * init wires storage, analytics pre-init, lifecycle tracking, consent and the ad SDK, in that
 * order. Pause times recorded here let the next foreground switch compute how long the app was
 * away.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.de.de.FullActivity;
import com.de.de.user.bean.AdConfigs;
import com.de.de.user.bean.AppConfig;
import com.de.de.user.bean.Tips;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.core.AppConstants;
import app.core.ad.AdManager;
import app.core.event.EventNotifier;
import app.core.util.AppUtils;
import app.core.util.ChannelInfo;
import app.core.util.ConfigStore;
import app.core.util.ConsentManager;

import java.util.List;
import java.util.Observer;

/**
 * 全局数据缓存，APP初始化及APP生命周期管理
 * 广告配置信息，上一次暂停时间，马甲包开关
 */
public class AppSession implements Application.ActivityLifecycleCallbacks {


    /**
     * Counts started activities, excluding FullActivity. Going from 0 to 1 means the app came to
     * the foreground, and returning to 0 means it went to the background.
     */
    private int startedCount = 0;
    private long lastPauseTime;
    private static volatile AppSession instance;
    private EventNotifier observers;
    /**
     * 最近一次回到前台时距上次暂停的时长（毫秒）
     */
    private long sessionMillis;
    private AppConfig config;

    /**
     * 全局对象实例获取
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }

    /**
     * For example, a pause at 10000 and a foreground switch at 25000 give 15000 ms. No pause
     * recorded yet leaves the value unchanged.
     */
    private void calcElapsed() {
        if (lastPauseTime > 0) {
            //计算距上次暂停的时间差
            sessionMillis = System.currentTimeMillis() - lastPauseTime;
        }
    }

    public void addObserver(Observer observer) {
        // The notifier is created on the first registration only, so events sent before then reach
        // no one.
        if (observers == null) {
            observers = new EventNotifier();
        }
        observers.addObserver(observer);
    }

    public AdConfigs getAdConfigs() {
        // May return null when the config has no ad section. AdCodeProvider checks for that.
        return getConfig().getAd_code_config();
    }

    public AppConfig getConfig() {
        // The JSON is parsed only until it succeeds. Without stored JSON, each call returns a new
        // empty AppConfig that is not cached, so the next call reads the store again.
        if (this.config == null) {
            String json = ConfigStore.getInstance().getString("config");
            if (!TextUtils.isEmpty(json))
                this.config = new Gson().fromJson(json, AppConfig.class);
        }
        return this.config != null ? this.config : new AppConfig();
    }

    public int getSessionSeconds() {
        try {
            // Integer division truncates, so 15999 ms gives 15.
            return (int) (sessionMillis / 1000);
        } catch (Throwable e) {
            return 0;
        }
    }



    /**
     * 获取配置中的 stop_num，未配置时为0
     */
    public int getStopNum() {
        AppConfig config = getConfig();
        // A missing or empty stop_num gives 0, and any other value goes through AppUtils.toInt.
        if (config.getVip_num_config() != null && !TextUtils.isEmpty(config.getVip_num_config().getStop_num())) {
            return AppUtils.toInt(config.getVip_num_config().getStop_num());
        }
        return 0;
    }

    public String getGameUrl() {
        String url = getConfig().getGame_url();

        if (TextUtils.isEmpty(url)) {
            url = AppConstants.DEFAULT_GAME_URL;
        }
        return url;
    }

    public String getPopupText(int index) {
        Tips tips = getConfig().getVideo_ad_popup();
        // Text is returned only when the popup switch is "1". An index outside 0 to 3 returns
        // null.
        if (null != tips && "1".equals(tips.getOffon_window())) {
            if (index == 0) {
                return tips.getToast_window_vip();
            } else if (index == 1) {
                return tips.getToast_window_task();
            } else if (index == 2) { //章节面板提示
                return tips.getChapter_txt();
            } else if (index == 3) { //更多界面提示
                return tips.getChapter_more();
            }
        }
        return null;
    }

    public void init(Application application, boolean isDebug) {

        AppUtils.getAppKeys();
        ConfigStore.getInstance();
        // 设置Context
        ConfigStore.init(application.getApplicationContext());

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // 友盟统计预初始化
        UMConfigure.preInit(application.getApplicationContext(), AppConstants.UMENG_APP_KEY, ChannelInfo.getChannel().getSite_id());

        // 全局应用生命周期管理
        application.registerActivityLifecycleCallbacks(this);
        // The ad SDK is started last, after lifecycle tracking and consent are in place.
        ConsentManager.init(isDebug);

        // 初始化广告SDK
        AdManager.initAds(application.getApplicationContext());
    }



    public boolean hasBlackPackage() {
        // Stops at the first listed package that is installed. A null or empty list gives false.
        List<String> list = getConfig().getBlack_package();
        if (list != null) {
            for (String s : list) {
                if (AppUtils.isAppInstalled(s)) return true;
            }
        }
        return false;
    }

    public boolean isMajia() {
        // Only the exact string "1" counts as true.
        return "1".equals(getConfig().getIs_majia());
    }

    /**
     * 全局事件接收器通知
     */
    public void notifyEvent(Object event) {
        // A local copy is dispatched, so a concurrent clear of the field cannot cause a null
        // dereference here.
        EventNotifier notifier = this.observers;
        if (notifier != null) {
            notifier.dispatch(event);
        }
    }

    public void clearObservers() {
        if (this.observers != null) {
            this.observers.deleteObservers();
        }
    }

    public void removeObserver(Observer observer) {
        if (this.observers != null) {
            this.observers.deleteObserver(observer);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation zeroes the elapsed time. The start that follows recomputes it only if the count
        // reaches 1 and a pause was recorded.
        this.sessionMillis = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // FullActivity is skipped here and in onActivityStopped alike, which keeps the increments
        // and decrements balanced.
        if (activity instanceof FullActivity) return;
        if (1 == ++this.startedCount) {
            //从后台切换到前台
            calcElapsed();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every paused activity updates the time, FullActivity included.
        this.lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof FullActivity) return;
        if (--this.startedCount == 0) {
            onBackground();
        }
    }

    private void onBackground() {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 标记暂停时间
     */
    public void markPaused() {
        this.lastPauseTime = System.currentTimeMillis();
    }

    /**
     * 更新配置信息
     */
    public void setConfig(AppConfig config) {
        // A null config clears only the in-memory copy: the stored JSON stays, so the next
        // getConfig reloads the old config.
        this.config = config;
        //空值不写入缓存
        if (config != null) {
            ConfigStore.getInstance().putString("config", new Gson().toJson(config));
        }
    }


}
