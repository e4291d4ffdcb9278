/*
 * Reads three values from the remote task-use-time JSON object: a list of longs under "priority",
 * an int under "amount" and a boolean under "enable". Each getter fetches and parses the string
 * again on every call, so results follow the current remote value without any caching. An empty
 * string or malformed JSON gives the fallback of a null list, 0 or false. Parse failures are
 * printed as stack traces, and no getter throws.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HabitSettingsReader {

    public static volatile HabitSettingsReader instance;

    /**
     * Lazily creates the single instance with double-checked locking on the class and the volatile
     * field.
     */
    public static HabitSettingsReader getInstance() {
        if (null == instance) {
            synchronized (HabitSettingsReader.class) {
                if (null == instance) {
                    instance = new HabitSettingsReader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when the key is missing, holds no array or holds an empty
     * array. For example, {"priority":[3,1]} gives [3, 1] in array order.
     */
    public List<Long> getPriorityList() {
        String configStr = RemoteConfigHelper.getInstance().getTaskUseTimeConfig();
        if(TextUtils.isEmpty(configStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            JSONArray priorityArray = jsonObject.optJSONArray("priority");
            if (null != priorityArray) {
                int size = priorityArray.length();
                if (size > 0) {
                    List<Long> priorityList = new ArrayList<>();
                    for (int j = 0; j < size; j++) {
                        // getLong throws on an element it cannot read as a number, so one bad
                        // entry makes the whole method return null through the catch.
                        priorityList.add(Long.valueOf(priorityArray.getLong(j)));
                    }
                    return priorityList;
                }
            }
            return null;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getAmount() {
        String configStr = RemoteConfigHelper.getInstance().getTaskUseTimeConfig();
        if(TextUtils.isEmpty(configStr)) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            // optInt gives 0 when "amount" is missing or cannot be read as a number.
            return jsonObject.optInt("amount", 0);

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isEnabled(){
        String configStr = RemoteConfigHelper.getInstance().getTaskUseTimeConfig();
        if(TextUtils.isEmpty(configStr)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            // optBoolean gives false when "enable" is missing or cannot be read as a boolean, so
            // the feature counts as disabled by default.
            return  jsonObject.optBoolean("enable", false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
