package com.callevex.base.sdk.onesignal.listener;

import com.onesignal.OSNotification;

public interface NotificationEventListener {

    boolean isNotificationAllowed(OSNotification notification);

    void onSceneTriggered(String sceneId);

    void onNotificationReceived(OSNotification notification);

    void onNotificationDisplayed(OSNotification notification);

    void onNotificationCached(OSNotification notification);

    void onNotificationDropped(OSNotification notification);

    // reason 取值：no_cache、scene_limit、notification_config、custom_config、onesignal_local
    void onNotificationHandled(String sceneId, OSNotification notification, String reason, String message);

    /**
     * SceneHelper calls this when the result of CachedNotificationEvent.fromCache carries an event,
     * always with an empty message.
     */
    void onNotificationSkipped(String sceneId, OSNotification notification, String message);
}
