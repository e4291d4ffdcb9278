/*
 * Posts silent, high-priority, auto-cancelling notifications through one process-wide sender that
 * holds the application context. getInstance builds that sender lazily with double-checked
 * locking. sendNotification builds a notification for channel id "Game" and then calls
 * createDefaultChannel, which fetches the NotificationManager and registers the channel on first
 * use, before posting. Errors in channel setup or posting are logged and not passed to the caller.
 */
package com.app.meta.sdk.api.offerwall.time_check;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.core.util.LogUtil;

public class NotificationSender {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built sender.
     */
    public static volatile NotificationSender instance;

    public Context context;

    public NotificationSender(Context context){
        this.context = context;
    }

    /**
     * Only the first caller's context is used, and it is reduced to the application context so no
     * Activity is kept for the life of the process; later arguments are ignored.
     */
    public static NotificationSender getInstance(Context context){
        if(instance == null){
            synchronized(NotificationSender.class){
                if(instance == null){
                    instance = new NotificationSender(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Both fields start null, are filled by createDefaultChannel and then reused by every later
     * send.
     */
    public NotificationManager notificationManager;
    public NotificationChannel channel;

    /**
     * Synchronized so concurrent sends cannot register the channel twice; once channel is set,
     * later calls only check and return.
     */
    public final synchronized void createDefaultChannel() {
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (channel == null) {
                // The id must match the channel id given to the builder in sendNotification; with
                // sound cleared and vibration off, notifications on this channel make no sound or
                // vibration even though importance is high.
                channel = new NotificationChannel("Game", "Game", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.enableLights(true);
                channel.setSound(null, null);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Exception | Error e) {
            LogUtil.d("NotificationSender", "createDefaultChannel");
        }
    }

    public void sendNotification(int id, String title, String message, PendingIntent pendingIntent) {
        LogUtil.d("NotificationSender", "sendNotification: " + id + ", title: " + title + ", message: " + message);

        try {
            Notification notification = new NotificationCompat.Builder(context, "Game")
                    .setSmallIcon(DrawableIds.meta_sdk_notification_small_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .build();

            // Must run before notify because it is what sets notificationManager; if it were
            // skipped, notify would fail on a null manager and only the error log would show it.
            createDefaultChannel();

            // Posting again with the same id replaces the notification already shown under that
            // id.
            notificationManager.notify(id, notification);

        } catch (Exception | Error e) {
            LogUtil.e("NotificationSender", "notify error");
            e.printStackTrace();
        }
    }
}
