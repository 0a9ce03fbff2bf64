/* Stand-in for the AnyThink AdError: the code and description of a failed request. */
package com.anythink.core.api;

public class AdError {
    private final String code, desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /** The stand-in's errors are its own, never a mediated network's, so this is empty. */
    public String getPlatformCode() {
        return "";
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code:" + code + ",desc:" + desc;
    }
}
