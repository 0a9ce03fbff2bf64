package com.de.de.user.bean;

/**
 * One ad placement code.
 */
public class AdConfig {
    /**
     * The code as sent, for example "b_reward_01" in the test catalogue.
     */
    private String ad_code;

    public String getAd_code() {
        return ad_code;
    }
}
