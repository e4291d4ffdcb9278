package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The newbie ticket reward of newbie_reward_ticket: how many tickets and how much each is worth.
 * Both read 0 when the config is empty or malformed, so callers keep their own defaults.
 */
public class RemoteConfig {

    public static volatile RemoteConfig instance;

    public RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public int getRewardCount() {
        return readInt("reward_count");
    }

    public int getRewardAmount() {
        return readInt("reward_amount");
    }

    public final int readInt(String key) {
        String config = RemoteConfigHelper.getInstance().getNewbieRewardTicket();
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        try {
            return new JSONObject(config).optInt(key, 0);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0;
    }
}
