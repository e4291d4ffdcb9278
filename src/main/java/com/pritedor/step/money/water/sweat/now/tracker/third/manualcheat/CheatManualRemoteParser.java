/*
 * Holds the manual-cheat rules read from remote config and records the first trigger time of named
 * events. The single instance parses the rules once, in its constructor, so config values that
 * arrive later are seen only if parseRules is called again. recordEvent writes through CheatCache
 * and leaves any existing time in place.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.manualcheat;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;

import org.json.JSONObject;

public class CheatManualRemoteParser {

    public final String TAG = "CheatManualRemoteParser";
    public RuleInfo rule1, rule2, rule3;
    public RuleInfo shumengEmptyRule;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed parser.
     */
    public static volatile CheatManualRemoteParser instance;

    public static CheatManualRemoteParser getInstance() {
        if (instance == null) {
            synchronized (CheatManualRemoteParser.class) {
                if (instance == null) {
                    instance = new CheatManualRemoteParser();
                }
            }
        }
        return instance;
    }

    public CheatManualRemoteParser() {
        parseRules();
    }

    /**
     * Each of the four keys is optional, and a missing key leaves its field null. A parse failure
     * is caught, and any rules read before it stay set.
     */
    public final void parseRules() {
        String remoteConfig = RemoteConfigHelper.getInstance().getCheatManualConfig();

        if (TextUtils.isEmpty(remoteConfig)) return;
        try {
            JSONObject jsonObject = new JSONObject(remoteConfig);
            JSONObject rule = jsonObject.optJSONObject("rule1");
            if (rule != null) {
                rule1 = new Gson().fromJson(rule.toString(), RuleInfo.class);
            }
            rule = jsonObject.optJSONObject("rule2");
            if (rule != null) {
                rule2 = new Gson().fromJson(rule.toString(), RuleInfo.class);
            }
            rule = jsonObject.optJSONObject("rule3");
            if (rule != null) {
                rule3 = new Gson().fromJson(rule.toString(), RuleInfo.class);
            }
            rule = jsonObject.optJSONObject("shumeng_empty");
            if (rule != null) {
                shumengEmptyRule = new Gson().fromJson(rule.toString(), RuleInfo.class);
            }
        } catch (Error | Exception error) {
            error.printStackTrace();
        }
    }

    public void recordEvent(Context context, String eventName, long time) {
        CheatCache cache = CheatCache.INSTANCE;
        // an event is only recorded the first time it is triggered
        if (cache.getLastTriggerTime(context, eventName) > 0) {
            return;
        }
        cache.saveTriggerTime(context, eventName, time);
    }
}
