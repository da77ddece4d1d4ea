// Stand-in for Umeng's analytics agent (the served jar fails bytecode verification on the JVM): writes each page view and event to the log once statistics are started.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onPageStart(String page) {
        if (UMConfigure.isInit(null)) Log.i(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        if (UMConfigure.isInit(null)) Log.i(TAG, "page end: " + page);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        if (UMConfigure.isInit(context)) Log.i(TAG, "event " + eventId + " " + params);
    }
}
