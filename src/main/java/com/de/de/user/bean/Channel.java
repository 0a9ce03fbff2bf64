/*
 * Holds this install's channel ids and APK type as plain text read through getters; nothing here
 * parses or checks them.
 */
package com.de.de.user.bean;

/**
 * The distribution channel of this install.
 */
public class Channel {
    private String site_id;
    private String soft_id;
    private String apk_type;

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public String getApk_type() {
        return apk_type;
    }
}
