// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the new-message notification.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
    public String customTitleWhenTeamNameEmpty;
    public Class<?> notificationEntrance;
    public int notificationSmallIconId;
}
