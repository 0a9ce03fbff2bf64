package com.de.de.user.bean;

import java.util.List;

/**
 * The ad placement codes of each ad kind; the first of each list is used.
 */
public class AdConfigs {
    /**
     * Only the first entry is read, so [r1, r2] gives r1. A missing or empty list gives an empty
     * code.
     */
    private List<AdConfig> ad_insert;
    private List<AdConfig> ad_splash;
    private List<AdConfig> ad_stream;
    private List<AdConfig> ad_reward;

    public List<AdConfig> getAd_insert() {
        return ad_insert;
    }

    public List<AdConfig> getAd_splash() {
        return ad_splash;
    }

    public List<AdConfig> getAd_stream() {
        return ad_stream;
    }

    public List<AdConfig> getAd_reward() {
        return ad_reward;
    }
}
