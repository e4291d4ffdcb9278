/*
 * Parses the remote daily-habits JSON array into HabitConfig objects keyed by name and serves them
 * from one lazily created shared instance. The constructor loads once. getConfig loads again
 * whenever the map is still empty, so a remote string that becomes available later is picked up on
 * the next lookup.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HabitConfigManager {


    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile HabitConfigManager instance;
    /**
     * Keyed by HabitConfig.name, so a later entry with the same name replaces an earlier one.
     */
    public HashMap<String, HabitConfig>  configs = new HashMap<>();

    public HashMap<String, String> taskNames = new HashMap<>();

    public HashMap<String, String> taskIds = new HashMap<>();

    public HabitConfigManager() {
        init();
    }

    /**
     * The second null check inside the lock stops two racing threads from each building an
     * instance.
     */
    public static HabitConfigManager getInstance() {
        if (null == instance) {
            synchronized (HabitConfigManager.class) {
                if (null == instance) {
                    instance = new HabitConfigManager();
                }
            }
        }
        return instance;
    }


    /**
     * Adds or overwrites entries and never clears the map, so an empty string or an empty array
     * leaves earlier configs in place.
     */
    public final void loadConfigs() {
        String configsStr = RemoteConfigHelper.getInstance().getDailyHabits();
        if(TextUtils.isEmpty(configsStr)) {
            return;
        }
        try {
            JSONArray configsArray = new JSONArray(configsStr);
            if (configsArray.length() <= 0) {
                return;
            }
            for (int i = 0; i < configsArray.length(); i++) {
                // An element that is not a JSON object throws here; the catch below then ends the
                // loop and keeps only the entries stored before it.
                JSONObject jsonObject = (JSONObject) configsArray.get(i);
                HabitConfig config = new Gson().fromJson(jsonObject.toString(), HabitConfig.class);
                configs.put(config.name, config);
            }
        } catch (Exception | Error e) {
            // a malformed remote config is ignored
        }
    }



    public HabitConfig getConfig(String name) {
        // An empty map means no earlier load stored anything, so a fresh load is tried. For
        // example, a lookup before the remote string arrives returns null, and a later lookup
        // fills the map.
        if(configs.size() == 0) {
            loadConfigs();
        }
        if(configs.containsKey(name)){
            return configs.get(name);
        }
        return null;
    }

    public final void init() {
        loadConfigs();
    }

}
