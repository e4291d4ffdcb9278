/*
 * Lazily parses the remote user-data-privacy JSON into a switch, a text value returned by
 * getPrivacyUrl and a list of "focus" strings. Both getters load on first use and the loaded flag
 * then stops any later fetch, even when the string was empty or failed to parse.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyConfig {
    public static volatile PrivacyConfig instance;

    public boolean loaded = false;

    public boolean enabled;

    public String text;

    public List<String> focusList;

    public static PrivacyConfig getInstance() {
        if (instance == null) {
            synchronized (PrivacyConfig.class) {
                if (instance == null) {
                    instance = new PrivacyConfig();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        if (!loaded) {
            load();
        }
        return enabled;
    }

    public String getPrivacyUrl() {
        if (!loaded) {
            load();
        }
        return text;
    }


    public final void load() {
        String json = RemoteConfigHelper.getInstance().getUserDataPrivacy();
        // An empty remote string counts as loaded with the feature off, so it is not fetched
        // again.
        if (TextUtils.isEmpty(json)) {
            enabled = false;
            loaded = true;
            return;
        }

        try {
            JSONObject obj = new JSONObject(json);
            enabled = obj.optBoolean("switch", false);
            text = obj.optString("text", "");
            // The switch is forced off when "text" is missing or empty, so the feature is never on
            // without text.
            if (TextUtils.isEmpty(text)) {
                enabled = false;
            }

            JSONArray array = obj.optJSONArray("focus");
            if (array != null && array.length() > 0) {
                int count = array.length();
                // The list is assigned only after every element was read, so a failure part-way
                // keeps the previous focusList, which stays null if no array ever arrived.
                List<String> tmp = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    String focus = array.getString(i);
                    tmp.add(focus);
                }
                focusList = tmp;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        loaded = true;
    }
}
