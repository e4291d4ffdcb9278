/*
 * Sends the app's analytics events: each report method builds a parameter map with short keys,
 * writes a line under the "EventReport" tag through LogUtil2, and passes the event name to
 * RangersAppLogHelper, with or without the map. Some methods check CacheManager2.instance before
 * sending and record what they sent. Threshold events (coin and ticket reach) remember each bucket
 * they sent. The bi_ events are skipped once flagged, flagged after sending, and also sent to
 * FirebaseHelper. reportAppLive compares a stored start time with the current UTC day. Static
 * helpers turn raw amounts into thresholds, login durations into buckets 1 to 6, and OneSignal
 * notifications into parameter maps. The class has no fields, so any state that lasts between
 * calls lives in CacheManager2.
 */
package com.pritedor.step.money.water.sweat.now.tracker.event;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.usertag.sdk.UserTagInfo;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalData;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.anticheat.util.AntiCheatInfo;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.anticheat.util.AntiCheatMap;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager.LoginType;
import com.onesignal.OSNotification;
import com.callevex.base.sdk.onesignal.scene.SceneConfig;
import com.callevex.base.sdk.onesignal.scene.SceneRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so callers use the methods through the class name. Each report method
 * builds a fresh HashMap, so calls share no parameter state.
 */
public class EventReporter {

