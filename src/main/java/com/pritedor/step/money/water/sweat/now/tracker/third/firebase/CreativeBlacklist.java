package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Attribution creatives that get no newbie offer, from the "creative" array of
 * newbie_creative_restrict. The config is read again on each call.
 */
public class CreativeBlacklist {

    public static volatile CreativeBlacklist instance;

    public CreativeBlacklist() {
    }

    public static CreativeBlacklist getInstance() {
        if (instance == null) {
            synchronized (CreativeBlacklist.class) {
                if (instance == null) {
                    instance = new CreativeBlacklist();
                }
            }
        }
        return instance;
    }

    /**
     * Exact, case-sensitive match. An empty or malformed config lists nothing.
     */
    public boolean contains(String creative) {
        String config = RemoteConfigHelper.getInstance().getNewbieCreativeRestrict();
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            JSONArray array = new JSONObject(config).optJSONArray("creative");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    if (TextUtils.equals(array.optString(i), creative)) {
                        return true;
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
