/*
 * Looks up a per-host RecommendConfig inside one remote JSON object whose keys are host names,
 * parsing the RemoteConfigHelper string again on every call.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.app.meta.sdk.ui.recommend.RecommendConfig;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RecommendConfigHelper {

    public static volatile RecommendConfigHelper instance;

    public RecommendConfigHelper() {
    }

    public static RecommendConfigHelper getInstance() {
        if (instance == null) {
            synchronized (RecommendConfigHelper.class) {
                if (instance == null) {
                    instance = new RecommendConfigHelper();
                }
            }
        }
        return instance;
    }

    public RecommendConfig getRecommendConfig(String host) {
        String str = RemoteConfigHelper.getInstance().getRecommendConfig();
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Only the sub-object under host is kept. For example, with {"home":{...}} and host
            // "home", Gson maps the inner object. An unknown host or a non-object value gives
            // null.
            jsonObject = jsonObject.optJSONObject(host);
            if (jsonObject == null) {
                return null;
            }
            Gson gson = new Gson();
            RecommendConfig config = gson.fromJson(jsonObject.toString(), RecommendConfig.class);
            return config;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Reached only after a caught parse or mapping failure.
        return null;
    }
}