    /**
     * Sends p_login. accountType must be non-null because name() is called on it. loginBeginTime
     * is a System.currentTimeMillis() value taken when the login started, and putDurationBucket
     * subtracts it from the current time. Example: a login that began 250 ms earlier stores
     * duration 2, which the log shows as "100-300ms".
     */
    public static void reportLogin(
            Context context,
            LoginType accountType,
            boolean success,
            int code,
            String message,
            long loginBeginTime
    ) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("account_type", accountType.name());
        // This call must stay before the log line, because getLatencyRange reads back the
        // "duration" entry it writes. If the start time lies in the future, no entry is written
        // and the log shows an empty range.
        putDurationBucket(loginBeginTime, eventParams);
        // The result is sent as the integer 1 for success or 2 for failure, not as a boolean like
        // the res_bool events further down.
        eventParams.put("res", success ? 1 : 2);
        // The message goes into the event only on failure. On success, msg is left out of the map,
        // though the log line still prints it.
        if (!success) {
            eventParams.put("msg", message);
        }
        eventParams.put("code", code);
        // getLatencyRange is used here only to make the log readable. The event itself keeps the
        // numeric bucket.
        LogUtil2.log("EventReport", "login(p_login), accountType: " + accountType.name() + ", loginBeginTime: " + loginBeginTime + ", success: " + success + ", message: " + message + ", duration: " + getLatencyRange(eventParams.get("duration")));
        RangersAppLogHelper.reportEventWithMap(context, "p_login", eventParams);
    }

    /**
     * The ROM name and version are sent under the keys name and version_string, exactly as the
     * caller gives them.
     */
    public static void reportRom(Context context, String romName, String romVersion) {
        LogUtil2.log("EventReport", "rom(rom), romName: " + romName + ", romVersion: " + romVersion);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("name", romName);
        eventParams.put("version_string", romVersion);
        RangersAppLogHelper.reportEventWithMap(context, "rom", eventParams);
    }

    /**
     * Reads the baseband radio version from android.os.Build and sends it as msg in
     * android_build_radio_version.
     */
    public static void reportRadioVersion(Context context) {
        String radioVersion;
        // Both Exception and Error are caught, so any failure of this platform call becomes a null
        // version instead of ending the report.
        try {
            radioVersion = Build.getRadioVersion();
        } catch (Exception | Error e) {
            e.printStackTrace();
            radioVersion = null;
        }
        LogUtil2.log("EventReport", "androidBuildRadioVersion(android_build_radio_version), radioVersion: " + radioVersion);
        // null becomes an empty string only after logging. The log shows the raw null, while the
        // event always carries a msg string.
        radioVersion = radioVersion == null ? "" : radioVersion;
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("msg", radioVersion);
        RangersAppLogHelper.reportEventWithMap(context, "android_build_radio_version", eventParams);
    }

    /**
     * The result goes under res_bool as a boolean. code and msg are sent whether the query
     * succeeded or not.
     */
    public static void reportQueryDeviceAccountInfoResult(
            Context context,
            String scenes,
            boolean result,
            int code,
            String message
    ) {
        LogUtil2.log("EventReport", "queryDeviceAccountInfoResult(query_device_account_info_result), scene: " + scenes + ", result: " + result + ", code: " + code + ", msg: " + message);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("scenes", scenes);
        eventParams.put("res_bool", result);
        eventParams.put("code", code);
        eventParams.put("msg", message);
        RangersAppLogHelper.reportEventWithMap(context, "query_device_account_info_result", eventParams);
    }

    /**
     * The result and message are both sent on every call, with no branch for success or failure.
     */
    public static void reportChangeDeviceResult(Context context, boolean result, String message) {
        LogUtil2.log("EventReport", "changeDeviceResult(change_device_result), result: " + result + ", msg: " + message);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("res_bool", result);
        eventParams.put("msg", message);
        RangersAppLogHelper.reportEventWithMap(context, "change_device_result", eventParams);
    }

    /**
     * Builds the same parameters as reportLogin under the event name bind_account. The duration
     * bucket, the res values 1 and 2, and msg only on failure all work the same way.
     */
    public static void reportBindAccount(
            Context context,
            LoginType accountType,
            boolean success,
            int code,
            String message,
            long loginBeginTime
    ) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("account_type", accountType.name());
        // This call has to come before the log line below, for the same reason as in reportLogin:
        // the log reads back the "duration" entry.
        putDurationBucket(loginBeginTime, eventParams);
        eventParams.put("res", success ? 1 : 2);
        if (!success) {
            eventParams.put("msg", message);
        }
        eventParams.put("code", code);
        LogUtil2.log("EventReport",
                "bindAccount(bind_account), accountType: " + accountType.name() + ", loginBeginTime: " + loginBeginTime + ", success: " + success + ", message: " + message + ", duration: " + getLatencyRange(eventParams.get("duration")));
        RangersAppLogHelper.reportEventWithMap(context, "bind_account", eventParams);
    }

    /**
     * Unlike reportLogin, this method takes no start time, so p_login_silent never carries a
     * duration entry.
     */
    public static void reportSilentLogin(
            Context context,
            LoginType accountType,
            boolean success,
            int code,
            String message
    ) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("account_type", accountType.name());
        eventParams.put("res", success ? 1 : 2);
        if (!success) {
            eventParams.put("msg", message);
        }
        eventParams.put("code", code);
        LogUtil2.log("EventReport", "loginSilent(p_login_silent), accountType: " + accountType.name() + ", success: " + success + ", message: " + message);
        RangersAppLogHelper.reportEventWithMap(context, "p_login_silent", eventParams);
    }

    /**
     * The installer string is sent under package_name, the same key reportInstaller uses. blocked
     * goes under res_bool.
     */
    public static void reportBlockUser(Context context, boolean blocked, String reason, int code, String installer) {
        LogUtil2.log("EventReport", "blockUser(o_block_user), blocked: " + blocked + ", code: " + code + ", blockUserReason: " + reason + ", installer: " + installer);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("res_bool", blocked);
        eventParams.put("msg", reason);
        eventParams.put("code", code);
        eventParams.put("package_name", installer);
        RangersAppLogHelper.reportEventWithMap(context, "o_block_user", eventParams);
    }

    /**
     * The point string is passed through as is.
     */
    public static void reportPrivilegeEarnPageShow(Context context, String point) {
        LogUtil2.log("EventReport", "privilegeEarnPageShow(privilege_earn_page_show), point: " + point);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("point", point);
        RangersAppLogHelper.reportEventWithMap(context, "privilege_earn_page_show", eventParams);
    }

    /**
     * advertiser must be non-null. Its id is sent under advertiserid, the same key the ad list
     * events use for the advertiser id.
     */
    public static void reportPrivilegeEarnAdClick(Context context, MetaAdvertiser advertiser) {
        LogUtil2.log("EventReport", "privilegeEarnAdClick(privilege_earn_ad_click), currentLevel: " + advertiser.getId());
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("advertiserid", advertiser.getId());
        RangersAppLogHelper.reportEventWithMap(context, "privilege_earn_ad_click", eventParams);
    }

    /**
     * privilege must be non-null. getCurrentLevel is called once for the log and once for the lev
     * entry.
     */
    public static void reportPrivilegeBannerShow(Context context, MetaUserPrivilege privilege, String type) {
        LogUtil2.log("EventReport", "privilegeBannerShow(privilege_banner_show), currentLevel: " + privilege.getCurrentLevel() + ", type: " + type);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("lev", privilege.getCurrentLevel());
        eventParams.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "privilege_banner_show", eventParams);
    }

    /**
     * Sends only the current level under lev.
     */
    public static void reportPrivilegeBannerClick(Context context, MetaUserPrivilege privilege) {
        LogUtil2.log("EventReport", "privilegeBannerClick(privilege_banner_click), currentLevel: " + privilege.getCurrentLevel());
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("lev", privilege.getCurrentLevel());
        RangersAppLogHelper.reportEventWithMap(context, "privilege_banner_click", eventParams);
    }

    /**
     * Sends only the current level under lev.
     */
    public static void reportPrivilegeDetailShow(Context context, MetaUserPrivilege privilege) {
        LogUtil2.log("EventReport", "privilegeDetailShow(privilege_detail_show), currentLevel: " + privilege.getCurrentLevel());
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("lev", privilege.getCurrentLevel());
        RangersAppLogHelper.reportEventWithMap(context, "privilege_detail_show", eventParams);
    }

    /**
     * Sends only the current level under lev.
     */
    public static void reportPrivilegeGoToDetail(Context context, MetaUserPrivilege privilege) {
        LogUtil2.log("EventReport", "privilegeGoToDetail(privilege_go_to_detail), currentLevel: " + privilege.getCurrentLevel());
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("lev", privilege.getCurrentLevel());
        RangersAppLogHelper.reportEventWithMap(context, "privilege_go_to_detail", eventParams);
    }

    /**
     * fromLevel comes from the caller, so the method cannot check that it differs from the current
     * level. The old level goes under f_lev and the new one under lev.
     */
    public static void reportPrivilegeLevelUpdate(Context context, int fromLevel, MetaUserPrivilege privilege, String point) {
        LogUtil2.log("EventReport", "privilegeLevelUpdate(privilege_level_update), fromLevel: " + fromLevel + ", currentLevel: " + privilege.getCurrentLevel() + ", point: " + point);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("f_lev", fromLevel);
        eventParams.put("lev", privilege.getCurrentLevel());
        eventParams.put("point", point);
        RangersAppLogHelper.reportEventWithMap(context, "privilege_level_update", eventParams);
    }

    /**
     * The source goes under open_source, the same key reportDailyStartUp uses.
     */
    public static void reportOpenApp(Context context, String source) {
        LogUtil2.log("EventReport", "openApp(o_openapp), source: " + source);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("open_source", source);
        RangersAppLogHelper.reportEventWithMap(context, "o_openapp", eventParams);
    }

    /**
     * Events with no parameters use reportEvent instead of reportEventWithMap.
     */
    public static void reportStartPageView(Context context) {
        LogUtil2.log("EventReport", "reportStartPageShow(o_startpage_show)");
        RangersAppLogHelper.reportEvent(context, "o_startpage_show");
    }

    public static void reportStartPageClick(Context context) {
        LogUtil2.log("EventReport", "reportStartPageShow(o_startpage_click)");
        RangersAppLogHelper.reportEvent(context, "o_startpage_click");
    }

    /**
     * Sent on each call, with the revenue as a double under revenue_value and the currency string
     * under revenue_currency.
     */
    public static void reportAdImpressionRevenue(Context context, double revenueValue, String currency) {
        LogUtil2.log("EventReport", "adImpressionRevenue(Ad_Impression_Revenue), value: " + revenueValue + ", currency: " + currency);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("revenue_value", revenueValue);
        eventParams.put("revenue_currency", currency);
        RangersAppLogHelper.reportEventWithMap(context, "Ad_Impression_Revenue", eventParams);
    }

    /**
     * Uses the same two keys as reportAdImpressionRevenue. Only the event name differs, so the
     * caller decides which total this is.
     */
    public static void reportTotalAdsRevenue(Context context, double revenueValue, String currency) {
        LogUtil2.log("EventReport", "totalAdsRevenue001(Total_Ads_Revenue_001), value: " + revenueValue + ", currency: " + currency);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("revenue_value", revenueValue);
        eventParams.put("revenue_currency", currency);
        RangersAppLogHelper.reportEventWithMap(context, "Total_Ads_Revenue_001", eventParams);
    }

    /**
     * advertiserId is a long here, so advertiserid is boxed as a Long. The type string goes under
     * type.
     */
    public static void reportAdListShow(Context context, String type, long advertiserId) {
        LogUtil2.log("EventReport", "reportAdListShow(ad_list_show), type: " + type + ", advertiserId: " + advertiserId);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", type);
        eventParams.put("advertiserid", advertiserId);
        RangersAppLogHelper.reportEventWithMap(context, "ad_list_show", eventParams);
    }

    public static void reportNoRecommendAdvertiser(Context context) {
        LogUtil2.log("EventReport", "reportNoRecommendAdvertiser(no_recommend_ad)");
        RangersAppLogHelper.reportEvent(context, "no_recommend_ad");
    }

    /**
     * Has the same parameter layout as reportAdListShow, so show and click events can be matched
     * by type and advertiserid.
     */
    public static void reportAdListClick(Context context, String type, long advertiserId) {
        LogUtil2.log("EventReport", "reportAdListClick(ad_list_click), type: " + type + ", advertiserId: " + advertiserId);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", type);
        eventParams.put("advertiserid", advertiserId);
        RangersAppLogHelper.reportEventWithMap(context, "ad_list_click", eventParams);
    }

    public static void reportGoogleLoginSuccess(Context context) {
        LogUtil2.log("EventReport", "googleLoginSuccess(google_login_success)");
        RangersAppLogHelper.reportEvent(context, "google_login_success");
    }

    /**
     * The failure message goes under msg. This event has no code or account type.
     */
    public static void reportGoogleLoginFailed(Context context, String message) {
        LogUtil2.log("EventReport", "googleLoginSuccess(google_login_failed)");
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("msg", message);
        RangersAppLogHelper.reportEventWithMap(context, "google_login_failed", eventParams);
    }

    /**
     * The chosen login way is passed as a free string under type.
     */
    public static void reportLoginMoreWayClick(Context context, String type) {
        LogUtil2.log("EventReport", "loginMoreWayClick(login_more_way_click), type: " + type);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "login_more_way_click", eventParams);
    }

    public static void reportLoginMoreWayShow(Context context) {
        LogUtil2.log("EventReport", "loginMoreWayShow(login_more_way_show)");
        RangersAppLogHelper.reportEvent(context, "login_more_way_show");
    }

    public static void reportGooglePopupShow(Context context) {
        LogUtil2.log("EventReport", "reportStartPageShow(o_loggooglepopup_show)");
        RangersAppLogHelper.reportEvent(context, "o_loggooglepopup_show");
    }

    public static void reportGooglePopupClick(Context context) {
        LogUtil2.log("EventReport", "reportStartPageShow(o_loggooglepopup_click)");
        RangersAppLogHelper.reportEvent(context, "o_loggooglepopup_click");
    }

    public static void reportGaidCollectSuccess(Context context) {
        LogUtil2.log("EventReport", "successCollectGAID(success_collect_gaid)");
        RangersAppLogHelper.reportEvent(context, "success_collect_gaid");
    }

    public static void showCollectGaid(Context context) {
        LogUtil2.log("EventReport", "showCollectGAID(go_collect_gaid)");
        RangersAppLogHelper.reportEvent(context, "go_collect_gaid");
    }

    public static void reportLoginPopWindowShow(Context context) {
        LogUtil2.log("EventReport", "loginPopWindowShow(login_show_popup_window)");
        RangersAppLogHelper.reportEvent(context, "login_show_popup_window");
    }

    /**
     * The clicked choice goes under type.
     */
    public static void reportLoginPopWindowClick(Context context, String type) {
        LogUtil2.log("EventReport", "loginPopWindowClick(login_click_popup_window), type: " + type);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "login_click_popup_window", eventParams);
    }

    /**
     * Sends one accessAbility event for a single service: the id under id_string and the display
     * name under name.
     */
    public static void reportAccessAbility(Context context, String acsId, String acsName) {
        LogUtil2.log("EventReport", "accessAbility(accessAbility), acsId: " + acsId + ", acsName: " + acsName);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("id_string", acsId);
        eventParams.put("name", acsName);
        RangersAppLogHelper.reportEventWithMap(context, "accessAbility", eventParams);
    }

    /**
     * Sends one accessAbility event for each entry in the map from
     * AntiCheatMap.getAccessibilityServices. The map keys are service ids and the values are
     * names.
     */
    public static void reportAccessAbilities(Context context) {
        Map<String, String> abilities = AntiCheatMap.getAccessibilityServices(context);
        // An empty map sends nothing. The map is dereferenced without a null check, so it must be
        // non-null.
        if (abilities.isEmpty()) {
            return;
        }
        Set<String> set = abilities.keySet();
        if (!set.isEmpty()) {
            // The events go out in the map's key-set order. Each entry becomes its own event,
            // because reportAccessAbility handles one service per call.
            for (String id : set) {
                reportAccessAbility(context, id, abilities.get(id));
            }
        }
    }

    /**
     * The caller's reason string goes under type.
     */
    public static void reportAdShowFail(Context context, String type) {
        LogUtil2.log("EventReport", "reportLoadVideoTimeout(o_adshow_fail), reason: " + type);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "o_adshow_fail", eventParams);
    }

    /**
     * amount, res_bool, code and msg are all sent on success as well as on failure. This differs
     * from reportLogin, which drops msg on success.
     */
    public static void reportGetCoinResult(Context context, int amount, boolean result, int code, String message) {
        LogUtil2.log("EventReport", "notifyGetCoinResult(get_coin_result), amount: " + amount + ", success: " + result + ", code: " + code + ", message: " + message);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("amount", amount);
        eventParams.put("res_bool", result);
        eventParams.put("code", code);
        eventParams.put("msg", message);
        RangersAppLogHelper.reportEventWithMap(context, "get_coin_result", eventParams);
    }

    public static void reportCoinFromNotify(Context context) {
        LogUtil2.log("EventReport", "reportMedalRewardReceive(get_coin_from_notify)");
        RangersAppLogHelper.reportEvent(context, "get_coin_from_notify");
    }

    /**
     * Sends o_coin_reach at most once per threshold bucket. Example: an amount of 12000 rounds to
     * 14000. If 14000 is already marked in CacheManager2, the method only logs. Otherwise it sends
     * reach_value 14000 and amount 12000, then marks 14000.
     */
    public static void reportCoinReach(Context context, int amount) {
        int reachValue = getCoinReachValue(amount);
        // The check uses the bucket, not the raw amount, so any amount from 8001 to 14000 counts
        // as the same already-sent value.
        if (CacheManager2.instance.hasReportedCoin(context, reachValue)) {
            LogUtil2.log("EventReport", "reachCoinValue has reported : " + reachValue);
            return;
        }
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("reach_value", reachValue);
        eventParams.put("amount", amount);
        LogUtil2.log("EventReport", "reachCoinValue(o_coin_reach), reach_value: " + reachValue);
        RangersAppLogHelper.reportEventWithMap(context, "o_coin_reach", eventParams);
        // The bucket is marked only after the send call returns. If reportEventWithMap throws, the
        // bucket stays unmarked and a later call tries again.
        CacheManager2.instance.markCoinReported(context, reachValue);
    }

    /**
     * cashAmount is boxed as a Float under amount. The first flag is added after logging but
     * before sending, so the event always includes it.
     */
    public static void reportWithdrawSuccess(Context context, String taskId, float cashAmount, boolean firstWithdraw) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("task_id", taskId);
        eventParams.put("amount", cashAmount);
        LogUtil2.log("EventReport", "withdrawSuccess(o_h5_withdraw_success), task_id: " + taskId + ", first: " + firstWithdraw);
        eventParams.put("first", firstWithdraw);
        RangersAppLogHelper.reportEventWithMap(context, "o_h5_withdraw_success", eventParams);
    }

    /**
     * The exchange type string goes under type.
     */
    public static void reportExchangeSuccess(Context context, String type) {
        LogUtil2.log("EventReport", "reportExchangeSuccess(o_gems_exchange_success), type: " + type);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "o_gems_exchange_success", eventParams);
    }

    public static void reportExchangeShow(Context context) {
        LogUtil2.log("EventReport", "reportExchangeShow(o_gems_exchange_show)");
        RangersAppLogHelper.reportEvent(context, "o_gems_exchange_show");
    }

    public static void reportExchangeDiamondSuccess(Context context) {
        LogUtil2.log("EventReport", "reportExchangeDiamondSuccess(o_exchange_diamond_success)");
        RangersAppLogHelper.reportEvent(context, "o_exchange_diamond_success");
    }

    /**
     * Uses the same type key as reportExchangeSuccess, so clicks and successes can be paired.
     */
    public static void reportExchangeClick(Context context, String type) {
        LogUtil2.log("EventReport", "reportExchangeClick(o_gems_exchange_click), type: " + type);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "o_gems_exchange_click", eventParams);
    }

    /**
     * taskId, errCode and errMessage are sent under task_id, code and msg. The task_id key matches
     * reportWithdrawSuccess.
     */
    public static void reportWithdrawFailed(
            Context context,
            String taskId,
            int errCode,
            String errMessage
    ) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("task_id", taskId);
        eventParams.put("code", errCode);
        eventParams.put("msg", errMessage);
        LogUtil2.log("EventReport", "withdrawFailed(ox_h5withdraw_withdraw_failed), "
                + "task_id: " + taskId + ", code: " + errCode + ", message: " + errMessage);
        RangersAppLogHelper.reportEventWithMap(context, "ox_h5withdraw_withdraw_failed", eventParams);
    }

    /**
     * The duration is sent as a raw long under duration. It is not bucketed as it is for logins,
     * so whatever unit the caller passes is what gets reported.
     */
    public static void reportAdjustAttribution(Context context, long duration) {
        LogUtil2.log("EventReport", "reportAdjustAttribution(o_adjust_mediasouce_get), duration : " + duration);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("duration", duration);
        RangersAppLogHelper.reportEventWithMap(context, "o_adjust_mediasouce_get", eventParams);
    }

    /**
     * The media source goes under the generic key type.
     */
    public static void reportMediaSourceCurrent(Context context, String source) {
        LogUtil2.log("EventReport", "reportMediaSourceCurrent(media_source_cur), source: " + source);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", source);
        RangersAppLogHelper.reportEventWithMap(context, "media_source_cur", eventParams);
    }

    public static void reportGuideTaskShow(Context context) {
        LogUtil2.log("EventReport", "reportGuideTaskShow(o_guide_task_show)");
        RangersAppLogHelper.reportEvent(context, "o_guide_task_show");
    }

    public static void reportGuideGameShow(Context context) {
        LogUtil2.log("EventReport", "reportGuideGameShow(o_guide_game_show)");
        RangersAppLogHelper.reportEvent(context, "o_guide_game_show");
    }

    public static void reportGuideTaskClick(Context context) {
        LogUtil2.log("EventReport", "reportGuideTaskClick(o_guide_task_click)");
        RangersAppLogHelper.reportEvent(context, "o_guide_task_click");
    }

    public static void reportFBFirstInstall(Context context) {
        LogUtil2.log("EventReport", "reportFBFirstInstall(o_first_install)");
        RangersAppLogHelper.reportEvent(context, "o_first_install");
    }

    public static void reportFBFirstDuration(Context context) {
        LogUtil2.log("EventReport", "reportFBFirstDuration(o_first_duration)");
        RangersAppLogHelper.reportEvent(context, "o_first_duration");
    }

    public static void reportTagOfferFinished(Context context) {
        LogUtil2.log("EventReport", "reportTagOfferFinished(o_offerwall_offerfinish_ug)");
        RangersAppLogHelper.reportEvent(context, "o_offerwall_offerfinish_ug");
    }

    public static void reportFBWithdraw01(Context context) {
        LogUtil2.log("EventReport", "reportFBWithdraw01(o_newbiewithdraw_withdraw01_success)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw_withdraw01_success");
    }

    public static void reportFBWithdraw1(Context context) {
        LogUtil2.log("EventReport", "reportFBWithdraw1(o_newbiewithdraw_withdraw1_success)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw_withdraw1_success");
    }

    public static void reportNewbieRewardDialogShow(Context context) {
        LogUtil2.log("EventReport", "reportNewbieRewardDialogShow(o_newbie_reward_dialog_show)");
        RangersAppLogHelper.reportEvent(context, "o_newbie_reward_dialog_show");
    }

    public static void reportWithdrawNewbieSuccess(Context context) {
        LogUtil2.log("EventReport", "reportWithdrawNewbieSuccess(o_withdraw_newbie_success)");
        RangersAppLogHelper.reportEvent(context, "o_withdraw_newbie_success");
    }

    public static void clickDrinkEntrance(Context context) {
        LogUtil2.log("EventReport", "clickDrinkEntrance(o_drinkentrance_click)");
        RangersAppLogHelper.reportEvent(context, "o_drinkentrance_click");
    }

    public static void showDrinkPage(Context context) {
        LogUtil2.log("EventReport", "showDrinkPage(o_drinkwaterpage_show)");
        RangersAppLogHelper.reportEvent(context, "o_drinkwaterpage_show");
    }

    public static void clickDrinkRecord(Context context) {
        LogUtil2.log("EventReport", "clickDrinkRecord(o_drinkwaterpage_recordentrance_click)");
        RangersAppLogHelper.reportEvent(context, "o_drinkwaterpage_recordentrance_click");
    }

    /**
     * The chosen capacity is sent as an int under value.
     */
    public static void selectCupCapacity(Context context, int value) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("value", value);
        LogUtil2.log("EventReport", "selectCupCapacity(o_drinkwaterpage_onemax_select), value: " + value);
        RangersAppLogHelper.reportEventWithMap(context, "o_drinkwaterpage_onemax_select", eventParams);
    }

    public static void setCupCapacity(Context context) {
        LogUtil2.log("EventReport", "setCupCapacity(o_drinkwaterpage_onemax_click)");
        RangersAppLogHelper.reportEvent(context, "o_drinkwaterpage_onemax_click");
    }

    /**
     * The stage is sent as an int under stage.
     */
    public static void drinkFullCup(Context context, int stage) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("stage", stage);
        LogUtil2.log("EventReport", "drinkFullCup(o_drinkwater_full_click), stage: " + stage);
        RangersAppLogHelper.reportEventWithMap(context, "o_drinkwater_full_click", eventParams);
    }

    /**
     * Only the stage goes into the event map. The value argument appears in the log line alone.
     */
    public static void drinkNonFullCup(Context context, int stage, int value) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("stage", stage);
        LogUtil2.log("EventReport", "drinkNonFullCup(o_drinkwater_half_click), stage: " + stage + ", value: " + value);
        RangersAppLogHelper.reportEventWithMap(context, "o_drinkwater_half_click", eventParams);
    }

    public static void deleteDrinkRecord(Context context) {
        LogUtil2.log("EventReport", "deleteDrinkRecord(o_drinkwaterpage_record_delete)");
        RangersAppLogHelper.reportEvent(context, "o_drinkwaterpage_record_delete");
    }

    public static void showHealthPage(Context context) {
        LogUtil2.log("EventReport", "showHealthPage(o_coin_show)");
        RangersAppLogHelper.reportEvent(context, "o_coin_show");
    }

    public static void clickStepEntrance(Context context) {
        LogUtil2.log("EventReport", "clickStepEntrance(o_stepentrance_click)");
        RangersAppLogHelper.reportEvent(context, "o_stepentrance_click");
    }

    public static void showStepPage(Context context) {
        LogUtil2.log("EventReport", "showStepPage(o_steppage_show)");
        RangersAppLogHelper.reportEvent(context, "o_steppage_show");
    }

    /**
     * amount is a String here, unlike the numeric amount in reportWithdrawSuccess, so it is
     * reported exactly as the caller formatted it.
     */
    public static void clickWithdrawGear(Context context, String amount, String taskId) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("amount", amount);
        eventParams.put("task_id", taskId);
        LogUtil2.log("EventReport", "clickWithdrawGear(o_withdrawpage_gear_click), amount: " + amount);
        RangersAppLogHelper.reportEventWithMap(context, "o_withdrawpage_gear_click", eventParams);
    }

    public static void showCashPage(Context context) {
        LogUtil2.log("EventReport", "showCashPage(o_ticket_show)");
        RangersAppLogHelper.reportEvent(context, "o_ticket_show");
    }

    public static void showDiamondCashPage(Context context) {
        LogUtil2.log("EventReport", "showCashPage(o_diamond_show)");
        RangersAppLogHelper.reportEvent(context, "o_diamond_show");
    }

    public static void showNochancePopup(Context context) {
        LogUtil2.log("EventReport", "showNochancePopup(o_withdraw_nochancepopup_show)");
        RangersAppLogHelper.reportEvent(context, "o_withdraw_nochancepopup_show");
    }

    public static void showProfileCashPage(Context context) {
        LogUtil2.log("EventReport", "showCashPage(o_profile_show)");
        RangersAppLogHelper.reportEvent(context, "o_profile_show");
    }

    public static void clickGpReview(Context context) {
        LogUtil2.log("EventReport", "clickGPReview(o_gprate_click)");
        RangersAppLogHelper.reportEvent(context, "o_gprate_click");
    }

    public static void closeGpReview(Context context) {
        LogUtil2.log("EventReport", "closeGPReview(o_gprate_close)");
        RangersAppLogHelper.reportEvent(context, "o_gprate_close");
    }

    public static void showHomePage(Context context) {
        LogUtil2.log("EventReport", "showHomePage(o_homePage)");
        RangersAppLogHelper.reportEvent(context, "o_homePage");
    }

    public static void clickNewBie01Entrance(Context context) {
        LogUtil2.log("EventReport", "clickNewBie01Entrance(o_newbiewithdraw01_entrance_click)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_entrance_click");
    }

    public static void closeNewBie01Entrance(Context context) {
        LogUtil2.log("EventReport", "closeNewBie01Entrance(o_newbiewithdraw01_entrance_close)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_entrance_close");
    }

    public static void showNewBie01Entrance(Context context) {
        LogUtil2.log("EventReport", "showNewBie01Entrance(o_newbiewithdraw01_entrance_show)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_entrance_show");
    }

    public static void newBie01WithdrawGoWithdraw(Context context) {
        LogUtil2.log("EventReport", "newBie01WithdrawGoWithdraw(o_newbiewithdraw01_page_go_withdraw)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_page_go_withdraw");
    }

    public static void newBie01WithdrawPageCancel(Context context) {
        LogUtil2.log("EventReport", "newBie01WithdrawPageCancel(o_newbiewithdraw01_page_cancel)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_page_cancel");
    }

    public static void newBie01WithdrawPageConfirm(Context context) {
        LogUtil2.log("EventReport", "newBie01WithdrawPageConfirm(o_newbiewithdraw01_page_confirm)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_page_confirm");
    }

    public static void newBie01WithdrawPageConfirmCancel(Context context) {
        LogUtil2.log("EventReport", "newBie01WithdrawPageConfirmCancel(o_newbiewithdraw01_page_confirm_cancel)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_page_confirm_cancel");
    }

    public static void newBie01WithdrawPageConfirmShow(Context context) {
        LogUtil2.log("EventReport", "newBie01WithdrawPageConfirmShow(o_newbiewithdraw01_page_confirm_show)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_page_confirm_show");
    }

    public static void newBie01WithdrawPageShow(Context context) {
        LogUtil2.log("EventReport", "newBie01WithdrawPageShow(o_newbiewithdraw01_page_show)");
        RangersAppLogHelper.reportEvent(context, "o_newbiewithdraw01_page_show");
    }

    public static void invitePageShow(Context context) {
        LogUtil2.log("EventReport", "invitePageShow(o_invitation_page_show)");
        RangersAppLogHelper.reportEvent(context, "o_invitation_page_show");
    }

    public static void inviteShare(Context context) {
        LogUtil2.log("EventReport", "inviteShare(o_invitation_invitebutton_click)");
        RangersAppLogHelper.reportEvent(context, "o_invitation_invitebutton_click");
    }

    public static void inviteRewardReceive(Context context) {
        LogUtil2.log("EventReport", "inviteRewardReceive(o_invitation_rewardbutton_click)");
        RangersAppLogHelper.reportEvent(context, "o_invitation_rewardbutton_click");
    }

    public static void inviteReachValid(Context context) {
        LogUtil2.log("EventReport", "inviteReachValid(o_invitation_invitesstask_finish)");
        RangersAppLogHelper.reportEvent(context, "o_invitation_invitesstask_finish");
    }

    /**
     * The scenes argument is sent under the key type, matching reportPunchTaskFinish, so clicks
     * and finishes share one key.
     */
    public static void reportPunchTaskClick(Context context, String scenes) {
        LogUtil2.log("EventReport", "reportPunchTaskFinished(o_punchtask_click), type: " + scenes);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", scenes);
        RangersAppLogHelper.reportEventWithMap(context, "o_punchtask_click", eventParams);
    }

    public static void reportPunchTaskFinish(Context context, String type) {
        LogUtil2.log("EventReport", "reportPunchTaskFinished(o_punchtask_finish), type: " + type);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "o_punchtask_finish", eventParams);
    }

    public static void reportFloatViewPermissionOpen(Context context) {
        LogUtil2.log("EventReport", "reportFloatViewPermissionOpen(o_FloatingWindowsPermissions_open)");
        RangersAppLogHelper.reportEvent(context, "o_FloatingWindowsPermissions_open");
    }

    /**
     * Uses the open_source key like reportOpenApp, under a separate event name, so the two can be
     * counted apart.
     */
    public static void reportDailyStartUp(Context context, String source) {
        LogUtil2.log("EventReport", "reportDailyStartUp(o_startup_daily), source: " + source);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("open_source", source);
        RangersAppLogHelper.reportEventWithMap(context, "o_startup_daily", eventParams);
    }

    /**
     * The install count is sent as an int under install_amount.
     */
    public static void reportNewbieInstallAmount(Context context, int installAmount) {
        LogUtil2.log("EventReport", "reportNewbieInstallAmount(o_newbiewithdraw_10xpage_install), amount: " + installAmount);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("install_amount", installAmount);
        RangersAppLogHelper.reportEventWithMap(context, "o_newbiewithdraw_10xpage_install", eventParams);
    }

    /**
     * The reward amount is sent as an int under amount.
     */
    public static void reportNewbieWithdrawSuccess(Context context, int amount) {
        LogUtil2.log("EventReport", "reportNewbieWithdrawSuccess(o_newbiewithdraw_10xpage_reward_success), amount: " + amount);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("amount", amount);
        RangersAppLogHelper.reportEventWithMap(context, "o_newbiewithdraw_10xpage_reward_success", eventParams);
    }

    /**
     * Works like reportCoinReach, but uses the ticket thresholds and separate CacheManager2 marks.
     * Example: an amount of 450 rounds to 500. The event is sent with reach_value 500 and amount
     * 450, then 500 is marked so later amounts from 301 to 500 are skipped.
     */
    public static void reportTicketReach(Context context, int amount) {
        int reachValue = getTicketReachValue(amount);
        if (CacheManager2.instance.hasReportedTicket(context, reachValue)) {
            LogUtil2.log("EventReport", "reachTicketValue has reported : " + reachValue);
            return;
        }
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("reach_value", reachValue);
        eventParams.put("amount", amount);
        LogUtil2.log("EventReport", "reachTicketValue(o_ticket_reach), reach_value: " + reachValue);
        RangersAppLogHelper.reportEventWithMap(context, "o_ticket_reach", eventParams);
        // The mark is written after sending, so a send that throws leaves the bucket free for
        // another try.
        CacheManager2.instance.markTicketReported(context, reachValue);
    }

    public static void reportDrinkTwice(Context context) {
        LogUtil2.log("EventReport", "reportDrinkTwice(o_drinkwatertimes_2)");
        RangersAppLogHelper.reportEvent(context, "o_drinkwatertimes_2");
    }

    public static void reportApkInstallMoreTimes(Context context) {
        LogUtil2.log("EventReport", "reportApkInstallMoreTimes(o_advertiser_install2)");
        RangersAppLogHelper.reportEvent(context, "o_advertiser_install2");
    }

    /**
     * The bi_ methods all follow the same order: skip if CacheManager2 already flags the key, send
     * to RangersAppLogHelper, set the flag, then log to FirebaseHelper. The flag is set before the
     * Firebase call, so if that call throws, a later call will not retry either destination.
     */
    public static void reportBiLoginStart(Context context) {
        // The key string is written three times in this method, as the flag key, the event name
        // and the Firebase name, so a change must update all of them together.
        if (CacheManager2.instance.hasBiEventReported(context, "bi_login_start")) {
            return;
        }
        LogUtil2.log("EventReport", "biLoginStart(bi_login_start)");
        RangersAppLogHelper.reportEvent(context, "bi_login_start");
        CacheManager2.instance.setBiEventReported(context, "bi_login_start", true);
        FirebaseHelper.logEvent(context, "bi_login_start");
    }

    /**
     * Sent once and then flagged, in the same order as reportBiLoginStart.
     */
    public static void reportBiLoginSuccess(Context context) {
        if (CacheManager2.instance.hasBiEventReported(context, "bi_login_succ")) {
            return;
        }
        LogUtil2.log("EventReport", "biLoginSuccess(bi_login_succ)");
        RangersAppLogHelper.reportEvent(context, "bi_login_succ");
        CacheManager2.instance.setBiEventReported(context, "bi_login_succ", true);
        FirebaseHelper.logEvent(context, "bi_login_succ");
    }

    /**
     * Sent once and then flagged, in the same order as reportBiLoginStart.
     */
    public static void reportBiNewerInstall(Context context) {
        if (CacheManager2.instance.hasBiEventReported(context, "bi_newer_ad_install")) {
            return;
        }
        LogUtil2.log("EventReport", "biNewerInstall(bi_newer_ad_install)");
        RangersAppLogHelper.reportEvent(context, "bi_newer_ad_install");
        CacheManager2.instance.setBiEventReported(context, "bi_newer_ad_install", true);
        FirebaseHelper.logEvent(context, "bi_newer_ad_install");
    }

    /**
     * Sent once and then flagged, in the same order as reportBiLoginStart. The flag key is
     * bi_permissions_succ.
     */
    public static void reportBiPermissionSuccess(Context context) {
        if (CacheManager2.instance.hasBiEventReported(context, "bi_permissions_succ")) {
            return;
        }
        LogUtil2.log("EventReport", "biNewerInstall(bi_permissions_succ)");
        RangersAppLogHelper.reportEvent(context, "bi_permissions_succ");
        CacheManager2.instance.setBiEventReported(context, "bi_permissions_succ", true);
        FirebaseHelper.logEvent(context, "bi_permissions_succ");
    }

    /**
     * Sent once and then flagged, in the same order as reportBiLoginStart.
     */
    public static void reportBiNewerWithdrawFinish(Context context) {
        if (CacheManager2.instance.hasBiEventReported(context, "bi_newer_widr_finish")) {
            return;
        }
        LogUtil2.log("EventReport", "biNewerWithdrawFinish(bi_newer_widr_finish)");
        RangersAppLogHelper.reportEvent(context, "bi_newer_widr_finish");
        CacheManager2.instance.setBiEventReported(context, "bi_newer_widr_finish", true);
        FirebaseHelper.logEvent(context, "bi_newer_widr_finish");
    }

    /**
     * Sent once and then flagged, in the same order as reportBiLoginStart.
     */
    public static void reportBiNewerWithdrawSuccess(Context context) {
        if (CacheManager2.instance.hasBiEventReported(context, "bi_newer_widr_succ")) {
            return;
        }
        LogUtil2.log("EventReport", "biNewerWithdrawSuccess(bi_newer_widr_succ)");
        RangersAppLogHelper.reportEvent(context, "bi_newer_widr_succ");
        CacheManager2.instance.setBiEventReported(context, "bi_newer_widr_succ", true);
        FirebaseHelper.logEvent(context, "bi_newer_widr_succ");
    }

    /**
     * Sent once and then flagged, in the same order as reportBiLoginStart.
     */
    public static void reportBiUserTagFinish(Context context) {
        if (CacheManager2.instance.hasBiEventReported(context, "bi_newer_tag_finish")) {
            return;
        }
        LogUtil2.log("EventReport", "biUserTagFinish(bi_newer_tag_finish)");
        RangersAppLogHelper.reportEvent(context, "bi_newer_tag_finish");
        CacheManager2.instance.setBiEventReported(context, "bi_newer_tag_finish", true);
        FirebaseHelper.logEvent(context, "bi_newer_tag_finish");
    }

    /**
     * Sent once and then flagged, in the same order as reportBiLoginStart.
     */
    public static void reportBiUserTagSuccess(Context context) {
        if (CacheManager2.instance.hasBiEventReported(context, "bi_newer_tag_succ")) {
            return;
        }
        LogUtil2.log("EventReport", "biUserTagSuccess(bi_newer_tag_succ)");
        RangersAppLogHelper.reportEvent(context, "bi_newer_tag_succ");
        CacheManager2.instance.setBiEventReported(context, "bi_newer_tag_succ", true);
        FirebaseHelper.logEvent(context, "bi_newer_tag_succ");
    }

    /**
     * Unlike the other bi_ methods, this one has no CacheManager2 flag, so every call reaches both
     * RangersAppLogHelper and FirebaseHelper.
     */
    public static void reportBiPermissionShow(Context context) {
        LogUtil2.log("EventReport", "biPermissionShow(bi_permissions_show)");
        RangersAppLogHelper.reportEvent(context, "bi_permissions_show");
        FirebaseHelper.logEvent(context, "bi_permissions_show");
    }

    /**
     * Not deduplicated, so every call sends to both destinations. The map gets cashAmount boxed as
     * a Float under amount_double. The Firebase Bundle widens it to a double under value.
     */
    public static void reportBiWithdrawSuccess(Context context, float cashAmount, boolean firstWithdraw) {
        LogUtil2.log("EventReport", "biWithdrawSuccess(bi_withdraw), cashAmount: " + cashAmount + ", first: " + firstWithdraw);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("amount_double", cashAmount);
        eventParams.put("first", firstWithdraw);
        RangersAppLogHelper.reportEventWithMap(context, "bi_withdraw", eventParams);
        Bundle bundle = new Bundle();
        bundle.putDouble("value", cashAmount);
        // The Firebase bundle carries type "first" only for a first withdrawal, so a later
        // withdrawal has no type entry at all. The RangersAppLog map always includes the first
        // boolean.
        if (firstWithdraw) {
            bundle.putString("type", "first");
        }
        FirebaseHelper.logEvent(context, "bi_withdraw", bundle);
    }

    public static void reportCommonInviteEntranceClick(Context context, String scenes) {
        LogUtil2.log("EventReport", "reportCommonInviteEntranceClick(o_shareentrance_click),scenes : " + scenes);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("scenes", scenes);
        RangersAppLogHelper.reportEventWithMap(context, "o_shareentrance_click", eventParams);
    }

    /**
     * The share channel is sent under media, next to scenes. Only the channel appears in the log
     * line.
     */
    public static void reportCommonInviteShare(Context context, String scenes, String channel) {
        LogUtil2.log("EventReport", "reportCommonInviteShare(o_sharebutton_click),channel : " + channel);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("scenes", scenes);
        eventParams.put("media", channel);
        RangersAppLogHelper.reportEventWithMap(context, "o_sharebutton_click", eventParams);
    }

    /**
     * The tag string is sent as is under tag.
     */
    public static void reportAbUserTag(Context context, String tag) {
        LogUtil2.log("EventReport", "reportAbUserTag(user_tag), userTag : " + tag);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("tag", tag);
        RangersAppLogHelper.reportEventWithMap(context, "user_tag", eventParams);
    }

    /**
     * success goes under res_bool and code under code. medal_reward_result below uses the same
     * layout.
     */
    public static void reportMedalRequestResult(Context context, boolean success, int code) {
        LogUtil2.log("EventReport", "reportMedalRequestResult(medal_request_result), success: " + success + ", code: " + code);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("res_bool", success);
        eventParams.put("code", code);
        RangersAppLogHelper.reportEventWithMap(context, "medal_request_result", eventParams);
    }

    public static void reportMedalRewardReceive(Context context) {
        LogUtil2.log("EventReport", "reportMedalRewardReceive(medal_receive_reward)");
        RangersAppLogHelper.reportEvent(context, "medal_receive_reward");
    }

    /**
     * Uses the same parameter layout as reportMedalRequestResult under a separate event name.
     */
    public static void reportMedalRewardResult(Context context, boolean success, int code) {
        LogUtil2.log("EventReport", "reportMedalRewardResult(medal_reward_result), success: " + success + ", code: " + code);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("res_bool", success);
        eventParams.put("code", code);
        RangersAppLogHelper.reportEventWithMap(context, "medal_reward_result", eventParams);
    }

    /**
     * Sends app_live at most once per UTC calendar day, as long as CacheManager2 keeps the stored
     * time. Example: stored time 23:50 UTC, now 00:10 UTC the next day. The days differ, so the
     * event is sent and the stored time becomes now. A second call at 00:20 is then skipped.
     */
    public static void reportAppLive(Context context) {
        long startTimeNow = CacheManager2.instance.getAppStartTime(context);
        long now = System.currentTimeMillis();
        if (TimeUtil.isSameDayUTC(startTimeNow, now)) {
            return;
        }
        LogUtil2.log("EventReport", "reportAppLive(app_live)");
        RangersAppLogHelper.reportEvent(context, "app_live");
        // The time is stored only after sending. The next call compares against this moment, not
        // against the older stored value.
        CacheManager2.instance.setAppStartTimeNow(context);
    }

    public static void ignoreEvent(Context context, String eventName) {
        // Intentionally reports nothing.
    }

    /**
     * The purchase value is boxed as a Double under value in the checkout event.
     */
    public static void reportPurchase(Context context, double value) {
        LogUtil2.log("EventReport", "reportPurchase(checkout), purchase : " + value);
        Map<String, Object> param = new HashMap<>();
        param.put("value", value);
        RangersAppLogHelper.reportEventWithMap(context, "checkout", param);
    }

    public static int getCoinReachValue(int actualValue) {
        // Rounds the amount up to the next reporting threshold; 9999 above the last one.
        int value;
        // Every upper bound is inclusive, because each test uses a limit one above the threshold.
        // Examples: 8000 gives 8000, 8001 gives 14000, and 0 or a negative amount gives 8000.
        if (actualValue < 8001) {
            value = 8000;
        } else if (actualValue < 14001) {
            value = 14000;
        } else if (actualValue < 20001) {
            value = 20000;
        } else if (actualValue < 40001) {
            value = 40000;
        } else if (actualValue < 50001) {
            value = 50000;
        } else if (actualValue < 80001) {
            value = 80000;
        } else if (actualValue < 400001) {
            value = 400000;
        } else {
            // Amounts of 400001 or more give 9999, which is below the earlier thresholds.
            // reportCoinReach therefore treats every amount past the top bucket as one separate
            // bucket, sent once.
            value = 9999;
        }
        return value;
    }

    public static int getTicketReachValue(int actualValue) {
        // Rounds the amount up to the next reporting threshold; 9999 above the last one.
        int value;
        // Bounds are inclusive here as well. Examples: 200 gives 200, 201 gives 300, 2500 gives
        // 2500, and 2501 or more gives the 9999 bucket.
        if (actualValue < 201) {
            value = 200;
        } else if (actualValue < 301) {
            value = 300;
        } else if (actualValue < 501) {
            value = 500;
        } else if (actualValue < 701) {
            value = 700;
        } else if (actualValue < 801) {
            value = 800;
        } else if (actualValue < 1301) {
            value = 1300;
        } else if (actualValue < 1501) {
            value = 1500;
        } else if (actualValue < 1801) {
            value = 1800;
        } else if (actualValue < 2301) {
            value = 2300;
        } else if (actualValue < 2501) {
            value = 2500;
        } else {
            value = 9999;
        }
        return value;
    }

    /**
     * Turns a bucket number from putDurationBucket back into a readable range. Only Integer
     * objects match, so null, a Long or any number outside 1 to 6 gives an empty string.
     * putDurationBucket boxes its int as an Integer, so its values always take this path.
     */
    public static String getLatencyRange(Object duration) {
        if (duration instanceof Integer) {
            switch ((int) duration) {
                case 1:
                    return "0-100ms";
                case 2:
                    return "100-300ms";
                case 3:
                    return "300-500ms";
                case 4:
                    return "500-1000ms";
                case 5:
                    return "1000-3000ms";
                case 6:
                    return ">3000ms";
            }
        }
        return "";
    }

    /**
     * Writes a bucket from 1 to 6 under "duration" in the caller's map, based on the time from
     * startTs to now in milliseconds. The map is changed in place, and any existing duration entry
     * is replaced.
     */
    public static void putDurationBucket(
            long startTs,
            Map<String, Object> params
    ) {
        // A start time later than the current clock makes the difference negative. The bucket then
        // stays at -1.
        long diff = System.currentTimeMillis() - startTs;
        int duration = -1;
        if (diff >= 0) {
            // Upper bounds are inclusive. Examples: 100 ms gives 1, 101 ms gives 2, 3000 ms gives
            // 5, and 3001 ms gives 6.
            if (diff <= 100) {
                duration = 1;
            } else if (diff <= 300) {
                duration = 2;
            } else if (diff <= 500) {
                duration = 3;
            } else if (diff <= 1000) {
                duration = 4;
            } else if (diff <= 3000) {
                duration = 5;
            } else {
                duration = 6;
            }
        }
        // The -1 value is never stored. A map with no duration entry is how a negative difference
        // shows up in the event.
        if (duration > 0) {
            params.put("duration", duration);
        }
    }

    public static void reportAppStart(Context context) {
        LogUtil2.log("EventReport", "startApp(o_start_app)");
        RangersAppLogHelper.reportEvent(context, "o_start_app");
    }

    public static void reportUserPrivacyAgree(Context context) {
        LogUtil2.log("EventReport", "userPrivacyAgree(user_privacy_info_agree)");
        RangersAppLogHelper.reportEvent(context, "user_privacy_info_agree");
    }

    public static void reportUserPrivacyDialogShow(Context context) {
        LogUtil2.log("EventReport", "userPrivacyDialogShow(user_privacy_info_show)");
        RangersAppLogHelper.reportEvent(context, "user_privacy_info_show");
    }

    public static void reportOneSignalPullLive(Context context) {
        LogUtil2.log("EventReport", "oneSignalPullLive(onesignal_pull_live)");
        RangersAppLogHelper.reportEvent(context, "onesignal_pull_live");
    }

    /**
     * notification is dereferenced for the log before buildOneSignalParams runs, so this method
     * needs a non-null notification even though the builder handles null.
     */
    public static void reportOneSignalReceiveConfig(Context context, OSNotification notification) {
        LogUtil2.log("EventReport", "oneSignalReceiveConfig(onesignal_receive_config), message: " + notification.getAdditionalData());
        Map<String, Object> eventParams = buildOneSignalParams(notification);
        RangersAppLogHelper.reportEventWithMap(context, "onesignal_receive_config", eventParams);
    }

    /**
     * Has the same parameters and the same non-null requirement as reportOneSignalReceiveConfig,
     * under a separate event name.
     */
    public static void reportOneSignalReceiveNotify(Context context, OSNotification notification) {
        LogUtil2.log("EventReport", "oneSignalReceiveNotify(onesignal_receive_notify), message: " + notification.getAdditionalData());
        Map<String, Object> eventParams = buildOneSignalParams(notification);
        RangersAppLogHelper.reportEventWithMap(context, "onesignal_receive_notify", eventParams);
    }

    /**
     * Has the same parameters and the same non-null requirement as reportOneSignalReceiveConfig.
     */
    public static void reportOneSignalClickNotify(Context context, OSNotification notification) {
        LogUtil2.log("EventReport", "oneSignalClickNotify(onesignal_click_notify), message: " + notification.getAdditionalData());
        Map<String, Object> eventParams = buildOneSignalParams(notification);
        RangersAppLogHelper.reportEventWithMap(context, "onesignal_click_notify", eventParams);
    }

    /**
     * Has the same parameters and the same non-null requirement as reportOneSignalReceiveConfig.
     */
    public static void reportOneSignalSendNotify(Context context, OSNotification notification) {
        LogUtil2.log("EventReport", "oneSignalSendNotify(onesignal_send_notify), message: " + notification.getAdditionalData());
        Map<String, Object> eventParams = buildOneSignalParams(notification);
        RangersAppLogHelper.reportEventWithMap(context, "onesignal_send_notify", eventParams);
    }

    /**
     * The scene id is sent under point, the key buildOneSignalParams uses for a scene record's id.
     */
    public static void reportOneSignalSceneTrigger(Context context, String sceneId) {
        LogUtil2.log("EventReport", "oneSignalSceneTrigger(onesignal_scene_trigger), sceneId: " + sceneId);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("point", sceneId);
        RangersAppLogHelper.reportEventWithMap(context, "onesignal_scene_trigger", eventParams);
    }

    /**
     * The scene string goes under scenes. The show and finish user-tag events use the same key.
     */
    public static void reportCloseUserTag(Context context, String scenes) {
        LogUtil2.log("EventReport", "closeUserTag(close_user_tag), scene: " + scenes);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("scenes", scenes);
        RangersAppLogHelper.reportEventWithMap(context, "close_user_tag", eventParams);
    }

    public static void reportShowUserTag(Context context, String scenes) {
        LogUtil2.log("EventReport", "showUserTag(show_user_tag), scene: " + scenes);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("scenes", scenes);
        RangersAppLogHelper.reportEventWithMap(context, "show_user_tag", eventParams);
    }

    public static void reportFinishUserTag(Context context, String scenes) {
        LogUtil2.log("EventReport", "showUserTag(finish_user_tag), scene: " + scenes);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("scenes", scenes);
        RangersAppLogHelper.reportEventWithMap(context, "finish_user_tag", eventParams);
    }

    /**
     * Sends an event whose name is built from the tag's gender and age stage. Both must be
     * non-empty, otherwise nothing is sent or logged. Example: gender "m" with age "18~24" gives
     * v2_user_tag_m_18_24, and age "55+" gives v2_user_tag_m_55.
     */
    public static void reportUserTagEvent(Context context, UserTagInfo userTagInfo) {
        String gender = userTagInfo.getGender();
        if (TextUtils.isEmpty(gender)) {
            return;
        }
        String age = userTagInfo.getAgeStage();
        if (TextUtils.isEmpty(age)) {
            return;
        }

        // Each "~" becomes "_" and each "+" is removed before formatting, so the age text fits the
        // pattern of the other event names.
        String eventName = String.format("v2_user_tag_%s_%s", gender, age.replace("~", "_").replace("+", ""));

        LogUtil2.log("EventReport", "userTagEvent(" + eventName + ")");
        RangersAppLogHelper.reportEvent(context, eventName);
    }

    /**
     * The revenue string itself becomes the event name, with every "." removed. Example: "a_1.25"
     * is sent as "a_125". revenueValue must be non-null.
     */
    public static void reportUserAprU(Context context, String revenueValue) {
        LogUtil2.log("EventReport", "reportUserAPRU(" + revenueValue + ")");
        RangersAppLogHelper.reportEvent(context, revenueValue.replace(".", ""));
    }

    /**
     * Like reportUserAprU, the time string becomes the event name with every "." removed. Example:
     * "t_2.5" is sent as "t_25".
     */
    public static void reportUserGameTime(Context context, String timeValue) {
        LogUtil2.log("EventReport", "reportUserGameTime(" + timeValue + ")");
        RangersAppLogHelper.reportEvent(context, timeValue.replace(".", ""));
    }

    /**
     * Unlike the other OneSignal reports, notification may be null here. The log prints "null",
     * and the builder adds its null marker under msg. The (Object) cast gives both branches of the
     * conditional one common type.
     */
    public static void reportOneSignalPostNotify(Context context, String sceneId, OSNotification notification, boolean success, String msg, String point) {
        LogUtil2.log("EventReport", "oneSignalPostNotify(onesignal_post_notify), sceneId: " + sceneId + ", success: " + success + ", type: " + msg + ", message: " + point + ", notification: " + (notification != null ? (Object) notification.getAdditionalData() : "null"));
        Map<String, Object> eventParams = buildOneSignalParams(notification);
        // These entries are added after the build, so they replace any builder values with the
        // same keys. sceneId replaces a scene record's point, and the point argument replaces the
        // null marker under msg. The msg argument is stored under sub_type.
        eventParams.put("point", sceneId);
        eventParams.put("res_bool", success);
        eventParams.put("sub_type", msg);
        eventParams.put("msg", point);
        RangersAppLogHelper.reportEventWithMap(context, "onesignal_post_notify", eventParams);
    }

    /**
     * The page name string is sent under page_name in the p_morePage event.
     */
    public static void reportEnterOtherPage(Context context, String pageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", pageName);
        LogUtil2.log("EventReport", "enterOtherPage(p_morePage), pageName: " + pageName);
        RangersAppLogHelper.reportEventWithMap(context, "p_morePage", params);
    }

    public static void reportDrinkProgressRewardClick(Context context) {
        LogUtil2.log("EventReport", "reportDrinkProgressRewardClick(o_drinkprogressreward_click)");
        RangersAppLogHelper.reportEvent(context, "o_drinkprogressreward_click");
    }

    /**
     * Returns a new mutable map that callers may add to. A null notification gives a map with only
     * the marker msg. When OneSignalData.fromOneSignalMessage returns null, the map is empty.
     * Otherwise the map holds the data fields, plus the scene record and config entries when those
     * are present.
     */
    public static Map<String, Object> buildOneSignalParams(OSNotification notification) {
        Map<String, Object> eventParams = new HashMap<>();
        if (notification != null) {
            OneSignalData data = OneSignalData.fromOneSignalMessage(notification);
            if (data != null) {
                eventParams.put("type_int", data.getType());
                // The raw type goes under type_int and its description from OneSignalType.getDesc
                // under type, so the event carries both the number and a readable label.
                eventParams.put("type", OneSignalData.OneSignalType.getDesc(data.getType()));
                eventParams.put("name", data.getTitle());
                eventParams.put("creative_id", data.getCreativeId());
                eventParams.put("adv_id", data.getAdvertiserId());
                eventParams.put("pn", data.getPackageName());
                eventParams.put("badge_id", data.getBadgeId());

                SceneRecord record = data.getSceneRecord();
                // count, all_count and point are added only when the data has a scene record, so
                // notifications without one produce events without these keys.
                if (record != null) {
                    eventParams.put("count", record.getTodayCount());
                    eventParams.put("all_count", record.getAllCount());
                    eventParams.put("point", record.getSceneId());
                }

                SceneConfig sceneConfig = data.getSceneConfig();
                if (sceneConfig != null) {
                    eventParams.put("tid", sceneConfig.getId());
                }
            }
        } else {
            eventParams.put("msg", "OSAdditionalData is null");
        }
        return eventParams;
    }

    /**
     * The text from AntiCheatInfo.getHavocMessage is logged and sent as is under msg in the havoc
     * event.
     */
    public static void reportHavoc(Context context) {
        String havoc = AntiCheatInfo.getHavocMessage(context);
        LogUtil2.log("EventReport", "havoc(havoc), message: " + havoc);
        Map<String, Object> params = new HashMap<>();
        params.put("msg", havoc);
        RangersAppLogHelper.reportEventWithMap(context, "havoc", params);
    }

    /**
     * The package name is sent under package_name, the key reportBlockUser also uses for its
     * installer value.
     */
    public static void reportInstaller(Context context, String packageName) {
        LogUtil2.log("EventReport", "installer(o_installer), packageName: " + packageName);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("package_name", packageName);
        RangersAppLogHelper.reportEventWithMap(context, "o_installer", eventParams);
    }

}
