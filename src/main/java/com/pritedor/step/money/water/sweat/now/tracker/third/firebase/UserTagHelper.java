/*
 * Reads the A/B user-tag config from RemoteConfigHelper and, when it names a tag, passes that tag
 * to EventReporter.reportAbUserTag. Every call logs the raw config and reports again, since no
 * record of earlier reports is kept.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import org.json.JSONObject;

public class UserTagHelper {

    public static volatile UserTagHelper instance;

    public UserTagHelper() {
    }

    public static UserTagHelper getInstance() {
        if (instance == null) {
            synchronized (UserTagHelper.class) {
                if (instance == null) {
                    instance = new UserTagHelper();
                }
            }
        }
        return instance;
    }

    public void applyUserTag(Context context) {
        String config = RemoteConfigHelper.getInstance().getAbUserTag();
        LogUtil2.log("ABUserTagHelper", "the config : " + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            // A missing user_tag gives "", so {} or {"user_tag":""} reports nothing, while
            // {"user_tag":"b"} reports b.
            String tag = jsonObject.optString("user_tag", "");
            if (!TextUtils.isEmpty(tag)) {
                EventReporter.reportAbUserTag(context, tag);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
