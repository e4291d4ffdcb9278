/*
 * Picks the withdraw settings for one channel from the remote config JSON and maps them to
 * WithdrawData with Gson. The channel key selects an object, and inside it the lower-cased country
 * code selects a sub-object, with the "default" entry as fallback.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import android.content.Context;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.cache.AppChannel;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

import org.json.JSONObject;

public class WithdrawDataParser {

    public static WithdrawData getWithdrawData(Context context, String channel) {
        // Stays null when the chosen object is empty or when any step throws, such as when the
        // config or the channel object is missing.
        WithdrawData data = null;
        JSONObject config = RemoteConfigManager.getInstance().getConfig();
        try {
            JSONObject channelObject = config.optJSONObject(channel);
            // Lower-casing means the config keys must be lower case; for example, a country code
            // of "US" looks up "us".
            String appChannel = AppChannel.INSTANCE.getCountryCode(context).toLowerCase();
            JSONObject relativeJos = channelObject.optJSONObject(appChannel);
            if (relativeJos == null) {
                relativeJos = channelObject.optJSONObject("default");
            }
            // An empty object yields null rather than a WithdrawData with only default fields.
            if (relativeJos.length() > 0) {
                data = new Gson().fromJson(relativeJos.toString(), WithdrawData.class);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return data;
    }
}
