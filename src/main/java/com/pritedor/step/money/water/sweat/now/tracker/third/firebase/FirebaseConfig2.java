/*
 * Reads the invite-share remote JSON once, in the constructor of the lazily created singleton,
 * into an "enable" flag, a slogan returned as the share prefix and a base URL for invite links.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONObject;

public class FirebaseConfig2 {

    public static FirebaseConfig2 instance = null;

    //是否开启
    public boolean enabled = false;
    //标语
    public String slogan = "";
    //url链接地址
    public String url = "";


    public FirebaseConfig2() {
        load();
    }

    public static FirebaseConfig2 getInstance() {
        if (instance == null) {
            synchronized (FirebaseConfig2.class) {
                if (instance == null) {
                    instance = new FirebaseConfig2();
                }
            }
        }
        return instance;
    }

    public String getSharePrefix() {
        return slogan;
    }

    public String getInviteLinkBase() {
        return url;
    }


    public final void load() {
        String json = RemoteConfigHelper.getInstance().getInviteShareConfig();
        // When the remote string is empty or fails to parse, the fields keep their defaults of
        // false and empty strings, so the getters return "" rather than null.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            enabled = obj.optBoolean("enable", false);
            slogan = obj.optString("slogan", "");
            url = obj.optString("url", "");

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
