/*
 * Maps ad types to placement codes taken from the ad config that AppSession holds. Each getter
 * reads the config again and returns the first entry's code for its type. A missing config or an
 * empty list gives "", so callers must treat an empty string as "not configured". A config stored
 * through AppSession.setConfig is seen on the next call.
 */
package app.core.ad.loader;

import com.de.de.user.bean.AdConfig;
import com.de.de.user.bean.AdConfigs;

import app.core.ad.AdManager;
import app.session.AppSession;

import java.util.List;

public class AdCodeProvider {
    private static volatile AdCodeProvider instance;

    /**
     * Each call takes the lock, even after the instance exists.
     */
    public static AdCodeProvider getInstance() {
        synchronized (AdCodeProvider.class) {
            if (instance == null)
                instance = new AdCodeProvider();
        }
        return instance;
    }

    /**
     * For example, a list [A, B] returns A's code, while null or [] returns "".
     */
    private String firstAdCode(List<AdConfig> list) {
        if (list != null && list.size() > 0) {
            return list.get(0).getAd_code();
        }
        return "";
    }

    /**
     * The switch needs a non-null key, because a switch on a null String throws
     * NullPointerException. Keys "3", "4", "5" and any unknown value resolve to the reward code.
     */
    public String getAdCode(String key) {
        switch (key) {
            case AdManager.AD_CODE_STREAM:
                return getStreamAdCode();
            case AdManager.AD_CODE_INSERT:
                return getInsertAdCode();
            case AdManager.AD_CODE_SPLASH:
                return getSplashAdCode();
            case AdManager.AD_CODE_ERROR:
            default:
                return getRewardAdCode();
        }
    }

    public String getInsertAdCode() {
        AdConfigs adConfigs = AppSession.getInstance().getAdConfigs();
        if (adConfigs != null) {
            return firstAdCode(adConfigs.getAd_insert());
        }
        return "";
    }

    public String getSplashAdCode() {
        AdConfigs adConfigs = AppSession.getInstance().getAdConfigs();
        if (adConfigs != null) {
            return firstAdCode(adConfigs.getAd_splash());
        }
        return "";
    }

    public String getStreamAdCode() {
        AdConfigs adConfigs = AppSession.getInstance().getAdConfigs();
        if (adConfigs != null) {
            return firstAdCode(adConfigs.getAd_stream());
        }
        return "";
    }

    public String getRewardAdCode() {

        AdConfigs adConfigs = AppSession.getInstance().getAdConfigs();
        if (adConfigs != null) {
            return firstAdCode(adConfigs.getAd_reward());
        }
        return "";
    }
}
