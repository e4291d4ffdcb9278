// Stand-in for RangersAppLog (com.bytedance.applog), which no registry serves. Its collection
// server can't be had: the device id is made and kept on the device, the profile and header are
// kept in memory, and events and profile writes go to the logger (Android's log without one).
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AppLog {

    private static final String TAG = "AppLog";
    private static final List<IDataObserver> observers = new ArrayList<>();
    private static final JSONObject header = new JSONObject();
    private static final JSONObject profile = new JSONObject();
    private static InitConfig config;
    private static String did = "";
    private static String userUniqueId;
    private static boolean encryptAndCompress;

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        did = prefs.getString("did", "");
        if (did.isEmpty()) {
            did = UUID.randomUUID().toString();
            prefs.edit().putString("did", did).apply();
        }
        for (IDataObserver observer : new ArrayList<>(observers)) {
            observer.onIdLoaded(did, "", "");
        }
    }

    public static synchronized String getDid() {
        return did;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user unique id: " + id);
    }

    public static synchronized void setEncryptAndCompress(boolean enable) {
        // Only stored; no stub code reads it, while the real SDK uses this flag to encrypt and
        // compress the data it uploads.
        encryptAndCompress = enable;
    }

    public static synchronized void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static synchronized void setHeaderInfo(String key, Object value) {
        try {
            header.put(key, value);
        } catch (JSONException e) {
            log("setHeaderInfo " + key + ": " + e);
        }
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        log("event " + event + " " + params + " uid=" + userUniqueId + " header=" + header);
    }

    public static synchronized void profileSet(JSONObject values) {
        merge(values, true);
    }

    public static synchronized void profileSetOnce(JSONObject values) {
        merge(values, false);
    }

    private static void merge(JSONObject values, boolean overwrite) {
        try {
            for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                String key = it.next();
                if (overwrite || !profile.has(key)) {
                    profile.put(key, values.get(key));
                }
            }
        } catch (JSONException e) {
            log("profile: " + e);
        }
        log("profile " + profile);
    }

    private static void log(String message) {
        if (config != null && config.logger != null) {
            config.logger.log(message, null);
        } else {
            Log.d(TAG, message);
        }
    }
}
