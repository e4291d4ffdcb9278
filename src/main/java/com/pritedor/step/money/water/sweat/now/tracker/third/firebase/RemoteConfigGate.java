package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Gate of the offer float window (float_view_config), read again on each call.
 */
public class RemoteConfigGate {

    public static volatile RemoteConfigGate instance;

    public RemoteConfigGate() {
    }

    public static RemoteConfigGate getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigGate.class) {
                if (instance == null) {
                    instance = new RemoteConfigGate();
                }
            }
        }
        return instance;
    }

    /**
     * True only for a JSON object with "enable": true; anything else keeps the float window off.
     */
    public boolean isEnabled() {
        String config = RemoteConfigHelper.getInstance().getFloatViewConfig();
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            return new JSONObject(config).optBoolean("enable", false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
