/*
 * Loads once, in the singleton's constructor, an "enable" flag and a list of "show_interval"
 * integers from remote config; isEnabled reports the flag and the list is read directly from the
 * public field.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowIntervalConfig {

    public static ShowIntervalConfig instance = null;

    public boolean enabled;

    public List<Integer> showIntervals;

    public ShowIntervalConfig() {
        load();
    }

    public static ShowIntervalConfig getInstance() {
        if (instance == null) {
            synchronized (ShowIntervalConfig.class) {
                if (instance == null) {
                    instance = new ShowIntervalConfig();
                }
            }
        }
        return instance;
    }

    public final void load() {
        String config = RemoteConfigHelper.getInstance().getShowIntervalConfig();
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(config);
            enabled = object.optBoolean("enable", false);
            JSONArray array = object.optJSONArray("show_interval");
            // showIntervals stays null unless a non-empty array arrives. Each element is cast to
            // Integer, so a non-integer value such as 1.5 or "2" throws, and the empty catch
            // leaves the list holding only the values before it.
            if (array != null && array.length() > 0) {
                showIntervals = new ArrayList<>();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    Object obj = array.get(i);
                    showIntervals.add((Integer) obj);
                }
            }
        } catch (Exception | Error e) {
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
