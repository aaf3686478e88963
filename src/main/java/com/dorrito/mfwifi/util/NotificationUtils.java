/*
 * Lazily created singleton that builds the auto-cancelling optimization-finished notification. It
 * only returns the Notification; posting it is up to the caller.
 */
package com.dorrito.mfwifi.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.R;

/**
 * 通知栏工具
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "mfwifi_optimize";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NotificationUtils sInstance;

    public static NotificationUtils getInstance() {
        if (sInstance == null) {
            synchronized (NotificationUtils.class) {
                if (sInstance == null) {
                    sInstance = new NotificationUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 优化完成通知
     */
    public Notification createNotification2() {
        Context context = App.getContext();
        // From API 26 a notification needs an existing channel. Repeating the call with the same
        // id creates no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "优化提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NotificationCompat ignores the channel id below API 26.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("优化完成")
                .setContentText("手机状态良好，记得经常来优化哦")
                .setAutoCancel(true)
                .build();
    }
}
