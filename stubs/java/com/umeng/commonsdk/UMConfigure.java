/* Stand-in for Umeng's UMConfigure: no network; records the key, channel and device type it is given. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey, channel;
    private static int deviceType;
    private static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        preInit(context, key, channelName);
        deviceType = type;
        // Only records; Umeng's init starts its SDK.
        initialized = true;
    }
}
