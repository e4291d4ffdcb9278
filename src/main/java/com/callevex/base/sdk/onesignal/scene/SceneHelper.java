/*
 * Stores notifications that wait for an in-app scene and decides, when a scene is triggered, which
 * stored notification (if any) to deliver. triggerScene informs the listener, then posts
 * checkAndTriggerNotifications onto the handler under the class lock, which is the same lock that
 * static synchronized cacheNotification holds. The check loads the persisted list, prunes expired
 * entries, sorts by priority and runs three gates in order: the per-scene limit, the
 * notification's own SceneConfig, then custom config. Each rejection is reported to the listener
 * with its reason. The first notification whose generated event is non-null gets its counts
 * updated and is posted for delayed delivery, which ends the check. Cached entries are keyed by
 * SceneConfig id, and per-notification counts travel inside their "scene_record" JSON.
 */
package com.callevex.base.sdk.onesignal.scene;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.CachedNotificationEvent;
import com.onesignal.OSNotification;
import com.callevex.base.sdk.cache.CacheManager2;
import com.callevex.base.sdk.onesignal.OSAdditionalData;
import com.callevex.base.sdk.onesignal.OSHelper;
import com.callevex.base.sdk.onesignal.OSNotificationServiceExtension;
import com.callevex.base.sdk.onesignal.listener.NotificationEventListener;
import com.callevex.base.sdk.util.Logger;
import com.callevex.base.sdk.util.handler.HandlerProvider;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneHelper {
    /**
     * Shared by every scene id; it starts at 0, so the first trigger passes. It is set before any
     * gate runs, so a trigger that sends nothing still blocks the next 10 seconds.
     */
    public static long lastTriggerTime;


    /**
     * The listener hears onSceneTriggered even when the check is later skipped by the 10-second
     * throttle.
     */
    public static void triggerScene(Context context, String sceneId) {
        Logger.debug("OSSceneHelper", "triggerScene, sceneId: " + sceneId);
        // 事件通知且执行
        NotificationEventListener listener = OSHelper.getInstance().getListener();
        if (listener != null) {
            listener.onSceneTriggered(sceneId);
        }

        HandlerProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Locking on SceneHelper.class serializes the check with cacheNotification, so the
                // stored list is not rewritten by both at once.
                synchronized (SceneHelper.class) {
                    checkCachedNotifications(context, sceneId);
                }
            }
        });
    }

    public static void checkCachedNotifications(Context context, String sceneId) {
        checkAndTriggerNotifications(context, sceneId);
    }

    /**
     * Always returns true. At most one entry per SceneConfig id is kept: a new notification
     * replaces the old one and inherits its scene_record, so trigger counts carry over. Otherwise
     * it gets a fresh record. If the JSON put fails, the error is printed and the notification is
     * still cached, without a record.
     */
    public static synchronized boolean cacheNotification(Context context, OSNotification notification, OSAdditionalData data, SceneConfig sceneConfig) {
        Logger.debug("OSSceneHelper", "===== cacheNotification: " + data);

        // 获取缓存
        ArrayList<OSNotification> cache = getCachedNotifications(context);

        Logger.debug("OSSceneHelper", "origin cache size: " + cache.size());
        // 检查是否存在相同配置项的通知
        OSNotification notificationWithSameConfig = null;
        for (OSNotification n : cache) {
            if (isSameConfig(sceneConfig, n)) {
                notificationWithSameConfig = n;
                break;
            }
        }

        if (notificationWithSameConfig != null) {
            // 存在相同配置项的通知，更新缓存
            Logger.warn("OSSceneHelper", "hasSameConfig, update cache: " + notificationWithSameConfig.getAdditionalData());
            // The old entry is removed before the new one is appended, so the list keeps one entry
            // per config id.
            cache.remove(notificationWithSameConfig);

            try {
                OSAdditionalData oldData = OSAdditionalData.fromNotification(notificationWithSameConfig);
                // Goes through Gson and back to JSONObject so the record is stored as nested JSON,
                // not as a string.
                JSONObject sceneRecord = new JSONObject(new Gson().toJson(oldData.getSceneRecord()));
                notification.getAdditionalData().put("scene_record", sceneRecord);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } else {
            // 不存在相同配置项的通知，新增缓存
            SceneRecord sceneRecord = createSceneRecord(notification, data);
            Logger.debug("OSSceneHelper", "create SceneRecord: " + sceneRecord);

            try {
                JSONObject sceneRecordJson = new JSONObject(new Gson().toJson(sceneRecord));
                notification.getAdditionalData().put("scene_record", sceneRecordJson);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        // The new entry always goes to the end; sortByPriority later decides check order, and
        // equal priorities keep this stored order.
        cache.add(notification);

        Logger.debug("OSSceneHelper", "new cache size: " + cache.size());
        Logger.debug("OSSceneHelper", "cache Notification" + notification.getAdditionalData());
        // The whole list is rewritten on every call.
        CacheManager2.getInstance().updateOSSceneNotification(context, cache);
        return true;
    }

    /**
     * Called after an entry passes all gates. It bumps the record's counts, stamps the scene id
     * and writes the record back into the notification, so the persisted copy carries the new
     * counts. It then swaps the entry with the same config id in a freshly loaded list, or appends
     * it.
     */
    public static void updateNotificationCache(Context context, String sceneId, OSNotification notification, OSAdditionalData data) {
        Logger.debug("OSSceneHelper", "===== updateNotificationCache: " + data);
        SceneConfig sceneConfig = data.getSceneConfig();

        // 获取通知的 SceneRecord 并更新它
        SceneRecord record = data.getSceneRecord();
        assert record != null;
        // Counts are bumped before CachedNotificationEvent.fromCache runs, so they grow even when
        // that call yields no event.
        record.recordTrigger();
        record.setSceneId(sceneId);
        Logger.debug("OSSceneHelper", "updated record: " + record);

        // 重新设置 SceneRecord
        try {
            JSONObject sceneRecord = new JSONObject(new Gson().toJson(record));
            notification.getAdditionalData().put("scene_record", sceneRecord);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // 获取缓存
        ArrayList<OSNotification> cache = getCachedNotifications(context);
        Logger.debug("OSSceneHelper", "origin cache size: " + cache.size());

        // 替换旧的通知或添加新的通知到缓存中
        OSNotification oldNotification = null;
        // The list here is a separate copy from the one checkAndTriggerNotifications is looping
        // over, so replacing entries does not disturb that loop.
        for (OSNotification n : cache) {
            if (isSameConfig(sceneConfig, n)) {
                oldNotification = n;
                Logger.debug("OSSceneHelper", "find old Notification: " + n.getAdditionalData());
                break;
            }
        }

        if (oldNotification != null) {
            Logger.debug("OSSceneHelper", "remove old Notification");
            cache.remove(oldNotification);
        }
        cache.add(notification);

        Logger.debug("OSSceneHelper", "new cache size: " + cache.size());
        CacheManager2.getInstance().updateOSSceneNotification(context, cache);
    }

    // 判断缓存是否需要删除
    public static boolean needDeleteCache(OSNotification notification, OSAdditionalData data) {
        // An entry goes when it has no SceneConfig, or when its ValidPeriod exists but
        // isNotExpired is false (the end has passed or is unset). An entry with no ValidPeriod is
        // kept.
        Logger.debug("OSSceneHelper", "===== needDeleteCache");
        SceneConfig sceneConfig = data.getSceneConfig();
        if (sceneConfig == null) {
            Logger.warn("OSSceneHelper", "sceneConfig is null, delete cache");
            return true;
        }

        SceneConfig.ValidPeriod validPeriod = sceneConfig.getValidPeriod();
        if (validPeriod != null && !validPeriod.isNotExpired()) {
            Logger.warn("OSSceneHelper", "validPeriod is inValid, delete cache");
            return true;
        }

        return false;
    }

    // 处理失效的缓存
    public static void deleteInvalidCache(ArrayList<OSNotification> cache) {
        // Removals are collected first and applied with removeAll after the loop, so the list is
        // not changed while it is being iterated. Entries whose additional data cannot be parsed
        // are removed too.
        ArrayList<OSNotification> deleteList = new ArrayList<>();
        // 遍历缓存中的通知
        if (cache != null) {
            for (OSNotification notification : cache) {
                OSAdditionalData data = OSAdditionalData.fromNotification(notification);
                if (data == null) {
                    deleteList.add(notification);
                    continue;
                }
                if (needDeleteCache(notification, data)) {
                    deleteList.add(notification);
                }
            }
            cache.removeAll(deleteList);
        }
        Logger.debug("OSSceneHelper", "deleteCache, deleteList size: " + deleteList.size());
    }

    /**
     * Never returns null: a missing or empty stored string, an empty array or a parse failure of
     * the whole array all give an empty list. Each call builds a new list.
     */
    public static ArrayList<OSNotification> getCachedNotifications(Context context) {
        try {
            String cache = CacheManager2.getInstance().getOneSignalSceneNotify(context);
            if (TextUtils.isEmpty(cache)) {
                return new ArrayList<>();
            }

            JSONArray jsonArray = new JSONArray(cache);
            if (jsonArray.length() > 0) {
                ArrayList<OSNotification> cachedNotifications = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Each entry is parsed in its own try, so one bad element is skipped
                        // without losing the rest.
                        JSONObject notificationObject = jsonArray.optJSONObject(i);

                        OSNotification notification = OSHelper.createNotification(notificationObject);
                        if (notification != null) {
                            cachedNotifications.add(notification);
                        }

                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
                return cachedNotifications;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Matches on SceneConfig id only. A stored entry without parsable data or without a config
     * never matches.
     */
    public static boolean isSameConfig(SceneConfig config, OSNotification notification) {
        OSAdditionalData oldData = OSAdditionalData.fromNotification(notification);
        if (oldData != null) {
            SceneConfig oldConfig = oldData.getSceneConfig();
            return oldConfig != null && oldConfig.getId() == config.getId();
        }
        return false;
    }

    /**
     * Prefers the id carried in the additional data. An id of 0 means unset, so it falls back to
     * the notification's own Android id.
     */
    public static SceneRecord createSceneRecord(OSNotification notification, OSAdditionalData data) {
        // 获取 Android 通知 ID
        int androidNotificationId = data.getAndroidNotificationId();
        if (androidNotificationId == 0) {
            androidNotificationId = notification.getAndroidNotificationId();
        }
        SceneRecord record = new SceneRecord(androidNotificationId);
        return record;
    }

    /**
     * Runs at most one delivery per call. Entries that fail a gate, or pass every gate but yield
     * no event, are skipped and the loop moves on to the next one.
     */
    public static void checkAndTriggerNotifications(Context context, String sceneId) {
        // 10 秒内不重复触发
        if (System.currentTimeMillis() - lastTriggerTime <= 10000L) {
            Logger.warn("OSSceneHelper", "don't trigger again in 10s");
            return;
        }
        lastTriggerTime = System.currentTimeMillis();

        NotificationEventListener listener = OSHelper.getInstance().getListener();

        // 获取本地缓存
        ArrayList<OSNotification> cache = getCachedNotifications(context);

        int count = cache.size();
        Logger.debug("OSSceneHelper", "cached Notification size: " + count);

        // 需要删除的通知缓存
        deleteInvalidCache(cache);

        Logger.debug("OSSceneHelper", "new cached Notification size: " + cache.size());
        // Storage is rewritten only when pruning changed the size, so unchanged caches are not
        // written back.
        if (count != cache.size()) {
            CacheManager2.getInstance().updateOSSceneNotification(context, cache);
        }

        // 缓存为空
        if (cache.isEmpty()) {
            // Reported as "no_cache" with a null notification and an empty message.
            Logger.warn("OSSceneHelper", "getCachedNotification, no cache");
            if (listener != null) {
                listener.onNotificationHandled(sceneId, null, "no_cache", "");
            }
            return;
        }

        // Sorting happens after pruning, so only live entries are ordered.
        sortByPriority(cache);

        // 遍历缓存中的通知
        boolean hasOSNotification = false;
        // Gate order matters: the scene limit is checked first, so a scene still in its cool-down
        // reports "scene_limit" even if the notification's own config would also fail.
        for (OSNotification notification : cache) {
            Logger.debug("OSSceneHelper", "===== Start check notification: " + notification);

            OSAdditionalData additionalData = OSAdditionalData.fromNotification(notification);
            if (additionalData == null) {
                continue;
            }

            // 满足场景限制
            DealResult dealResult = isMeetSceneLimit(context, additionalData, sceneId);
            if (!dealResult.isSuccess()) {
                Logger.warn("OSSceneHelper", "dealResult: " + dealResult);
                if (listener != null) {
                    listener.onNotificationHandled(sceneId, notification, "scene_limit", dealResult.getMessage());
                }
                continue;
            }

            // 满足发送条件
            dealResult = isMeetNotificationConfig(context, notification, additionalData, sceneId);
            if (!dealResult.isSuccess()) {
                Logger.warn("OSSceneHelper", "dealResult: " + dealResult);
                if (listener != null) {
                    listener.onNotificationHandled(sceneId, notification, "notification_config", dealResult.getMessage());
                }
                continue;
            }

            // 满足用户条件
            dealResult = isMeetCustomConfig(notification);
            if (!dealResult.isSuccess()) {
                Logger.warn("OSSceneHelper", "dealResult: " + dealResult);
                if (listener != null) {
                    listener.onNotificationHandled(sceneId, notification, "custom_config", dealResult.getMessage());
                }

                continue;
            }
            Logger.debug("OSSceneHelper", "dealResult: " + dealResult);
            // Counts and the stored entry are updated before the event is built.
            updateNotificationCache(context, sceneId, notification, additionalData);

            // 生成 OneSignal 通知事件
            CachedNotificationEvent.Result result = CachedNotificationEvent.fromCache(context, notification, additionalData);
            // A non-null event means the notification will be delivered here; the listener gets
            // onNotificationSkipped for it. A null event is reported as "onesignal_local" with the
            // result's message.
            OSNotificationReceivedEvent event = result.getEvent();

            if (listener != null) {
                if (event != null) {
                    listener.onNotificationSkipped(sceneId, notification, "");
                } else {
                    listener.onNotificationHandled(sceneId, notification, "onesignal_local", result.getMessage());
                }
            }
            if (event != null) {
                hasOSNotification = true;
                // OneSignal 通知
                SceneLimit.LimitItem limitItem = OSHelper.getInstance().findSceneLimitItem(sceneId);
                // A scene with no limit item is delivered with no delay.
                long delayMs = limitItem != null ? limitItem.getDelayMillis() : 0;
                Logger.debug("OSSceneHelper", "sendLocalNotification, delay " + delayMs + "ms");

                // The per-scene record is bumped now, when delivery is scheduled, not when the
                // delayed runnable runs.
                updateSceneLimitRecord(context, sceneId);
                // Delivery goes through OSNotificationServiceExtension on the handler after
                // delayMs. Context and event are captured by the runnable, which requires them to
                // be effectively final.
                HandlerProvider.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OSNotificationServiceExtension notificationServiceExtension = new OSNotificationServiceExtension();
                        notificationServiceExtension.remoteNotificationReceived(context, event);
                    }
                }, delayMs);
            }

            Logger.debug("OSSceneHelper", "===== End check");
            if (hasOSNotification) {
                break;
            }

        }
    }


    /**
     * Orders by the "priority" key, highest first; a missing key or a null notification counts as
     * 0. Example: priorities 5, none and 10 become 10, 5, then none. ArrayList.sort is stable, so
     * ties keep their stored order.
     */
    public static void sortByPriority(ArrayList<OSNotification> notifications) {
        notifications.sort(new Comparator<OSNotification>() {
            public final int priorityOf(OSNotification n) {
                if (n != null) {
                    JSONObject ad = n.getAdditionalData();
                    if (ad != null) {
                        return ad.optInt("priority");
                    }
                }
                return 0;
            }

            @Override
            public int compare(OSNotification o1, OSNotification o2) {
                return -Integer.compare(priorityOf(o1), priorityOf(o2));
            }
        });
    }

    /**
     * Find-or-create on the stored per-scene list. A missing list or missing entry is created,
     * then the whole list is saved back with the incremented count and the new last time.
     */
    public static void updateSceneLimitRecord(Context context, String sceneId) {
        ArrayList<SceneLimitRecord> recordList = CacheManager2.getInstance().getSceneLimitRecord(context);
        SceneLimitRecord sceneLimitRecord = null;
        if (recordList != null) {
            sceneLimitRecord = findSceneLimitRecord(context, recordList, sceneId);
        } else {
            Logger.debug("OSSceneHelper", "no recordList, create list");
            recordList = new ArrayList<>();
        }

        if (sceneLimitRecord == null) {
            Logger.debug("OSSceneHelper", "no sceneLimitRecord, create record");
            sceneLimitRecord = new SceneLimitRecord(sceneId);
            recordList.add(sceneLimitRecord);
        }
        sceneLimitRecord.recordTrigger();
        Logger.debug("OSSceneHelper", "updateSceneLimitRecord: " + sceneLimitRecord);

        CacheManager2.getInstance().setSceneLimitRecord(context, recordList);
    }

    /**
     * Both the scene's limit item and a stored record must exist for any check to run; a scene
     * that has never fired passes. The interval check comes before the count check. Example: with
     * a 30-minute interval and a last time 10 minutes ago, this returns the interval message. With
     * max_count 0, every trigger after the first is blocked.
     */
    public static DealResult isMeetSceneLimit(Context context, OSAdditionalData additionalData, String sceneId) {
        Logger.debug("OSSceneHelper", "isMeetSceneLimit: " + additionalData);
        SceneRecord sceneRecord = additionalData.getSceneRecord();
        assert sceneRecord != null;
        Logger.debug("OSSceneHelper", "record: " + sceneRecord);

        ArrayList<SceneLimitRecord> recordList = CacheManager2.getInstance().getSceneLimitRecord(context);
        SceneLimitRecord sceneLimitRecord = findSceneLimitRecord(context, recordList, sceneId);
        SceneLimit.LimitItem sceneLimitItem = OSHelper.getInstance().findSceneLimitItem(sceneId);
        Logger.debug("OSSceneHelper", "sceneLimitItem: " + sceneLimitItem);
        Logger.debug("OSSceneHelper", "limitRecord: " + sceneLimitRecord);


        if (sceneLimitItem != null && sceneLimitRecord != null) {
            // 检查 interval
            long currentTime = System.currentTimeMillis();
            if (currentTime - sceneLimitRecord.getLastTime() < sceneLimitItem.getIntervalMillis()) {
                // Interval not passed
                return new DealResult().setMessage("don't meet SceneLimit Interval");
            }

            // 检查 maxCount
            int todayCount = sceneLimitRecord.getTodayCount();
            if (todayCount >= sceneLimitItem.getMaxCount()) {
                // Max count reached
                return new DealResult().setMessage("don't meet SceneLimit MaxCount");
            }
        }

        return new DealResult().setSuccess(true);
    }

    /**
     * The checks run in a fixed order and the first failure's message is returned: the dated
     * ValidPeriod (only if present), the config's daily window, today's count against max_count,
     * the interval since the record's last trigger, a matching SceneItem, then that item's window.
     * A max_count of 0 always fails, because todayCount is at least 0.
     */
    public static DealResult isMeetNotificationConfig(Context context, OSNotification notification, OSAdditionalData additionalData, String sceneId) {
        Logger.debug("OSSceneHelper", "isMeetNotificationConfig: " + additionalData);
        SceneRecord sceneRecord = additionalData.getSceneRecord();
        assert sceneRecord != null;
        Logger.debug("OSSceneHelper", "record: " + sceneRecord);

        SceneConfig sceneConfig = additionalData.getSceneConfig();
        assert sceneConfig != null;
        Logger.debug("OSSceneHelper", "sceneConfig: " + sceneConfig);

        // 检查 validPeriod
        SceneConfig.ValidPeriod validPeriod = sceneConfig.getValidPeriod();
        if (validPeriod != null) {
            if (!validPeriod.isActive()) {
                Logger.warn("OSSceneHelper", "don't in Period Time");
                return new DealResult().setMessage("don't in Period Time");
            }
        }

        // 判断时间是否有效
        if (!sceneConfig.isInValidTime()) {
            return new DealResult().setMessage("don't meet start&end Time");
        }

        // 检查 maxCount
        int todayCount = sceneRecord.getTodayCount();
        // todayCount uses the record's loaded validPeriod slices when present, otherwise the
        // calendar day; see SceneRecord.getTodayCount.
        if (todayCount >= sceneConfig.getMaxCount()) {
            return new DealResult().setMessage("has reach Today MaxCount");
        }

        // 检查 interval
        long currentTime = System.currentTimeMillis();
        if (currentTime - sceneRecord.getLastTime() < sceneConfig.getIntervalMillis()) {
            return new DealResult().setMessage("don't pass Scene Interval");
        }

        // 检查 scene
        SceneConfig.SceneItem sceneItem = sceneConfig.findScene(sceneId);
        if (sceneItem == null) {
            return new DealResult().setMessage("Scene is not match");
        }

        if (!sceneItem.isInTimeRange()) {
            return new DealResult().setMessage("don't meet Scene start&end Time");
        }


        return new DealResult().setSuccess(true);
    }

    /**
     * Wraps the OSHelper check so it fits the same DealResult reporting as the other gates.
     */
    public static DealResult isMeetCustomConfig(OSNotification notification) {
        // 检查 customConfig
        if (!OSHelper.isMeetCustomConfig(notification)) {
            return new DealResult().setMessage("don't meet Custom Config");
        }

        return new DealResult().setSuccess(true);
    }


    // 按场景 ID 查找对应的 SceneLimitRecord
    public static SceneLimitRecord findSceneLimitRecord(Context context, ArrayList<SceneLimitRecord> sceneLimitRecordList, String sceneId) {
        // Linear search where the first match wins; a null list returns null.
        if (sceneLimitRecordList != null) {
            for (SceneLimitRecord record : sceneLimitRecordList) {
                if (TextUtils.equals(record.getSceneId(), sceneId)) {
                    return record;
                }
            }
        }
        return null;
    }


    /**
     * A new result is a failure with a null message until setSuccess(true) is called; the failure
     * branches only set a message.
     */
    public static class DealResult {
        public boolean success;
        public String message;

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }

        public DealResult setMessage(String message) {
            this.message = message;
            return this;
        }

        public DealResult setSuccess(boolean result) {
            this.success = result;
            return this;
        }

        @Override
        public String toString() {
            return "DealResult{" +
                    "mSuccess=" + success +
                    ", mMessage='" + message + '\'' +
                    '}';
        }
    }

}
