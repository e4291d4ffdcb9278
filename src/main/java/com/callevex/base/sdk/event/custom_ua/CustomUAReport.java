/*
 * Decides when each custom attribution rule fires and reports it at most once through the host's
 * ReportCallback. The host supplies the list of rule IDs, the callback and the registration time,
 * and checks do nothing until the list and callback are set. checkEvent and checkProps each queue
 * work on the shared thread pool. There, under a class-wide lock, the JSON of every rule not yet
 * reported is fetched from the callback and parsed, and only event_v2 rules are passed to
 * checkJsonEvent. A match there leads to reportOnce, whose stored cue in CacheManager2 keeps the
 * rule from being sent again.
 */
package com.callevex.base.sdk.event.custom_ua;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import com.callevex.base.sdk.cache.CacheManager2;
import com.callevex.base.sdk.util.Logger;
import com.callevex.base.sdk.util.threadpool.ThreadPool;

/**
 * 自定义归因打点：每条规则只打点一次
 */

public class CustomUAReport {

    /**
     * Single shared instance, whose fields both pool tasks read.
     */
    public static final CustomUAReport INSTANCE = new CustomUAReport();

    public List<String> customUAEventList;
    /**
     * Milliseconds since the epoch, subtracted from System.currentTimeMillis(). If left at 0, the
     * elapsed time equals the current clock value and exceeds any period shorter than that.
     */
    public long userRegisterTime;
    public ReportCallback callback;

    public static CustomUAReport getInstance() {
        return INSTANCE;
    }

    public final void reportOnce(Context context,
                            String ruleID, String originEvent, String platform) {
        // Once the cue is stored, later calls for this rule only log a warning.
        if (CacheManager2.getInstance().hasReportCue(context, ruleID)) {
            Logger.warn("CustomUAReport", "hasReportCustomUAEvent: " + ruleID
                + ", originName: " + originEvent + ", platform: " + platform);
        } else {
            // 发送打点
            Logger.debug("CustomUAReport", "report CustomUAEvent: " + ruleID + ", platform: " + platform);
            if (callback != null) {
                callback.report(ruleID, platform);
            }
            // The cue is stored even when callback is null, so the rule is marked done without
            // anything being sent.
            CacheManager2.getInstance().setReportCue(context, ruleID);
        }
    }

    public final void checkJsonEvent(Context context,
                                String ruleID, JSONObject config,
                                String originEvent,
                                JSONObject originEventValue,
                                long registerPassTime) {

        CustomUAConfig customUAConfig = CustomUAConfig.parse(config);
        // 大于0时有效，注册后在有效期内匹配成功
        long period = customUAConfig.getPeriod();
        // This rule-level gate runs before any condition is tested; each condition also applies
        // its own period.
        if (period > 0 && registerPassTime > period) {
            Logger.warn("CustomUAReport", "checkJSONObjectEventV2: registerPassTime > period");
            return;
        }

        if (customUAConfig.matches(context, originEvent,
            originEventValue, registerPassTime)) {
            Logger.debug("CustomUAReport", "checkJSONObjectEventV2: find Event Match: "
                + originEvent);
            reportOnce(context, ruleID, originEvent, customUAConfig.getPlatform());
        }
    }

