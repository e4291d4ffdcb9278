/*
 * Login settings read from a JSON string with Gson, with built-in defaults (3000 ms gaid wait,
 * minimum version code 1, aegis_async false) when the string is empty or does not parse.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LoginConfig {

    @SerializedName("wait_gaid_time")
    private long waitGaidTime = 3000L;

    @SerializedName("min_app_ver_code")
    private int minAppVersionCode = 1;

    @SerializedName("aegis_async")
    private boolean aegisAsync;

    /**
     * Returns a LoginConfig in every case: it parses when the text is non-empty, and falls back to
     * a new instance on a thrown Error or Exception or a null result. Because the class has a
     * no-arg constructor, keys missing from the JSON keep their field defaults.
     */
    public static LoginConfig parse(Context context, String config) {
        LoginConfig login = null;
        try {
            if (!TextUtils.isEmpty(config)) {
                Gson gson = new Gson();
                login = gson.fromJson(config, LoginConfig.class);
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        if (login == null) {
            login = new LoginConfig();
        }
        return login;
    }

    public long getWaitGaidTime() {
        return waitGaidTime;
    }

    public int getMinAppVersionCode() {
        return minAppVersionCode;
    }

    @Override
    public String toString() {
        return "Login{" +
                "mWaitGaidTime=" + waitGaidTime +
                ", mMinAppVersionCode=" + minAppVersionCode +
                ", mAegisAsync=" + aegisAsync +
                '}';
    }
}
