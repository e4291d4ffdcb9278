package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

/**
 * A push as OneSignal's notification worker hands it on (its server and FCM can't be had here):
 * the FCM payload made an OSNotification, its controller and received event, passed to the
 * service extension that OneSignal set up from the manifest.
 */
public final class Push {

    /** The FCM payload OneSignal sends: title, alert and custom {i: id, a: additional data}. */
    public static JSONObject payload(String title, String body, JSONObject additionalData) throws Exception {
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString()).put("a", additionalData);
        return new JSONObject().put("title", title).put("alert", body).put("custom", custom.toString());
    }

    /** The notification OneSignal makes of a payload. */
    public static OSNotification notification(JSONObject payload) {
        return new OSNotification(null, payload, 0);
    }

    public static void receive(Context context, JSONObject payload) {
        OSNotification notification = new OSNotification(null, payload, 0);
        OSNotificationController controller = new OSNotificationController(context, notification, payload,
                false, true, System.currentTimeMillis() / 1000L);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(controller, notification);
        OneSignal.remoteNotificationReceivedHandler.remoteNotificationReceived(context, event);
    }

    /**
     * The user opens a shown notification: its payload as OneSignal keeps it in the notification's
     * open intent, handed to the app's opened handler (OneSignal itself queues opens until its
     * server's parameters arrive).
     */
    public static void open(android.app.Notification shown) throws Exception {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        JSONObject payload = new JSONObject(intent.getStringExtra("onesignalData"));
        OSNotification notification = new OSNotification(null, payload, intent.getIntExtra("androidNotificationId", 0));
        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(notification,
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
    }
}
