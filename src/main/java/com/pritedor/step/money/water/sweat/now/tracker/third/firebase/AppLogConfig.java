/*
 * Decides whether app logging is on, using the use_data_ranger remote entry for the current media
 * source. The entry is read once, when the lazily created singleton is built. The flag is true
 * unless the chosen JSON object sets "enable" to false, and an empty config or a parse failure
 * leaves it on. Later remote fetches don't change it, because loadConfig runs only from the
 * constructor.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppLogConfig {

    public boolean enabled;
    public static volatile AppLogConfig instance;

    public AppLogConfig() {
        loadConfig();
    }

    public static AppLogConfig getInstance() {
        if (instance == null) {
            synchronized (AppLogConfig.class) {
                if (instance == null) {
                    instance = new AppLogConfig();
                }
            }
        }
        return instance;
    }

    public final void loadConfig() {
        String config = RemoteConfigHelper.getInstance().getUseDataRanger();
        if (TextUtils.isEmpty(config)) {
            // 无配置默认开启
            enabled = true;
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            enabled = jsonObject.optBoolean("enable", true); // 默认为开启
        } catch (Exception | Error e) {
            // 解析异常默认开启
            enabled = true;
        }
    }

    public boolean isAppLogEnabled() {
        return enabled;
    }
}
