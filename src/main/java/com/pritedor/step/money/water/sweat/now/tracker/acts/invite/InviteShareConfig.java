/*
 * Lazily parses a remote-config JSON string into public fields describing the invite share:
 * switch, url, threshold, text, task id, reward bounds, invite count and withdraw string. getText
 * and getUrl parse on first use, and load can also be called directly, re-parsing on every call.
 * The loaded flag is set only after a successful parse, so an empty or malformed config leaves the
 * fields at their defaults and the next getter tries again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;

import org.json.JSONObject;

/**
 * 邀请分享配置，从远程配置中解析
 */
public class InviteShareConfig {

    public static volatile InviteShareConfig instance;

    public boolean loaded;
    // 分享开关
    public boolean switchOn=false;

    public String url;
    public float threshold;
    public String text;
    public String taskId;
    public float startReward;
    public float maxReward;
    public int inviteNumber;
    public String withdraw;

    public static InviteShareConfig getInstance() {
        if (instance == null) {
            synchronized (InviteShareConfig.class) {
                if (instance == null) instance = new InviteShareConfig();
            }
        }
        return instance;
    }

    public String getText() {
        if(!loaded){
            load();
        }
        return text;
    }

    public String getUrl() {
        if(!loaded){
            load();
        }
        return url;
    }


    public final void load(){
        String param = RemoteConfigHelper.getInstance().getInviteShareConfig();
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(param);
            switchOn = root.optBoolean("switch", false);
            url = root.optString("url");
            // With no fallback given, a missing "threshold" yields NaN; every comparison with NaN
            // is false, so InviteActivity then opens the invite card rather than the earnings
            // card.
            threshold = (float) root.optDouble("threshold");
            text = root.optString("text");
            taskId = root.optString("task_id");
            // Absent reward bounds and invite count fall back to -1, while an empty config leaves
            // them at 0.
            startReward = (float) root.optDouble("start_reward", -1);
            maxReward = (float) root.optDouble("max_reward", -1);
            inviteNumber = root.optInt("invite_number", -1);
            withdraw = root.optString("withdraw", "");

            loaded=true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
