package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Switch for keeping daily task progress on the server as well (daily_task_clean_ctrl_config).
 * The config is read again on each call.
 */
public class FirebaseManager {

    public static volatile FirebaseManager instance;

    public FirebaseManager() {
    }

    public static FirebaseManager getInstance() {
        if (instance == null) {
            synchronized (FirebaseManager.class) {
                if (instance == null) {
                    instance = new FirebaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only when the config is a JSON object with "enable": true. An empty config, malformed
     * JSON or a missing key all mean disabled.
     */
    public boolean isEnabled() {
        String config = RemoteConfigHelper.getInstance().getDailyTaskCleanConfig();
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.optBoolean("enable", false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
