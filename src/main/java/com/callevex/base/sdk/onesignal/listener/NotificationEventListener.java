package com.callevex.base.sdk.onesignal.listener;

import com.onesignal.m1;

public interface NotificationEventListener {

    boolean isNotificationAllowed(m1 notification);

    void onSceneTriggered(String sceneId);

    void onNotificationReceived(m1 notification);

    void onNotificationDisplayed(m1 notification);

    void onNotificationCached(m1 notification);

    void onNotificationDropped(m1 notification);

    // reason 取值：no_cache、scene_limit、notification_config、custom_config、onesignal_local
    void onNotificationHandled(String sceneId, m1 notification, String reason, String message);

    /**
     * SceneHelper calls this when the result of b4.a carries an event, always with an empty
     * message.
     */
    void onNotificationSkipped(String sceneId, m1 notification, String message);
}
