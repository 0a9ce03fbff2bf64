/* Stand-in for the AnyThink common config: holds the one switch the app sets. */
package com.anythink.core.api;

public class ATCommonConfig {
    public static boolean isShowInitErrorTips = true;
}
