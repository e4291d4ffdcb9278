/*
 * Caches the "enable" flag of the attribution-task config, which is read once when the singleton
 * is first built.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONObject;

public class EnableSwitchHelper {

    public static volatile EnableSwitchHelper instance;
    /**
     * Defaults to true and stays true when the config is empty or fails to parse, but a present
     * config that lacks "enable" sets it to false.
     */
    public boolean enabled = true;

    public EnableSwitchHelper() {
        loadConfig();
    }

    public static EnableSwitchHelper getInstance() {
        if (instance == null) {
            synchronized (EnableSwitchHelper.class) {
                if (instance == null) {
                    instance = new EnableSwitchHelper();
                }
            }
        }
        return instance;
    }

    public final void loadConfig() {
        String config = RemoteConfigHelper.getInstance().getAttributionTaskConfig();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            enabled = jsonObject.optBoolean("enable", false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the cached value, so a config that arrives after construction is not seen.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
