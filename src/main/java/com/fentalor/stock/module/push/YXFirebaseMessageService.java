/*
 * Shows incoming Firebase Cloud Messaging notifications as system notifications and hands
 * refreshed FCM tokens to MessageCenter. onCreate seeds the notification counter and creates the
 * NotificationHelper, and onMessageReceived then uses both through showNotification. A message is
 * displayed only when it carries a notification payload. Its title and body become the
 * notification text, and one entry of its data map is added to the launch intent. Each displayed
 * notification uses the current counter value as both its notification id and its PendingIntent
 * request code.
 */
package com.fentalor.stock.module.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.message.MessageCenter;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.NotificationHelper;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.utils.log.Logger;

import java.util.Map;

public class YXFirebaseMessageService extends FirebaseMessagingService {

    /**
     * Next id to use. It is incremented only after a notification is posted, so an early return
     * for empty text leaves it unchanged.
     */
    private volatile int notificationId;
    private NotificationHelper notificationHelper;

    private void showNotification(String title, String content, Map<String, String> data) {
        try {
            // Both title and body must be non-empty, so a payload that lacks either field ends
            // here and nothing is shown.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                return;
            }

            // 获取App启动Intent
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage("com.cni.sec.hk");

            // Only the zaldavex_push_param entry of the data payload is passed on to the launched
            // activity.
            if (data != null) {
                intent.putExtra("zaldavex_push_param", data.get("zaldavex_push_param"));
            }
            // Each notification uses its own id as the request code, so it gets its own
            // PendingIntent and keeps its own extras. From API 31 a mutability flag is required.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE :
                            PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The small icon depends on the build type: logo in release builds and logo_debug
            // otherwise. Auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder builder =
                    notificationHelper.createBuilder()
                            .setContentTitle(title)
                            .setTicker(content)
                            .setSmallIcon(GlobalConfig.isRelease() ? R.mipmap.logo :
                                    R.mipmap.logo_debug)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            notificationHelper.showNotification(notificationId++, builder.build());
        } catch (Throwable e) {
            // Any failure while building or posting is logged and swallowed, so it does not leave
            // the messaging callback.
            Logger.error("YXFirebaseMessageService", e);
        }

    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Each refreshed registration token is passed to MessageCenter; this class does not keep
        // it.
        MessageCenter.getInstance().setFcmToken2(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug("YXFirebaseMessageService", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getData());
        } else {
            // Data-only messages are not displayed; they are only logged.
            Logger.info("YXFirebaseMessageService", "收到数据消息" + remoteMessage.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Ids are seeded from whole seconds since the epoch (for example, 5,999 ms gives 5), so
        // each new service instance does not start again at 0.
        notificationId = (int) (System.currentTimeMillis() / 1000L);
        notificationHelper = new NotificationHelper();
    }

}
