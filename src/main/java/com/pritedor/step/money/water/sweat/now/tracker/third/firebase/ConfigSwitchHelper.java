/*
 * Reports whether the offer-wall ad switch is on, reading the remote config string fresh on every
 * isEnabled call.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONObject;

public class ConfigSwitchHelper {

    public static volatile ConfigSwitchHelper instance;

    public ConfigSwitchHelper() {
    }

    public static ConfigSwitchHelper getInstance() {
        if (instance == null) {
            synchronized (ConfigSwitchHelper.class) {
                if (instance == null) {
                    instance = new ConfigSwitchHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the JSON holds "enable": true. An empty string, a missing key or
     * malformed JSON all give false; for example, {} yields false.
     */
    public boolean isEnabled() {
        String config = RemoteConfigHelper.getInstance().getOfferWallAdConfig();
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
