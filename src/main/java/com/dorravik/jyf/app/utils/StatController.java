/*
 * Sends analytics to the Umeng SDK: init sets it up with the install channel, page calls mark when
 * named screens start and end, and event calls report custom events. Every event map starts from
 * buildCommonParams, which adds user_type and user_id only when the matching provider field is
 * set, and caller values are then added on top. Calls with null arguments are dropped silently
 * after logging.
 */
package com.dorravik.jyf.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorravik.foundation.base.Foundation;
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper;
import com.dorravik.foundation.user.UserProviders;
import com.leon.channel.helper.ChannelReaderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class StatController {
    private static void logInfo(String s) {
        Log.i("StaControllerV2", s);
    }

    /**
     * Channel is read from the installed package, and a null or empty value falls back to
     * "official". preInit always runs, but full init runs only once the stored flag records that
     * the privacy dialog was shown.
     */
    public static void init(Context context) {
        String channel = ChannelReaderUtil.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "official";
        }
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", channel);
        // 有过启动页隐私政策弹窗后，进行初始化方法
        if (SharedPreHelper.Companion.getInstance().getBooleanValue("privacy_dialog_has_shown", false)) {
            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel,
                    UMConfigure.DEVICE_TYPE_PHONE,
                    "");
        }
        // These two settings are applied whether or not the full init above ran.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
    }

    /**
     * Pair this with onPageLeave using the same title, so the start and end match up.
     */
    public static void onPageEnter(Context context, String titlename) {
        logInfo("onPageEnter:" + titlename);
        MobclickAgent.onPageStart(titlename);
    }

    public static void onPageLeave(Context context, String titlename) {
        logInfo("onPageLeave:" + titlename);
        MobclickAgent.onPageEnd(titlename);
    }

    /**
     * The log line comes before the null check, so dropped events still show in the log.
     */
    public static void onEvent(String eventid) {
        logInfo("onEvent:" + eventid);
        if (hasNullArg(eventid)) {
            return;
        }
        MobclickAgent.onEventObject(Foundation.getAppContext(), eventid, buildCommonParams());
    }

    public static void onEventWithParam(String eventid, String name) {
        logInfo("onEvent:" + eventid + ",param:" + name);
        if (hasNullArg(eventid, name)) {
            return;
        }
        Map<String, Object> paramMap = buildCommonParams();
        // The caller's value goes under the fixed key "name", next to the common user fields.
        paramMap.put("name", name);
        MobclickAgent.onEventObject(Foundation.getAppContext(), eventid, paramMap);
    }

    public static void onEventWithKeyValue(String eventid, String key, String value) {
        logInfo("onEvent:" + eventid + ",key:" + key + ",value:" + value);
        if (hasNullArg(eventid, key, value)) {
            return;
        }
        Map<String, Object> paramMap = buildCommonParams();
        // A key of "user_type" or "user_id" replaces the common value built just above.
        paramMap.put(key, value);
        MobclickAgent.onEventObject(Foundation.getAppContext(), eventid, paramMap);
    }

    public static void onEventWithParams(String eventid, Map<String, String> map) {
        // Unlike the other event methods, this also rejects an empty eventid, and it checks before
        // logging.
        if (map == null || TextUtils.isEmpty(eventid)) {
            return;
        }
        logInfo("onEvent:" + eventid + ",params:" + map);
        Map<String, Object> paramMap = buildCommonParams();
        for (String key : map.keySet()) {
            String value = map.get(key);
            // A bad entry is skipped on its own rather than dropping the event. For example, {a=1,
            // b=null} sends only a plus the common fields.
            if (hasNullArg(key, value)) {
                continue;
            }
            paramMap.put(key, value);
        }
        MobclickAgent.onEventObject(Foundation.getAppContext(), eventid, paramMap);
    }

    /**
     * True when there are no arguments or any argument is null. Empty strings pass the check.
     */
    private static boolean hasNullArg(String... args) {
        if (args == null || args.length <= 0) {
            return true;
        }
        for (String arg : args) {
            if (arg == null) {
                return true;
            }
        }
        return false;
    }

    private static UserProviders.UserTypeProvider userTypeProvider;
    private static UserProviders.UserIdProvider userIdProvider;
    /**
     * A fresh map is built on every call, so callers can add their own keys to it without touching
     * other events.
     */
    private static Map<String, Object> buildCommonParams() {
        Map<String, Object> data = new HashMap<>();
        if (userTypeProvider != null) {
            data.put("user_type", userTypeProvider.getUserType());
        }
        if (userIdProvider != null) {
            data.put("user_id", userIdProvider.getUserId());
        }
        return data;
    }
    public static void doNothing() {
    }
    public static void doNothingWith(String str) {
    }

}
