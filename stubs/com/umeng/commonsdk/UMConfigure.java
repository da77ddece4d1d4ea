// Stand-in for Umeng's analytics configuration (the served jar fails bytecode verification on the JVM): keeps whether statistics were started.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
    }

    /** Statistics are collected only after this call. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean isInit(Context context) {
        return initialized;
    }

    public static void setProcessEvent(boolean processEvent) {
    }
}
