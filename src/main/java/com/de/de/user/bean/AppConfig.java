package com.de.de.user.bean;

import java.util.List;

/**
 * The app config from the server (/api/config), kept by AppSession.
 */
public class AppConfig {
    /**
     * Any field the server omits stays null. A bare new AppConfig() is the "nothing configured"
     * case in the tests.
     */
    private AdConfigs ad_code_config;
    private VipNumConfig vip_num_config;
    private String game_url;
    /**
     * AppSession.getPopupText reads these by index 0 to 3. It returns null for every index when
     * offon_window is 0, and for index 4.
     */
    private Tips video_ad_popup;
    private List<String> black_package;
    private String is_majia;
    private SuperConfig super_config;
    private List<String> index_category_config;
    private DownInfoBean down_info;
    private TaskData task_data;

    public AdConfigs getAd_code_config() {
        return ad_code_config;
    }

    public VipNumConfig getVip_num_config() {
        return vip_num_config;
    }

    public String getGame_url() {
        return game_url;
    }

    public Tips getVideo_ad_popup() {
        return video_ad_popup;
    }

    public List<String> getBlack_package() {
        return black_package;
    }

    public String getIs_majia() {
        return is_majia;
    }

    public SuperConfig getSuper_config() {
        return super_config;
    }

    /**
     * The category tab titles (a mutable list).
     */
    public List<String> getIndex_category_config() {
        return index_category_config;
    }

    public DownInfoBean getDown_info() {
        return down_info;
    }

    public TaskData getTask_data() {
        return task_data;
    }

    /**
     * Where the "more" content is got: a web page, else an APK.
     */
    public static class DownInfoBean {
        private String h5_url;
        private String apk_path;

        public String getH5_url() {
            return h5_url;
        }

        public String getApk_path() {
            return apk_path;
        }
    }

    /**
     * stop_num: every how many interceptable videos the reward task is offered ("" or 0 = never).
     */
    public static class VipNumConfig {
        /**
         * This is text. An empty value reads as 0 through AppSession.getStopNum, and 0 never
         * offers the task.
         */
        private String stop_num;

        public String getStop_num() {
            return stop_num;
        }
    }
}
