// Stand-in for the TPNS push SDK (com.tencent.android.tpush, not served): registration is a local switch; a local notification is posted at once through NotificationManager.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

public class XGPushManager {
    private static final String DEFAULT_CHANNEL = "xg_local";
    private static boolean unregistered;

    public static void registerPush(Context context) {
        unregistered = false;
    }

    /** Push turned off by the user: local notifications are not shown either. */
    public static void unregisterPush(Context context) {
        unregistered = true;
    }

    /** No account is bound to a push server here, so there is nothing to unbind. */
    public static void delAccount(Context context, String account) {
    }

    /**
     * Posts the notification at once and ignores the message's date, hour and min, whereas TPNS
     * shows a local notification at that set time.
     */
    public static void addLocalNotification(Context context, XGLocalMessage message) {
        if (unregistered) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Object channelId = message.getCustomContent() == null ? null : message.getCustomContent().get("channelID");
        String channel = channelId == null || channelId.toString().isEmpty() ? DEFAULT_CHANNEL : channelId.toString();
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channel) == null) {
            Object name = message.getCustomContent() == null ? null : message.getCustomContent().get("channelName");
            String channelName = name == null || name.toString().isEmpty() ? channel : name.toString();
            manager.createNotificationChannel(new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(context, TpnsActivity.class);
        if (message.getCustomContent() != null) {
            click.putExtra(TpnsActivity.EXTRA_CUSTOM_CONTENT, new JSONObject(message.getCustomContent()).toString());
        }
        PendingIntent pending = PendingIntent.getActivity(context, (int) message.getMsgId(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channel) : new Notification.Builder(context);
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify((int) message.getMsgId(), notification);
    }
}
