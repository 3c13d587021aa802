/*
 * Wraps the system NotificationManager to post and cancel notifications under one channel. Every
 * constructor chains to the four-argument one. That constructor takes the application context,
 * gets the manager and, on API 26 and up, registers a silent channel built by createChannel.
 * createBuilder then ties new builders to the channel id, while showNotification and
 * cancelNotification pass ids straight to the manager.
 */
package com.fentalor.stock.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.yx.basic.base.BaseApplication;

/**
 * 通知栏工具类
 *
 */
public class NotificationHelper {
    /**
     * 渠道id
     */
    public String channelId = "default";
    /**
     * 渠道名称
     */
    public static String channelName = "message";
    /**
     * Read only by createChannel, so it shapes the channel's vibration and nothing else.
     */
    private boolean vibrate;
    private Context context;
    public NotificationManager notificationManager = null;

    public NotificationHelper() {
        // Null id and name keep "default" and the current static channelName, with no vibration
        // and low importance.
        this(null, null);
    }

    public NotificationHelper(String channelId, String channelName) {
        this(channelId, channelName, false, NotificationManager.IMPORTANCE_LOW);
    }


    public NotificationHelper(String channelId, String channelName, boolean vibrate, int importance) {
        if (!TextUtils.isEmpty(channelId)) {
            this.channelId = channelId;
        }
        if (!TextUtils.isEmpty(channelName)) {
            // channelName is static, so a non-empty name here changes it for every instance and
            // for later constructors that pass none.
            NotificationHelper.channelName = channelName;
        }
        this.vibrate=vibrate;
        context = BaseApplication.getInstance();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createChannel(this.channelId, NotificationHelper.channelName,importance);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 在8.0及以上使用渠道id创建Builder
     */
    public NotificationCompat.Builder createBuilder() {
        if (Build.VERSION.SDK_INT >= 26) {
            return new NotificationCompat.Builder(context, channelId);
        } else {
            // Below API 26 the builder takes no channel id.
            return new NotificationCompat.Builder(context);
        }
    }


    public void showNotification(final int notificationId, Notification notification) {
            notificationManager.notify(notificationId, notification);
    }

    /**
     * 取消通知
     */
    public void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    /**
     * 创建通知渠道
     *
     * @param id          渠道id，一般一个渠道id代表一类型通知
     * @param channelName 渠道名称，一般一个渠道id代表一类型通知
     */
    public NotificationChannel createChannel(String id, String channelName,int importance) {
        NotificationChannel channel = new NotificationChannel(id, channelName,importance);
        // Sound is cleared for every channel, so its notifications are silent whatever vibrate is
        // set to.
        channel.setSound(null, null);
        if (vibrate) {
          // The pattern alternates off and on durations in milliseconds: wait 500, vibrate 500,
          // wait 500.
          long[] vibrates = {500, 500, 500};
          channel.enableVibration(true);
          channel.setVibrationPattern(vibrates);
        }else {
            channel.enableVibration(false);
            channel.setVibrationPattern(null);
        }

        return channel;
    }

}
