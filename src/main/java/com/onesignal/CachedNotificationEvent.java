package com.onesignal;

import android.content.Context;
import android.text.TextUtils;

import com.callevex.base.sdk.onesignal.OSAdditionalData;

import org.json.JSONObject;

/**
 * Turns a cached notification back into a received event, the way OneSignal's notification worker
 * does for a push that has just arrived. It sits in package com.onesignal because the
 * OSNotification, OSNotificationController and OSNotificationReceivedEvent constructors it needs
 * are package-private.
 */
public class CachedNotificationEvent {

    /**
     * Builds the payload from the notification's raw payload, with the notification's current
     * additional data (scene_record included) and, where the additional data has them, its title
     * and body. The result holds the event, or null and the reason when nothing can be shown.
     */
    public static Result fromCache(Context context, OSNotification notification, OSAdditionalData additionalData) {
        if (context == null || notification == null) {
            return new Result(null, "no context or notification");
        }
        String rawPayload = notification.getRawPayload();
        if (TextUtils.isEmpty(rawPayload)) {
            return new Result(null, "no raw payload");
        }
        JSONObject payload;
        try {
            payload = new JSONObject(rawPayload);
            JSONObject custom = NotificationBundleProcessor.getCustomJSONObject(payload);
            if (notification.getAdditionalData() != null) {
                custom.put("a", notification.getAdditionalData());
            }
            payload.put("custom", custom.toString());
            if (additionalData != null && !TextUtils.isEmpty(additionalData.getTitle())) {
                payload.put("title", additionalData.getTitle());
            }
            if (additionalData != null && !TextUtils.isEmpty(additionalData.getBody())) {
                payload.put("alert", additionalData.getBody());
            }
        } catch (Exception e) {
            return new Result(null, "invalid payload: " + e.getMessage());
        }

        // OneSignal only displays a notification that has a body.
        if (TextUtils.isEmpty(payload.optString("alert"))) {
            return new Result(null, "no body");
        }

        // Android id 0 lets OneSignal pick one; the service extension applies the ids of the
        // additional data and the scene record. Same controller arguments as the notification
        // worker: not restoring, from background logic, and the time in seconds.
        OSNotification received = new OSNotification(null, payload, 0);
        OSNotificationController controller = new OSNotificationController(context, received, payload,
                false, true, System.currentTimeMillis() / 1000L);
        return new Result(new OSNotificationReceivedEvent(controller, received), "");
    }

    /**
     * Outcome of {@link CachedNotificationEvent#fromCache}: getEvent() is the event, or null when
     * skipped, and getMessage() the reason.
     */
    public static class Result {
        public final OSNotificationReceivedEvent event;
        public final String message;

        public Result(OSNotificationReceivedEvent event, String message) {
            this.event = event;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public OSNotificationReceivedEvent getEvent() {
            return event;
        }
    }
}
