/*
 * Builds and posts the app's persistent notification through a lazily made singleton. The
 * singleton holds a context, a notification manager and one low-importance channel.
 * startForegroundNotification puts a service in the foreground. showCoinNotification then reposts
 * the notification with a coin balance, using the same layout, channel id, content intent and
 * notification id, so it replaces the first notification in place. The content intent reopens the
 * app's launch activity with "from" set to "notify". Failures inside these methods are caught and
 * dropped.
 */
package com.pritedor.step.money.water.sweat.now.tracker.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pritedor.record.reward.tracker.R;

public class NotificationHelper {

    public NotificationManager notificationManager;
    public NotificationChannel channel;
    public Context context;
    /**
     * volatile, so a helper created inside the lock is seen fully built by threads that skip the
     * lock.
     */
    public static volatile NotificationHelper instance;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later calls get that same instance whatever context
     * they pass.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * The manager and the channel are each fetched or built only while their field is null, so
     * repeat calls do nothing.
     */
    public final void createChannel() {
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (channel == null) {
                // The id "Default" must match the channel id that both builders below pass.
                // Vibration and sound are turned off.
                channel = new NotificationChannel("Default", "Default", NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(false);
                channel.enableLights(true);
                channel.setSound(null, null);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }catch (Exception e){}
    }

    /**
     * 正常弹通知
     */
    public void startForegroundNotification(Service service) {
        try {
            createChannel();
            Intent intent = new Intent();
            // If the package has no launch activity, the lookup returns null and the chained
            // getComponent throws. The catch then ends the method with nothing posted.
            intent.setComponent(context.getPackageManager().
                    getLaunchIntentForPackage(context.getPackageName()).getComponent());
            intent.putExtra("from", "notify");
            // Both branches use request code 11452 with an equal intent, so repeated calls resolve
            // to the same pending intent.
            PendingIntent pending = android.os.Build.VERSION.SDK_INT >= 31 ?
                    PendingIntent.getActivity(context, 11452, intent, 201326592)
                    : PendingIntent.getActivity(context, 11452, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_coins_layout);

            Notification notification = new NotificationCompat.Builder(context, "Default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setCustomContentView(remoteViews)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContentIntent(pending)
                    .setDefaults(1)
                    .setPriority(-2)
                    .build();
            // Uses the same id as showCoinNotification's notify call, so that call later replaces
            // this notification.
            service.startForeground(32575506, notification);
        } catch (Exception | Error e) {

        }
    }

    /**
     * Does not create the channel itself, so it needs startForegroundNotification or createChannel
     * to have run first. The coins value is passed as the format argument of the balance string.
     */
    public void showCoinNotification(long coins) {
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_coins_layout);
            remoteViews.setTextViewText(R.id.notification_coins, context.getString(R.string.label_notification_coin_balance, coins));
            Intent intent = new Intent();
            intent.setComponent(context.getPackageManager().
                    getLaunchIntentForPackage(context.getPackageName()).getComponent());
            intent.putExtra("from", "notify");
            PendingIntent pending = android.os.Build.VERSION.SDK_INT >= 31 ?
                    PendingIntent.getActivity(context, 11452, intent, 201326592)
                    : PendingIntent.getActivity(context, 11452, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(context, "Default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setCustomContentView(remoteViews)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContentIntent(pending)
                    .setDefaults(1)
                    .setPriority(-2)
                    .build();
            notificationManager.notify(32575506, notification);
        }catch (Exception e){}
    }

    public void updateProgress(int coins, float pointViewX) {}
}
