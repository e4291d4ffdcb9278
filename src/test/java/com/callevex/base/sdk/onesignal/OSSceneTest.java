package com.callevex.base.sdk.onesignal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.callevex.base.sdk.onesignal.scene.SceneHelper;
import com.onesignal.OSNotification;
import com.onesignal.Push;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Scene pushes as the app sets OneSignal up (its scene limit from Remote Config: app_live at
 * most twice a day): cached on receipt, shown on scene triggers (the user unlocking the device)
 * one at a time by priority within their own and the scene's limits.
 */
@RunWith(RobolectricTestRunner.class)
public class OSSceneTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    final AppHost host = new AppHost();
    final Context app = RuntimeEnvironment.getApplication();

    static JSONObject push(int type, int configId, int priority, int maxCount, String sceneId) throws Exception {
        JSONObject scene = new JSONObject().put("id", configId).put("max_count", maxCount)
                .put("scene", new JSONArray().put(new JSONObject().put("id", sceneId)));
        return new JSONObject().put("type", type).put("priority", priority).put("scene_config", scene.toString());
    }

    /** Received while a trigger has just run: cached only. */
    void receive(String title, JSONObject data) throws Exception {
        SceneHelper.lastTriggerTime = System.currentTimeMillis();
        Push.receive(app, Push.payload(title, "Open the app", data));
        host.idle(1);
    }

    /** The user unlocks the device, 10 s or more after the last trigger: the titles shown then. */
    List<String> unlock(int expected) {
        SceneHelper.lastTriggerTime = 0;
        return trigger(expected);
    }

    List<String> trigger(int expected) {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        for (int i = 0; i < 8 && shown().size() != expected; i++) {
            host.idle(1);
        }
        host.idle(1);
        return shown();
    }

    /** The titles of the notifications OneSignal shows, in alphabetical order. */
    List<String> shown() {
        List<String> titles = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("fcm_fallback_notification_channel".equals(n.getChannelId())) {
                titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
        }
        Collections.sort(titles);
        return titles;
    }

    int todayCount(int configId) {
        for (OSNotification n : SceneHelper.getCachedNotifications(app)) {
            OSAdditionalData data = OSAdditionalData.fromNotification(n);
            if (data.getSceneConfig().getId() == configId) {
                return data.getSceneRecord().getTodayCount();
            }
        }
        return -1;
    }

    @Test
    public void scenePushesShowByPriorityWithinTheirLimits() throws Exception {
        // the app never shows a keep-alive push nor a type it doesn't know
        receive("Pull live", push(16, 4, 9, 5, "app_live"));
        receive("Unknown", push(30, 5, 8, 5, "app_live"));
        receive("Low", push(3, 1, 1, 2, "app_live"));
        receive("High", push(3, 2, 5, 1, "app_live"));
        receive("Elsewhere", push(3, 3, 9, 5, "unlock_screen"));
        assertEquals(5, SceneHelper.getCachedNotifications(app).size());

        assertEquals(Arrays.asList("High"), unlock(1));
        // a trigger within 10 s of the last is ignored
        assertEquals(Arrays.asList("High"), trigger(2));
        // "High" may show once a day: the next in priority
        assertEquals(Arrays.asList("High", "Low"), unlock(2));
        // app_live may show twice a day (Remote Config's scene limit), though "Low" may twice
        assertEquals(Arrays.asList("High", "Low"), unlock(3));
        assertEquals(1, todayCount(1));
        assertEquals(1, todayCount(2));
        assertEquals(0, todayCount(4));

        // a push of a cached config replaces it and keeps its counts
        receive("Low again", push(3, 1, 1, 2, "app_live"));
        assertEquals(5, SceneHelper.getCachedNotifications(app).size());
        assertEquals(1, todayCount(1));
        // one whose valid period has ended leaves the cache on the next trigger
        JSONObject expired = push(3, 6, 1, 2, "app_live");
        JSONObject config = new JSONObject(expired.getString("scene_config")).put("valid_period",
                new JSONObject().put("start_time", "2020-01-01_00:00:00").put("end_time", "2020-01-02_00:00:00"));
        receive("Expired", expired.put("scene_config", config.toString()));
        assertEquals(6, SceneHelper.getCachedNotifications(app).size());
        unlock(2);
        assertEquals(5, SceneHelper.getCachedNotifications(app).size());
    }
}
