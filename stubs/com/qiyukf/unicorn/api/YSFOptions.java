// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the service's options.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.customization.title_bar.TitleBarConfig;

public class YSFOptions {
    public boolean logSwitch;
    public UnicornGifImageLoader gifImageLoader;
    public UICustomization uiCustomization;
    public TitleBarConfig titleBarConfig;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
