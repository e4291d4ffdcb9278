/*
 * Static helpers for the newbie reward flow. They record that the reward was granted, show the
 * reward dialog when the install-active config exists and its entrance may show, and decide from
 * attribution and remote config whether a named offer applies. Nothing is held between calls; the
 * state lives in CacheManager2 and the remote config singletons.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.ActivationManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.CreativeBlacklist;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager;

import org.json.JSONObject;

public class NewbieRewardHelper {
    /**
     * Repeat calls do no more work: the withdraw flag is set and activation refreshed only while
     * the flag is unset, and the withdraw event is reported only while its key is unmarked.
     */
    public static void markRewardShown(Context context, long currentTime) {
        CacheManager2 cacheManager = CacheManager2.instance;
        if (!cacheManager.isFinishNewbieWithdraw10(context)) {
            cacheManager.setFinishNewbieWithdraw10(context, true);
            ActivationManager.getInstance().refresh(context, false);
        }
        // The check and the mark use the same key string; if one changes without the other, the
        // event is reported again on every call.
        if (!cacheManager.hasReportedFb(context, "o_newbiewithdraw_withdraw1_success")) {
            EventReporter.reportFBWithdraw1(context);
            cacheManager.markFbReported(context, "o_newbiewithdraw_withdraw1_success");
        }
    }

    public static void showNewbieReward(Context context) {
        InstallActive installActive = RemoteConfigHelper.getInstance().getInstallActive();
        // Returns without showing anything when the config is absent or InstallActiveManager says
        // the entrance cannot show.
        if (installActive == null || !isInstallActiveValid(context)) {
            return;
        }
        int amount = installActive.getRewardAmount();
        // Built on the application context, so the caller's context is used only for the validity
        // check.
        NewbieRewardDialog d = new NewbieRewardDialog(AppContext.getContext());
        // A reward amount of zero or less leaves the dialog's default of 100.
        d.setAmount(amount);
        d.showDialog();
    }

    public static boolean canShowOffer(Context context, String name) {
        // Returns false when there is no attribution, the creative is blacklisted, no media source
        // is cached, the config is missing or it has no object under name.
        if (Adjust.getAttribution() == null) {
            return false;
        }
        // check creative 黑名单
        String creative = Adjust.getAttribution().creative;
        if (!TextUtils.isEmpty(creative) && CreativeBlacklist.getInstance().contains(creative)) {
            return false;
        }
        String source = CacheManager2.instance.getAfMediaSource(context);
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        JSONObject json = RemoteConfigManager.getInstance().getConfig();
        if (json == null) {
            return false;
        }
        JSONObject subJson = json.optJSONObject(name);
        if (subJson == null) {
            return false;
        }
        // Looks up the lowercased media source, for example "Facebook" reads the "facebook"
        // object, and falls back to "default" only when that key is absent; an existing but empty
        // object returns false without checking default.
        JSONObject mediaJson = subJson.optJSONObject(source.toLowerCase());
        mediaJson = mediaJson == null ? subJson.optJSONObject("default") : mediaJson;
        return mediaJson != null && mediaJson.length() > 0;
    }

    /**
     * Both the reward dialog and the offer wall activity gate on this check.
     */
    public static boolean isInstallActiveValid(Context context) {
        return InstallActiveManager.getInstance().canShowEntrance(context);
    }
}