    public void checkEvent(final Context context,
                           final String originEvent,
                           final JSONObject originEventValue) {
        if (context == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();

        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This lock is shared with checkProps' task, so rule checks and the trigger-count
                // increment never run concurrently within these tasks.
                synchronized (CustomUAReport.class) {
                    if (customUAEventList == null || customUAEventList.isEmpty()) {
                        return;
                    }

                    if (callback == null) {
                        return;
                    }

                    long registerPassTime = System.currentTimeMillis() - userRegisterTime;
                    // The event is counted before any rule is checked, so a condition that needs 3
                    // triggers matches on the third call. Calls made before the list and callback
                    // are set return early and are not counted.
                    int hasTriggerTimes = CacheManager2.getInstance().incrementReportTimes(context, originEvent);
                    Logger.debug("CustomUAReport", "checkEvent, originEvent: " + originEvent
                        + ", originEventValue: " + originEventValue
                        + ", hasTriggerTimes: " + hasTriggerTimes
                        + ", registerPassTime: " + registerPassTime + "ms");

                    for (String ruleID : customUAEventList) {
                        if (CacheManager2.getInstance()
                            .hasReportCue(appContext, ruleID)) {
                            Logger.warn("CustomUAReport", "hasReportCustomUAEvent: " + ruleID);
                            continue;
                        }

                        // The callback supplies each rule's JSON text; empty text skips the rule.
                        String string = callback.getConfig(ruleID);
                        if (TextUtils.isEmpty(string)) {
                            continue;
                        }
                        // Only text wrapped in braces is parsed; a JSON array or any other value
                        // is skipped with a warning.
                        if (!string.startsWith("{") || !string.endsWith("}")) {
                            Logger.warn("CustomUAReport", "Don't support non JSONObject config: " + string);
                            continue;
                        }

                        JSONObject config = null;
                        try {
                            // Malformed text leaves config null, and the rule is skipped.
                            config = new JSONObject(string);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        if (config == null) {
                            continue;
                        }
                        String typeV2 = "event_v2";
                        // Rules whose type is not event_v2 are only logged.
                        if (typeV2.equals(config.optString("type"))) {
                            //event_v2
                            checkJsonEvent(context, ruleID, config,
                                originEvent, originEventValue, registerPassTime);
                        } else {
                            Logger.warn("CustomUAReport", "Don't support non V2 config: " + string);
                        }
                    }
                }
            }
        });

    }

    /**
     * Re-evaluates every unreported rule without an incoming event, so no trigger count is
     * incremented. Because the event name is empty, single-event rules cannot match here, but
     * property conditions and the counts of multi-condition event rules still can.
     */
    public void checkProps(final Context context) {
        if (context == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();

        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (CustomUAReport.class) {
                    if (customUAEventList == null || customUAEventList.isEmpty()) {
                        return;
                    }

                    if (callback == null) {
                        return;
                    }

                    long registerPassTime = System.currentTimeMillis() - userRegisterTime;
                    Logger.debug("CustomUAReport", "checkProps, registerPassTime: " + registerPassTime + "ms");

                    for (String ruleID : customUAEventList) {
                        if (CacheManager2.getInstance()
                            .hasReportCue(appContext, ruleID)) {
                            Logger.warn("CustomUAReport", "hasReportCustomUAEvent: " + ruleID);
                            continue;
                        }

                        String string = callback.getConfig(ruleID);
                        if (TextUtils.isEmpty(string)) {
                            continue;
                        }
                        if (!string.startsWith("{") || !string.endsWith("}")) {
                            Logger.warn("CustomUAReport", "Don't support non JSONObject config: " + string);
                            continue;
                        }

                        JSONObject config = null;
                        try {
                            config = new JSONObject(string);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        if (config == null) {
                            continue;
                        }
                        String typeV2 = "event_v2";
                        if (typeV2.equals(config.optString("type"))) {
                            //event_v2
                            checkJsonEvent(appContext, ruleID, config,
                                "", null, registerPassTime);
                        } else {
                            Logger.warn("CustomUAReport", "Don't support non V2 config: " + string);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置自定义归因规则列表
     */
    public void setCustomUAEventList(List<String> customUAEventList) {
        Logger.debug("CustomUAReport", "setCustomUAEventList: " + customUAEventList);
        // Replaces the list by reference; a null or empty list turns later checks into no-ops.
        this.customUAEventList = customUAEventList;
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    /**
     * 注册时间对比需要一个起点
     */
    public void setUserRegisterTime(long userRegisterTime) {
        Logger.debug("CustomUAReport", "setUserRegisterTime: " + userRegisterTime);
        this.userRegisterTime = userRegisterTime;
    }

    /**
     * Implemented by the host: getConfig returns a rule's JSON text by its ID, and report sends
     * the matched rule with the config's platform.
     */
    public interface ReportCallback {
        String getConfig(String cmpRuleID);

        void report(String cmpRuleID, String platform);
    }

}
