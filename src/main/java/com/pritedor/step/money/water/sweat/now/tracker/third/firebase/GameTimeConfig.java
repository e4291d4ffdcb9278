/*
 * Reports game-time milestones once each. reportGameTime reloads the rule list from the remote
 * JSON array, works out how long ago the user was created, and for every rule whose time threshold
 * the given value has reached while the account is still within the rule's interval, sends an
 * event keyed by that threshold and records it in CacheManager2 so it is not sent again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTimeConfig {

    public static GameTimeConfig instance = null;

    public float lastValue = -1;

    public List<Rule> rules = new ArrayList<>();

    public static GameTimeConfig getInstance() {
        if (instance == null) {
            synchronized (GameTimeConfig.class) {
                if (instance == null) {
                    instance = new GameTimeConfig();
                }
            }
        }
        return instance;
    }

    public final void loadRules() {
        String json = RemoteConfigHelper.getInstance().getAppGameTime();
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONArray array = new JSONArray(json);
            // An empty array returns before clearing, so the previous rules stay in force.
            if (array.length() == 0) {
                return;
            }
            rules.clear();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // A non-object element throws here and is caught by the outer handler, which ends
                // the loop and keeps the rules added before it.
                JSONObject obj = array.getJSONObject(i);
                try {
                    Rule rule = new Rule();
                    rule.time = obj.optInt("time");
                    rule.interval = obj.optLong("interval");
                    rules.add(rule);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    public synchronized void reportGameTime(Context context, int value) {
        loadRules();

        // Creation time comes from PlayWellUserManager, falling back to UserUtil's cached value
        // when that is zero or negative.
        long createTime = PlayWellUserManager.getInstance().getCreatedTime(context);
        if (createTime <= 0) {
            createTime = UserUtil.getCachedCreatedTime(context);
        }
        if (rules == null || rules.size() == 0) {
            return;
        }

        // Example: rule {time:10, interval:86400000}, value 12 and a user created one hour ago
        // give used 3600000, so "user_game_time_10" is reported on the first such call only.
        long used = System.currentTimeMillis() - createTime;
        for (Rule rule : rules) {
            if (value >= rule.time && used <= rule.interval) {
                String key = "user_game_time_" + rule.time;
                if (!CacheManager2.instance.hasReportedUserTimeGame(context, key)) {
                    EventReporter.reportUserGameTime(context, key);
                    CacheManager2.instance.markUserTimeGameReported(context, key);
                }
            }
        }
    }

    public static class Rule {
        public int time;
        public long interval;
    }
}
