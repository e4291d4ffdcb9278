/*
 * Intercepts each remote notification before OneSignal shows it and decides its fate from the
 * parsed additional data. Without parsable data the notification is suppressed. Without a scene
 * record it is also suppressed, may be cached by SceneHelper under its scene config, and is stored
 * as a message when flagged. With a scene record it is shown as a mutable copy with an adjusted
 * notification id and, in debug mode, title. The app_live trigger follows whenever data parsed.
 */
package com.callevex.base.sdk.onesignal;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.callevex.base.sdk.onesignal.listener.NotificationEventListener;
import com.callevex.base.sdk.onesignal.scene.SceneConfig;
import com.callevex.base.sdk.onesignal.scene.SceneHelper;
import com.callevex.base.sdk.onesignal.scene.SceneRecord;
import com.callevex.base.sdk.util.Logger;

import java.lang.reflect.Field;

public class OSNotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * Completes the event with the modified copy so OneSignal displays it.
     */
    public final void sendSceneNotification(Context context, OSNotificationReceivedEvent receivedEvent, OSNotification notification, OSAdditionalData additionalData, SceneRecord sceneRecord) {
        OSMutableNotification builder = notification.mutableCopy();
        // Ids apply in order, so a nonzero record id wins: data 5 and record 7 give 7, data 5 and
        // record 0 give 5, and zero in both keeps OneSignal's own id.
        if (additionalData != null && additionalData.getAndroidNotificationId() != 0) {
            builder.setAndroidNotificationId(additionalData.getAndroidNotificationId());
        }
        if (sceneRecord != null) {
            Logger.debug("OSNotificationServiceExtension", "OSSceneRecord: " + sceneRecord);
            if (sceneRecord.getAndroidNotificationId() != 0) {
                builder.setAndroidNotificationId(sceneRecord.getAndroidNotificationId());
            }
            boolean isDebugMode = OSHelper.getInstance().getConfig().isDebugMode();
            // Debug mode only: builder.getTitle() is prefixed with the record's today count, e.g. "[Scene
            // 3] " followed by that text.
            if (isDebugMode) {
                builder.setExtender(new NotificationCompat.Extender() {
                    @Override
                    public NotificationCompat.Builder extend(NotificationCompat.Builder notificationBuilder) {
                        notificationBuilder.setContentTitle("[Scene " + sceneRecord.getTodayCount() + "] " + builder.getTitle());
                        return notificationBuilder;
                    }
                });
            }
        }
        receivedEvent.complete(builder);
    }

    @Override
    public void remoteNotificationReceived(final Context context, OSNotificationReceivedEvent receivedEvent) {
        boolean isDebugMode = OSHelper.getInstance().isDebugMode();
        // The private controller field is read by reflection only for logging; a missing or
        // inaccessible field is rethrown as RuntimeException.
        if (isDebugMode) {
            Logger.debug("OSNotificationServiceExtension", "===== receivedEvent: " + receivedEvent);
            try {
                Field field = OSNotificationReceivedEvent.class.getDeclaredField("controller");
                field.setAccessible(true);
                Object o = field.get(receivedEvent);
                Logger.debug("OSNotificationServiceExtension", "controller: " + ((OSNotificationController)o));
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        OSNotification notification = receivedEvent.getNotification();
        Logger.debug("OSNotificationServiceExtension", "===== remoteNotificationReceived: " + notification.toJSONObject());
        Logger.debug("OSNotificationServiceExtension", "AdditionalData: " + notification.getAdditionalData());
        final OSAdditionalData additionalData = OSAdditionalData.fromNotification(notification);
        SceneConfig sceneConfig = additionalData != null ? additionalData.getSceneConfig() : null;
        Logger.debug("OSNotificationServiceExtension", "sceneConfig: " + sceneConfig);
        SceneRecord sceneRecord = additionalData != null ? additionalData.getSceneRecord() : null;
        Logger.debug("OSNotificationServiceExtension", "sceneRecord: " + sceneRecord);
        NotificationEventListener execute = OSHelper.getInstance().getListener();
        if (execute != null) {
            // Every received notification is reported as displayed before any branch runs,
            // including ones then suppressed.
            execute.onNotificationDisplayed(notification);
        }
        if (additionalData == null) {
            // Completing with null tells OneSignal not to display it; returning here also skips
            // the scene trigger below.
            receivedEvent.complete(null);
            return;
        } else if (sceneRecord == null) {
            Logger.debug("OSNotificationServiceExtension", "Directly Notification");
            // The dropped callback fires only when a scene config exists and
            // SceneHelper.cacheNotification returns true; either way this notification is not
            // shown.
            if (sceneConfig != null && SceneHelper.cacheNotification(context, notification, additionalData, sceneConfig)) {
                if (execute != null) {
                    execute.onNotificationDropped(notification);
                }
            }
            receivedEvent.complete(null);
            if (additionalData.isAsMsg()) {
                Logger.debug("OSNotificationServiceExtension", "cache AsMsg");
                // Storage runs after completion on a pool thread, and only for data with a title
                // or body.
                OSHelper.getInstance().cacheNotification(context, additionalData);
            }
        } else {
            Logger.debug("OSNotificationServiceExtension", "Scene Notification: Directly Send Notification");
            if (execute != null) {
                execute.onNotificationReceived(notification);
            }
            // sendSceneNotification completes the event itself, so no other complete call follows
            // in this branch.
            sendSceneNotification(context, receivedEvent, notification, additionalData, sceneRecord);
        }
        String triggerPoint = "app_live";
        SceneHelper.triggerScene(context, triggerPoint);
    }
}
