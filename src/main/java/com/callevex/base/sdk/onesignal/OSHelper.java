/*
 * Wraps OneSignal setup and shared notification state in a process-wide singleton. init stores the
 * config, starts OneSignal with the app id and forwards opened notifications to the registered
 * listener. It also registers a broadcast receiver and fires the app_live scene trigger at once
 * and then on a timer. Other code reads the listener, config and scene limits held here, caches
 * message-style notifications on a pool thread, and can rebuild an OSNotification from stored JSON
 * by reflection.
 */
package com.callevex.base.sdk.onesignal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.onesignal.OneSignal;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.callevex.base.sdk.cache.CacheManager2;
import com.callevex.base.sdk.onesignal.listener.NotificationEventListener;
import com.callevex.base.sdk.onesignal.scene.SceneHelper;
import com.callevex.base.sdk.onesignal.scene.SceneLimit;
import com.callevex.base.sdk.onesignal.scene.ULBroadcastReceiver;
import com.callevex.base.sdk.util.Logger;
import com.callevex.base.sdk.util.threadpool.ThreadPool;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OSHelper {

    /**
     * When null, every notification passes isMeetCustomConfig and opened or received events are
     * not forwarded.
     */
    public NotificationEventListener listener;
    /**
     * Null until init accepts a config; getConfig substitutes a default in that case.
     */
    public InitConfig config;
    public Timer timer;
    public SceneLimit sceneLimit;

    public static OSHelper instance = new OSHelper();

    /**
     * Rebuilds OSNotification from stored JSON whose rawPayload field is a JSON string. The additionalData
     * object is applied separately through setAdditionalData.
     */
    public static OSNotification createNotification(JSONObject notificationJson) {
        OSNotification notification = null;
        // Returns null for null input, a missing or empty rawPayload, or payload text that does
        // not parse as a JSON object.
        if (notificationJson == null) return null;
        String rawPayload = notificationJson.optString("rawPayload");
        if (TextUtils.isEmpty(rawPayload)) return null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(rawPayload);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (jsonObject == null) return null;
        try {
            // OSNotification is built through its declared JSONObject constructor by reflection;
            // if that fails the method returns null.
            Constructor<OSNotification> constructor = OSNotification.class.getDeclaredConstructor(JSONObject.class);
            constructor.setAccessible(true);
            notification = constructor.newInstance(jsonObject);
            try {
                // Failure here is caught separately, so the notification is still returned, only
                // without its additional data.
                Method u = OSNotification.class.getDeclaredMethod("setAdditionalData", JSONObject.class);
                u.setAccessible(true);
                u.invoke(notification, notificationJson.optJSONObject("additionalData"));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return notification;
    }

    public static OSHelper getInstance() {
        return instance;
    }

    public static boolean isMeetCustomConfig(OSNotification notification) {
        NotificationEventListener listener = OSHelper.getInstance().getListener();
        if (listener != null) {
            boolean isNotificationAllowed = listener.isNotificationAllowed(notification);
            Logger.debug("OSHelper", "isMeetCustomConfig: " + isNotificationAllowed);
            return isNotificationAllowed;
        }
        return true;
    }

    public void cacheNotification(final Context context, final OSAdditionalData additionalData) {
        // Data with neither title nor body is never stored.
        if (!additionalData.hasContent()) {
            //如果既没有标题，也没有内容，不缓存
            return;
        }
        // Stamped before queuing, so the time reflects arrival rather than when the pool thread
        // runs.
        additionalData.setReceiveTime(System.currentTimeMillis());
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    // The application context is stored rather than the given one; a null context
                    // skips storage.
                    CacheManager2.getInstance().addMessage(context.getApplicationContext(), additionalData);
                }
            }
        });
    }

    public InitConfig getConfig() {
        // When init has stored no config, each call returns a new default (debug off, no app id)
        // that is not kept.
        return config == null ? new InitConfig() : config;
    }

    public NotificationEventListener getListener() {
        return listener;
    }

    public SceneLimit.LimitItem findSceneLimitItem(String scene) {
        if (sceneLimit != null) {
            for (SceneLimit.LimitItem item : sceneLimit.getItemList()) {
                // Returns the first item whose id equals scene; TextUtils.equals also treats two
                // nulls as equal.
                if (TextUtils.equals(item.getId(), scene)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void init(final Application application, InitConfig config) {
        Logger.debug("OSHelper", "init, config: " + config);
        // A null config or an empty app id leaves OneSignal uninitialized, the timer unstarted and
        // the stored config unchanged.
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.getAppId())) {
            return;
        }
        this.config = config;
        if (config.isDebugMode()) {
            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        }
        OneSignal.initWithContext(application);
        OneSignal.setAppId(config.getAppId());
        OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenedResult result) {
                try {
                    OSNotification item = result.getNotification();
                    Logger.debug("OSHelper", "notificationOpened, LauncherUrl: " + item.getLaunchURL());
                    Logger.debug("OSHelper", "notificationOpened, Message: " + item.getAdditionalData());
                    if (getListener() != null) {
                        // Opened notifications go to the listener's onNotificationCached;
                        // exceptions are caught so they do not reach OneSignal.
                        getListener().onNotificationCached(item);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        ULBroadcastReceiver.register(application);
        timer = new Timer();
        // A delay of 0 runs the trigger immediately, then every 20 * 60 * 1000 = 1,200,000 ms on
        // the timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SceneHelper.triggerScene(application, "app_live");
            }
        }, 0, 20 * 60 * 1000/*20分钟*/);
    }

    public boolean isDebugMode() {
        return config != null && config.isDebugMode();
    }

    public void setListener(NotificationEventListener listener) {
        this.listener = listener;
    }

    public void setSceneLimit(SceneLimit limit) {
        sceneLimit = limit;
        Logger.debug("OSHelper", "setSceneLimit: " + sceneLimit);
    }

    public void setExternalUserId(String externalUserId) {
        // Null or empty ids are not sent to OneSignal.
        if (!TextUtils.isEmpty(externalUserId)) {
            Logger.debug("OSHelper", "setExternalUserId: " + externalUserId);
            OneSignal.setExternalUserId(externalUserId);
        }
    }

    public static class InitConfig{
        public boolean mDebugMode;
        public String mAppId;

        public String getAppId() {
            return mAppId;
        }

        public boolean isDebugMode() {
            return mDebugMode;
        }

        public void setAppId(String appId) {
            mAppId = appId;
        }

        public void setDebugMode(boolean debugMode) {
            mDebugMode = debugMode;
        }

        @Override
        public String toString() {
            return "InitConfig{" +
                    "mAppId='" + mAppId + '\'' +
                    ", mDebugMode=" + mDebugMode +
                    '}';
        }
    }
}
