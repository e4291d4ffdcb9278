/*
 * Forwards ad revenue to Firebase and EventReporter, but only while a remote-config JSON switch is
 * on. reportRevenueWithinPeriod starts a period clock on its first call. While the clock is still
 * within the period, it adds each revenue value to a running total cached in CacheManager2 and
 * reports the single impression. When that total reaches the configured threshold, the whole total
 * is reported as one event and the cache is set back to zero, so totals go out in chunks.
 */
package com.pritedor.step.money.water.sweat.now.tracker.event.taichi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import org.json.JSONObject;

public class TaiChiHelper {

    /**
     * Shared instance; the class has no fields of its own, so all state lives in CacheManager2.
     */
    public static final TaiChiHelper instance = new TaiChiHelper();

    public final void reportAdImpressRevenue(Context context, double value) {
        LogUtil2.log("TaiChiHelper", "reportAdImpressRevenue : " + value);
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("currency", "USD");
        FirebaseHelper.logEvent(context, "Ad_Impression_Revenue", bundle);
        EventReporter.reportAdImpressionRevenue(context, value, "USD");
    }

    /**
     * Returns without reporting when the config string is empty or disabled, or once more than the
     * configured period has passed since the first call. This method never resets the stored
     * start, so after the period ends this path reports nothing more.
     */
    public void reportRevenueWithinPeriod(Context context, double revenue) {
        String json = RemoteConfigHelper.getInstance().getTaichiConfig();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean enable = jsonObject.optBoolean("enable", false);
            if (!enable) {
                return;
            }
            // Defaults are a 0.01 threshold and a period of 7 * 24 * 3600000 ms, which is seven
            // days.
            double config_36 = jsonObject.optDouble("revenue", 0.01);
            long config_37 = jsonObject.optLong("period", 7 * 24 * 3600000);
            boolean timePass7Day = false;
            long durUpdateTime = CacheManager2.instance.getRevenuePeriodStart(context);
            // -1 means no start is stored yet, so the first call records the current time and
            // carries on as within the period.
            if (durUpdateTime == -1) {
                CacheManager2.instance.setRevenuePeriodStart(context, System.currentTimeMillis());
            } else {
                long dur7day = System.currentTimeMillis() - durUpdateTime;
                if (dur7day > config_37) {
                    timePass7Day = true;
                }
            }
            if (timePass7Day) {
                return;
            }
            accumulateTotalAdsRevenue(context, config_36, revenue);
            reportAdImpressRevenue(context, revenue);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public final void reportTotalAdsRevenue(Context context, double totalAdsRevenue) {
        LogUtil2.log("TaiChiHelper", "reportTotalAdsRevenue001 : " + totalAdsRevenue);
        Bundle bundle = new Bundle();
        bundle.putDouble("value", totalAdsRevenue);
        bundle.putString("currency", "USD");
        FirebaseHelper.logEvent(context, "Total_Ads_Revenue_001", bundle);
        EventReporter.reportTotalAdsRevenue(context, totalAdsRevenue, "USD");
    }

    /**
     * Example: a stored 0.006 plus diff 0.005 gives 0.011, which meets the 0.01 threshold, so
     * 0.011 is reported and 0 is stored. With diff 0.003 the result is 0.009, which is just saved.
     */
    public final void accumulateTotalAdsRevenue(Context context, double threshold, double diff) {
        LogUtil2.log("TaiChiHelper", "reportTotalAdsRevenue001 : " + diff + ", " + threshold);
        double rawTotal = CacheManager2.instance.getLocalRevenueTotal(context);
        double newTotal = rawTotal + diff;
        if (newTotal >= threshold) {
            CacheManager2.instance.setLocalRevenueTotal(context, 0);
            reportTotalAdsRevenue(context, newTotal);
            return;
        } else {
            CacheManager2.instance.setLocalRevenueTotal(context, newTotal);
        }
    }

}
