/*
 * Reports ug_arpu_* milestone events as a user's ARPU grows, driven by the app_user_value remote
 * entry. trackArpu loads the config lazily and then runs two independent schemes. trackSteps
 * reports each listed amount whose time window since user creation still holds. The ladder reports
 * the start value, each step above it and finally the end value, but only within intervalMillis of
 * user creation. Before sending, each event name is checked in CacheManager2, and it is marked
 * there afterwards so a marked name isn't sent again. The two schemes keep separate records.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArpuTracker {

    public static volatile ArpuTracker instance;

    /**
     * -1 means "not loaded yet". A successful parse sets it to the config value or to 0, so
     * trackArpu reloads on every call only while the config stays empty or unparseable.
     */
    public float startArpu = -1f;
    public float endArpu;
    public float stepArpu;
    public long intervalMillis;
    /**
     * Replaced only when the config holds a non-empty "steps" array; otherwise the steps from an
     * earlier load stay.
     */
    public List<ArpuStep> steps = new ArrayList<>();

    public static class ArpuStep {
        public float amount;
        public long interval;
    }

    public ArpuTracker() {

    }

    public static ArpuTracker getInstance() {
        if (instance == null) {
            synchronized (ArpuTracker.class) {
                if (instance == null) {
                    instance = new ArpuTracker();
                }
            }
        }
        return instance;
    }

    public final void loadConfig() {
        String config = RemoteConfigHelper.getInstance().getAppUserValue();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            // A missing "start" gives 0, which turns the ladder off because trackArpu needs
            // startArpu > 0. A missing "interval" gives 0 through optLong, so the ladder's time
            // check fails for any user created before now.
            startArpu = (float) jsonObject.optDouble("start", 0.0);
            endArpu = (float) jsonObject.optDouble("end");
            stepArpu = (float) jsonObject.optDouble("step");
            intervalMillis = jsonObject.optLong("interval");


            JSONArray jsonArray = jsonObject.optJSONArray("steps");
            if (jsonArray != null && jsonArray.length() > 0) {
                steps.clear();
                for (int i = 0, l = jsonArray.length(); i < l; i++) {
                    // A non-object element throws here, outside the inner try. That ends the whole
                    // load, leaving only the steps added after the clear.
                    JSONObject arrayJsonObject = jsonArray.getJSONObject(i);
                    try {
                        ArpuStep arpuStep = new ArpuStep();
                        arpuStep.amount = (float) arrayJsonObject.optDouble("amount");
                        arpuStep.interval = arrayJsonObject.optLong("interval");
                        steps.add(arpuStep);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 按配置的起点、步长、终点上报 ug_arpu_* 事件
     *
     * @param currentArpu 当前ARPU值
     */
    public void trackArpu(Context context, double currentArpu) {
        if (startArpu == -1) {
            loadConfig();
        }
        CacheManager2 cacheManager = CacheManager2.instance;
        // 创建时间
        long createTime = cacheManager.getUserCreateTime(context);

        // This runs before the window check below, so the steps scheme ignores startArpu and
        // intervalMillis.
        this.trackSteps(context, currentArpu, createTime);

        // 1. 创建时间超过 interval 不上报
        // 2. startArpu <= 0 不上报
        // 3. 不满足起点不上报
        if (createTime <= 0 || System.currentTimeMillis() - createTime > intervalMillis || startArpu <= 0 || currentArpu < startArpu) {
            return;
        }
        // 起点上报
        String ug_arpu = "ug_arpu_" + NumberUtil.formatFloat(startArpu);
        if (!cacheManager.hasReportedUgArpu(context, ug_arpu)) {
            EventReporter.reportUserAprU(context, ug_arpu);
            cacheManager.markUgArpuReported(context, ug_arpu);
        }
        // 中间点上报
        float diff = (float) currentArpu - startArpu;
        float previousStep = startArpu;
        // The loop runs only for a positive stepArpu.
        while (stepArpu > 0 && diff >= stepArpu) {
            previousStep += + stepArpu;
            // Once the next rung reaches endArpu, the end value is reported in its place and the
            // ladder stops, so amounts above endArpu never get their own event.
            if (previousStep >= endArpu) {
                // 终点上报
                ug_arpu = "ug_arpu_" + NumberUtil.formatFloat(endArpu);
                if (!cacheManager.hasReportedUgArpu(context, ug_arpu)) {
                    EventReporter.reportUserAprU(context, ug_arpu);
                    cacheManager.markUgArpuReported(context, ug_arpu);
                }
                break;
            }
            ug_arpu = "ug_arpu_" + NumberUtil.formatFloat(previousStep);
            if (!cacheManager.hasReportedUgArpu(context, ug_arpu)) {
                EventReporter.reportUserAprU(context, ug_arpu);
                cacheManager.markUgArpuReported(context, ug_arpu);
            }
            // diff counts down by whole steps, so each pass covers one rung above the start.
            diff -= stepArpu;
        }
    }

    /**
     * 独立上报ug_arpu_*
     */
    public final void trackSteps(Context context, double currentArpu, long createTime) {
        if (steps == null || steps.size() == 0) {
            return;
        }
        // 注册时长（毫秒）
        long duration = System.currentTimeMillis() - createTime;
        for (ArpuStep step : steps) {
            // Each step is checked on its own, so one call can report several amounts.
            if (currentArpu >= step.amount && duration <= step.interval) {
                // 符合规则上报
                String ug_arpu = "ug_arpu_" + NumberUtil.formatDouble(step.amount);
                CacheManager2 cacheManager = CacheManager2.instance;
                // Uses the "New" record, separate from the ladder's, so the same name can be
                // reported once by each scheme.
                if (!cacheManager.hasReportedUgArpuNew(context, ug_arpu)) {
                    EventReporter.reportUserAprU(context, ug_arpu);
                    cacheManager.markUgArpuNewReported(context, ug_arpu);
                }
            }
        }
    }
}
