// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): sign-in keeps the user here; it opens no chat (it keeps the last one asked for) and counts no unread messages.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static YSFOptions options;
    private static YSFUserInfo userInfo;

    /**
     * The app key and image loader are ignored here, though Qiyu's init uses them.
     */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.options = options;
        return true;
    }

    public static void updateOptions(YSFOptions options) {
        Unicorn.options = options;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
        return true;
    }

    public static void logout() {
        userInfo = null;
    }

    /** The title and source of the chat last asked for. */
    public static String lastTitle;
    public static ConsultSource lastSource;

    /** There is no chat service to open: the chat asked for is kept. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastTitle = title;
        lastSource = source;
    }

    public static int getUnreadCount() {
        return 0;
    }
}
