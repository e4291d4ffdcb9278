/*
 * Stores offer-wall flags, report timestamps and per-id values in one private SharedPreferences
 * file. The file is opened lazily by getPrefs and cached on the object. Each setter writes one key
 * and each getter reads it back with a fixed default: false for flags, -1 for the report times and
 * the banner index, 0 for the last show time. Most setters use apply, which writes in the
 * background, while setOngoingBannerShown and setHasFinishedAmount use commit, which writes before
 * returning. Per-id keys append the id to a prefix, so media 42 maps to "ongoing_banner_shown_42".
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheManager2 {
    /**
     * Shared instance used by callers such as KeepPlayingView, so they all reuse the same cached
     * prefs.
     */
    public static final CacheManager2 instance = new CacheManager2();
    public final String tag = "CacheManager";
    public final String prefName = "lucky_health_wall_local_pref";
    /**
     * Null until the first getPrefs call and reused after that.
     */
    public SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls open the file once; only the Context from the
     * first call is used, and mode 0 is MODE_PRIVATE. The file name is passed as a literal equal
     * to prefName.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences("lucky_health_wall_local_pref", 0);
        }
        return this.prefs;
    }

    public void setOfferHasFinish(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("offer_has_finish", value).apply();
    }

    public boolean hasOfferFinished(Context context) {
        return getPrefs(context).getBoolean("offer_has_finish", false);
    }

    public void setOfferHasRewarded(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("offer_has_rewarded", value).apply();
    }

    public boolean hasOfferRewarded(Context context) {
        return getPrefs(context).getBoolean("offer_has_rewarded", false);
    }

    public void setOfferHasSelfCheck(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("offer_has_self_check", value).apply();
    }

    public boolean hasOfferSelfCheck(Context context) {
        return getPrefs(context).getBoolean("offer_has_self_check", false);
    }

    public void setApkHasInstalled(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("apk_has_installed", value).apply();
    }

    public void setTotalActiveReportTime(Context context, long time) {
        getPrefs(context).edit().putLong("total_active_report_time", time).apply();
    }

    /**
     * -1 is returned when no active report time has been stored yet.
     */
    public long getTotalActiveReportTime(Context context) {
        return getPrefs(context).getLong("total_active_report_time", -1L);
    }

    public void setTotalUseTimeReportTime(Context context, long time) {
        getPrefs(context).edit().putLong("total_use_time_report_time", time).apply();
    }

    /**
     * -1 is returned when no use-time report time has been stored yet.
     */
    public long getTotalUseTimeReportTime(Context context) {
        return getPrefs(context).getLong("total_use_time_report_time", -1L);
    }

    /**
     * -1 means no banner index has been stored for this media id; each id has its own key.
     */
    public long getOngoingBannerShown(Context context, long mediaId) {
        String key = "ongoing_banner_shown_" + mediaId;
        return getPrefs(context).getLong(key, -1L);
    }

    public void setOngoingBannerShown(Context context, long mediaId, long index) {
        String key = "ongoing_banner_shown_" + mediaId;
        // commit writes synchronously, so the index is on disk before this returns.
        getPrefs(context).edit().putLong(key, index).commit();
    }

    public long getLastShowTime(Context context, long advertiserId) {
        // One key per advertiser; 0 means the recommendation was never reported as shown.
        return getPrefs(context).getLong("recommend_last_show_" + advertiserId, 0L);
    }

    public void setLastShowTime(Context context, long advertiserId, long time) {
        getPrefs(context).edit().putLong("recommend_last_show_" + advertiserId, time).apply();
    }

    public void setMyAppMoreStatus(Context context, boolean status) {
        getPrefs(context).edit().putBoolean("my_app_more_status", status).apply();
    }

    public void setHasFinishedAmount(Context context, int val) {
        // Also uses commit, so the write finishes before the call returns.
        getPrefs(context).edit().putInt("has_finished_amount", val).commit();
    }
}
