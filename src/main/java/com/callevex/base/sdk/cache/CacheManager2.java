/*
 * Stores SDK state in one private SharedPreferences file: per-event report counters, event records
 * and user props, a report-once flag per type, a list of notification extras, scene notifications
 * and scene limit records. Objects become JSON strings through Gson or org.json and are kept under
 * fixed keys or keys suffixed with a name. Callers go through the shared singleton, whose getPrefs
 * opens the file lazily from the first Context passed in. Writes use apply, so memory updates at
 * once and the disk write happens in the background.
 */
package com.callevex.base.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OSNotification;
import com.callevex.base.sdk.event.comm.EventRecord;
import com.callevex.base.sdk.onesignal.OSAdditionalData;
import com.callevex.base.sdk.onesignal.scene.SceneLimitRecord;
import com.callevex.base.sdk.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地缓存相关
 */
public class CacheManager2 {

    /**
     * Opened lazily by getPrefs, and the other members read it only through that method.
     */
    public SharedPreferences prefs;

    public static final CacheManager2 instance = new CacheManager2();

    public static CacheManager2 getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls open the file once; later calls ignore their Context
     * and return the cached instance.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("playbase_pref", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Builds one key per event, e.g. key "login" gives "event_report_times_login".
     */
    public final String getReportTimesKey(String key) {
        return "event_report_times_".concat(key);
    }

    /**
     * 保存单个事件的上报次数
     */
    public int incrementReportTimes(Context context, String key) {
        // With no stored value the count starts at 0, so the first call stores and returns 1 and
        // the second returns 2.
        String dataKey = this.getReportTimesKey(key);
        int times = this.getReportTimes(context, key) + 1;
        this.getPrefs(context).edit().putInt(dataKey, times).apply();
        return times;
    }

    public void addMessage(Context context, OSAdditionalData osAdditionalData) {
        Logger.log("CacheManager", "addMessage: " + osAdditionalData);
        if (osAdditionalData == null) {
            return;
        }
        JSONObject obj = null;
        // Goes through Gson and then into a JSONObject so it can be appended to the stored
        // org.json array; any failure drops the message without writing anything.
        try {
            obj = new JSONObject(new Gson().toJson(osAdditionalData));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (obj == null) {
            return;
        }
        String messageListStr = this.getMessageList(context);
        JSONArray jsonArray = null;
        // A missing or unparsable stored list starts a new array, so after a parse failure the
        // earlier messages are lost when the result is written back.
        if (TextUtils.isEmpty(messageListStr)) {
            jsonArray = new JSONArray();
        } else {
            try {
                jsonArray = new JSONArray(messageListStr);
            } catch (Exception | Error e) {
                e.printStackTrace();
                jsonArray = new JSONArray();
            }
        }
        // Appends to the end, so the stored list keeps the order in which messages arrived.
        jsonArray.put(obj);
        Logger.log("CacheManager", "addMessage result: " + jsonArray);
        this.getPrefs(context).edit().putString("message_list", jsonArray.toString()).apply();
    }

    /**
     * 获取全局事件记录
     */
    public EventRecord getAllEventRecord(Context context) {
        // Returns null when nothing is stored or the JSON cannot be parsed, so callers must handle
        // null.
        String value = this.getPrefs(context).getString("all_event_record", "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new Gson().fromJson(value, EventRecord.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取单个事件的上报次数
     */
    public int getReportTimes(Context context, String key) {
        String dataKey = this.getReportTimesKey(key);
        return this.getPrefs(context).getInt(dataKey, 0);
    }

    /**
     * 从本地获取user_prop
     */
    public String getUserProps(Context context, String eventName) {
        // The key is suffixed with the event name, e.g. "event_user_props_purchase"; an empty
        // string comes back when nothing is stored.
        return this.getPrefs(context).getString(String.format("event_user_props_%s", eventName), "");
    }

    public  String getMessageList(Context context){
        return this.getPrefs(context).getString("message_list", "");
    }


    public  String getOneSignalSceneNotify(Context context){
        return this.getPrefs(context).getString("onesignal_scene_notify", "");
    }

    public ArrayList<SceneLimitRecord> getSceneLimitRecord(Context context) {
        try {
            String value =  this.getPrefs(context).getString("onesignal_scene_limit_record", "");
            if (!TextUtils.isEmpty(value)) {
                Gson gson = new Gson();
                // The TypeToken keeps the element type so Gson builds SceneLimitRecord objects
                // rather than maps; null is returned when nothing is stored or parsing fails.
                Type listType = new TypeToken<ArrayList<SceneLimitRecord>>() {}.getType();
                ArrayList<SceneLimitRecord> list = gson.fromJson(value, listType);
                return list;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取单个事件记录
     */
    public EventRecord getSingleEventRecord(Context context, String key) {
        String value =  this.getPrefs(context).getString( String.format("single_event_record_%s", key), "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new Gson().fromJson(value, EventRecord.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 是否结果已汇报
     */
    public boolean hasReportCue(Context context, String type) {
        // Only setReportCue writes this flag, always as true, and nothing in this class clears it,
        // so once set it stays true.
        String key = String.format("has_report_cue_%s", type);
        return this.getPrefs(context).getBoolean(key, false);
    }

    /**
     * 设置全局事件记录
     */
    public void setAllEventRecord(Context context, EventRecord eventRecord)  {
        this.getPrefs(context).edit().putString("all_event_record", new Gson().toJson(eventRecord)).apply();
    }
    /**
     * 保存user_props到本地
     */
    public void setUserProps(Context context, String eventName, String userProps) {
        this.getPrefs(context).edit().putString( String.format("event_user_props_%s", eventName), userProps).apply();
    }

    /**
     * 设置结果已汇报
     */
    public void setReportCue(Context context, String type) {
        String key = String.format("has_report_cue_%s", type);
        this.getPrefs(context).edit().putBoolean(key, true).apply();
    }


    public void setSceneLimitRecord(Context context, ArrayList<SceneLimitRecord> list) {
        try {
            Gson gson = new Gson();
            String  data = gson.toJson(list);
            // Unlike the getter, a serialization failure is not swallowed but rethrown to the
            // caller as a RuntimeException.
            if (!TextUtils.isEmpty(data)) {
                this.getPrefs(context).edit().putString("onesignal_scene_limit_record", data).apply();
            }
        } catch (Exception | Error e) {
            throw new RuntimeException(e);
        }
    }



    /**
     * 设置单个事件记录
     */
    public void setSingleEventRecord(Context context, String eventName, EventRecord eventRecord)  {
        this.getPrefs(context).edit().putString(String.format("single_event_record_%s", eventName), new Gson().toJson(eventRecord)).apply();
    }



    /**
     * 更新本地缓存 OneSignal Scene Notification 实现持久化
     */
    public synchronized void updateOSSceneNotification(Context context, ArrayList<OSNotification> sceneNotificationArray) {
        // Overwrites the stored array with the given list each time, so passing an empty list
        // stores "[]" and clears earlier entries.
        Logger.log("CacheManager", "updateOSSceneNotification, list size: " + sceneNotificationArray.size());
        JSONArray jsonArray = new JSONArray();
        for (OSNotification os: sceneNotificationArray) {
            jsonArray.put(os.toJSONObject());
        }
        Logger.log("CacheManager", "updateOSSceneNotification, value: " + jsonArray);
        this.getPrefs(context).edit().putString("onesignal_scene_notify", jsonArray.toString()).apply();
    }

}
