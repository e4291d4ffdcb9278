/*
 * Reads invite reward amounts from a remote-config JSON string whose top-level keys are
 * attribution media sources. getConfigJson parses the string and picks the object stored under the
 * current user's media source. The two reward getters read one integer from that object and fall
 * back to fixed defaults, 21000 coins and 500 tickets, when the config is empty or unparsable, the
 * channel is empty or absent, or the key is missing.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import android.content.Context;
import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;

import org.json.JSONObject;

/**
 * 领取新用户硬币解析
 */
public class InviteRewardConfig {

    public static volatile InviteRewardConfig instance;

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a partly built
     * instance.
     */
    public static InviteRewardConfig getInstance() {
        if (instance == null) {
            synchronized (InviteRewardConfig.class) {
                if (instance == null) instance = new InviteRewardConfig();
            }
        }
        return instance;
    }


    // 按渠道取出对应的奖励配置
    public final JSONObject getConfigJson(Context context) {
        String param = RemoteConfigHelper.getInstance().getInviteConfig();
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(param);
            // The media source chooses the channel; when it is empty there is no per-channel
            // object and the getters use their defaults.
            String channel = CacheManager2.instance.getAfMediaSource(context);
            if (TextUtils.isEmpty(channel)) {
                return null;
            }
            // optJSONObject returns null when the channel key is missing or not an object, which
            // the getters treat like no config.
            return root.optJSONObject(channel);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getCoinReward(Context context) {
        int coinReward = 21_000;
        JSONObject jsonObject = getConfigJson(context);
        if (jsonObject == null) return coinReward;
        try {
            // Example: config {"organic":{"coin_reward":30000}} with media source "organic" gives
            // 30000, while media source "paid" gives the 21000 default.
            coinReward = jsonObject.optInt("coin_reward", 21_000);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return coinReward;
    }

    public int getTicketReward(Context context) {
        int ticketReward = 500;
        JSONObject jsonObject = getConfigJson(context);
        if (jsonObject == null) return ticketReward;
        try {
            ticketReward = jsonObject.optInt("ticket_reward", 500);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return ticketReward;
    }
}
