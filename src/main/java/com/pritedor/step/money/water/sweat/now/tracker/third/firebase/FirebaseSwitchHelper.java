package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads form_advertiser_config on each call: {"hide": true} takes form-type advertisers out of the
 * offer lists.
 */
public class FirebaseSwitchHelper {

    public static volatile FirebaseSwitchHelper instance;

    public FirebaseSwitchHelper() {
    }

    public static FirebaseSwitchHelper getInstance() {
        if (instance == null) {
            synchronized (FirebaseSwitchHelper.class) {
                if (instance == null) {
                    instance = new FirebaseSwitchHelper();
                }
            }
        }
        return instance;
    }

    /**
     * An empty config, malformed JSON or a missing key keep form offers shown.
     */
    public boolean isFormOfferHidden() {
        String config = RemoteConfigHelper.getInstance().getFormAdvertiserConfig();
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.optBoolean("hide", false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
