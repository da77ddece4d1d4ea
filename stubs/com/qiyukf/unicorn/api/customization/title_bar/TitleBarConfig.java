// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the chat page's title bar.
package com.qiyukf.unicorn.api.customization.title_bar;

public class TitleBarConfig {
    public int titleBarRightHumanBtnBack;
}
