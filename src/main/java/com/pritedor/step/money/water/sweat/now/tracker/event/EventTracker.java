/*
 * Turns app moments (consent pages, login results, offer rewards, store redirects, dialogs, app
 * open) into named analytics events sent through RangersAppLogHelper. Event methods log a debug
 * line, then send either a bare event name through reportEvent or a HashMap of parameters through
 * reportEventWithMap. Parameter keys repeat across events: res_bool for the outcome, err_code and
 * msg for errors, point for the placement, duration in milliseconds with duration_s in whole
 * seconds. Shared helpers shape values before they go in the map: stripQuery and truncateUrl for
 * URLs, putMessage for messages that need Base64, and normalizeCategory for offer types. There is
 * no stored state, so calls can come in any order.
 */
package com.pritedor.step.money.water.sweat.now.tracker.event;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.Base64Util;
import com.app.meta.sdk.ui.login.LoginResult;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.InstallActiveManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.splash.AppOpenInfo;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static. Each report builds a fresh map, so reports do not share parameters.
 */
public class EventTracker {
    /**
     * 进入隐私策略页（v2_privacy_policy_enter）
     *
     * @param context
     */
    public static void reportPrivacyPolicyEnter(Context context) {
        LogUtil2.debug("EventReportV2", "privacyPolicyEnter(v2_privacy_policy_enter)");
        // A bare event goes through reportEvent, which carries no parameter map at all, rather
        // than an empty map.
        RangersAppLogHelper.reportEvent(context, "v2_privacy_policy_enter");
    }

    /**
     * 进入条款页（v2_term_of_use_enter）
     *
     * @param context
     */
    public static void reportTermOfUseEnter(Context context) {
        LogUtil2.debug("EventReportV2", "termOfUseEnter(v2_term_of_use_enter)");
        RangersAppLogHelper.reportEvent(context, "v2_term_of_use_enter");
    }

    /**
     * 进入信息采集页（v2_collect_data_enter）
     *
     * @param context
     */
    public static void reportCollectDataEnter(Context context) {
        LogUtil2.debug("EventReportV2", "collectDataEnter(v2_collect_data_enter)");
        RangersAppLogHelper.reportEvent(context, "v2_collect_data_enter");
    }

    /**
     * 同意隐私协议（v2_agree_privacy_policy）
     *
     * @param context
     * @param isAgree true：同意  false：不同意
     */
    public static void reportAgreePrivacyPolicy(Context context, boolean isAgree) {
        LogUtil2.debug("EventReportV2", "agreePrivacyPolicy(v2_agree_privacy_policy), isAgree: " + isAgree);
        Map<String, Object> params = new HashMap<>();
        // The primitive is autoboxed into the Object map, so the receiving helper gets a Boolean.
        params.put("res_bool", isAgree);
        RangersAppLogHelper.reportEventWithMap(context, "v2_agree_privacy_policy", params);
    }

    /**
     * 客户端获得徽章结果（v2_client_obtain_badge）
     *
     * @param context
     * @param result
     * @param badgeId 徽章 id
     * @param code
     * @param msg
     */
    public static void reportClientObtainBadge(Context context, boolean result, int badgeId, int code, String msg) {
        LogUtil2.debug("EventReportV2", "clientObtainBadgeResult(v2_client_obtain_badge), result: " + result + ", badgeId: " + badgeId + ", code: " + code + ", msg: " + msg);
        Map<String, Object> params = new HashMap<>();
        params.put("res_bool", result);
        // The badge id goes under the generic key tid, not a badge-specific key.
        params.put("tid", badgeId);
        params.put("err_code", code);
        // msg is put directly here, not through putMessage, so no code triggers Base64 encoding
        // for this event.
        params.put("msg", msg);
        RangersAppLogHelper.reportEventWithMap(context, "v2_client_obtain_badge", params);
    }

    /**
     * v2_offer_get_reward（广告[advertiser]下的任务[offer]广告领取结果）
     * 参数	说明
     * adv_id	sdk 广告 id
     * adv_type	sdk 广告 store_type
     * adv_name	sdk 广告 name
     * offer_id	sdk 广告下的 offer id
     * offer_name	sdk 广告下的 offer name
     * type	sdk 广告下的 offer 类型
     * pn	sdk 广告包名
     * res_bool	是否成功
     * err_code	错误码
     * msg	消息
     * sub_msg	子消息
     * duration	耗时，毫秒
     * duration_s	耗时，秒
     * network_connected	网络是否连接
     *
     * @param context
     * @param advertiser
     * @param offer
     * @param success
     * @param code
     * @param msg
     * @param subMsg
     * @param duration
     * @param isNetworkConnected
     */
    public static void reportOfferGetReward(Context context, MetaAdvertiser advertiser, MetaOffer offer, boolean success, int code, String msg, String subMsg, long duration, boolean isNetworkConnected) {
        // Computed before the log line so the log and the type parameter match. A null category
        // throws from the switch in normalizeCategory before anything is sent.
        String offerType = getOfferType(offer);
        // advertiser and offer are dereferenced here first, so a null for either throws before the
        // event is built.
        LogUtil2.debug("EventReportV2", "offerGetReward(v2_offer_get_reward), advertiserId: " + advertiser.getId() + ", advertiserType: " + advertiser.getAppStoreTypeString() + ", advertiserName: " + advertiser.getName() + ", pkgName: " + advertiser.getPackageName() + ", offerId: " + offer.getId() + ", offerType: " + offerType + ", offerName: " + offer.getName() + ", success: " + success + ", code: " + code + ", message: " + msg + ", subMessage: " + subMsg + ", duration: " + duration + ", isNetworkConnected: " + isNetworkConnected);
        Map<String, Object> params = new HashMap<>();
        params.put("adv_id", advertiser.getId());
        params.put("adv_type", advertiser.getAppStoreTypeString());
        params.put("adv_name", advertiser.getName());
        params.put("offer_id", offer.getId());
        params.put("type", offerType);
        params.put("offer_name", offer.getName());
        params.put("pn", advertiser.getPackageName());
        params.put("res_bool", success);
        params.put("err_code", code);
        params.put("msg", msg);
        params.put("sub_msg", subMsg);
        params.put("duration", duration);
        // Integer division truncates: 1999 ms gives 1 and 999 ms gives 0.
        params.put("duration_s", duration / 1000L);
        params.put("network_connected", isNetworkConnected);
        RangersAppLogHelper.reportEventWithMap(context, "v2_offer_get_reward", params);
    }

    /**
     * temu_show（客户端展示 Temu 悬浮 icon）
     *
     * @param context
     */
    public static void reportTemuShow(Context context) {
        LogUtil2.debug("EventReportV2", "temuShow(temu_show)");
        RangersAppLogHelper.reportEvent(context, "temu_show");
    }

    /**
     * temu_click（客户端点击 Temu 悬浮 icon）
     *
     * @param context
     */
    public static void reportTemuClick(Context context) {
        LogUtil2.debug("EventReportV2", "temuClick(temu_click)");
        RangersAppLogHelper.reportEvent(context, "temu_click");
    }

    /**
     * temu_check_before_show（Temu 悬浮 icon 客户端展示前 temu app 安装检测结果）
     * 参数	说明
     * res_bool	如果 temu app 安装，true；如果沒有安装，false
     *
     * @param context
     * @param installTemu
     */
    public static void reportTemuCheckBeforeShow(Context context, boolean installTemu) {
        LogUtil2.debug("EventReportV2", "temuCheckBeforeShow(temu_check_before_show)");
        Map<String, Object> params = new HashMap<>();
        // res_bool carries the caller's install-check result unchanged.
        params.put("res_bool", installTemu);
        RangersAppLogHelper.reportEventWithMap(context, "temu_check_before_show", params);
    }

    /**
     * temu_check_after_click（Temu 悬浮 icon 客户端点击后 temu app 安装检测结果）
     * 参数 说明
     * res_bool 如果 temu app 安装，true；如果沒有安装，false
     *
     * @param context
     * @param installTemu
     */
    public static void reportTemuCheckAfterClick(Context context, boolean installTemu) {
        LogUtil2.debug("EventReportV2", "temuCheckAfterClick(temu_check_after_click), installed: " + installTemu);
        Map<String, Object> params = new HashMap<>();
        params.put("res_bool", installTemu);
        RangersAppLogHelper.reportEventWithMap(context, "temu_check_after_click", params);
    }

    /**
     * v2_adv_redirect_market_end（广告[advertiser]跳转商店结束后的跳转结果）
     * 参数	说明
     * adv_id	sdk 广告 id
     * adv_type	sdk 广告 store_type
     * adv_name	sdk 广告name
     * pn	sdk 广告包名
     * res_bool	result.isSuccess()
     * type	result.getType()
     * msg	result.getMessage()
     * sub_msg	result.getSubMessage()
     * url	截断到 1024 后的url
     * url_2	截断到 1024 后的url_2
     * host	url 去掉 query 参数后的部分
     * host_2	url_2 去掉 query 参数后的部分
     * duration	result.getDuration()，毫秒数
     * duration_s	result.getDuration()，秒级时间
     * network_connected	result.isNetworkConnected()
     * count	result.getRedirectCount()，重定向次数
     *
     * @param context
     * @param advertiser
     * @param result
     */
    public static void reportAdvertiserRedirectMarketEnd(Context context, MetaAdvertiser advertiser, MetaOfferWallManager.StartAdvertiserListener.Result result) {
        // Each URL is read once and used twice: truncated for url or url_2, and query-stripped for
        // host or host_2.
        String url = result.getUrl();
        String url2 = result.getSecondToLastUrl();
        LogUtil2.debug("EventReportV2", "advertiserRedirectMarketEnd(v2_adv_redirect_market_end), advertiserId: " + advertiser.getId() + ", advertiserType: " + advertiser.getAppStoreTypeString()
                + ", advertiserName: " + advertiser.getName() + ", packageName: " + advertiser.getPackageName() + ", result: " + result);

        Map<String, Object> params = new HashMap<>();
        params.put("adv_id", advertiser.getId());
        params.put("adv_type", advertiser.getAppStoreTypeString());
        params.put("adv_name", advertiser.getName());
        params.put("pn", advertiser.getPackageName());
        params.put("res_bool", result.isSuccess());
        params.put("type", result.getType());
        params.put("msg", result.getMessage());
        params.put("sub_msg", result.getSubMessage());
        // Only the url keys are capped at 1024 characters; host keeps everything before the first
        // "?" at full length.
        params.put("url", truncateUrl(url));
        params.put("host", stripQuery(url));
        params.put("url_2", truncateUrl(url2));
        params.put("host_2", stripQuery(url2));
        params.put("duration", result.getDuration());
        params.put("duration_s", result.getDuration() / 1000L);
        params.put("network_connected", result.isNetworkConnected());
        params.put("count", result.getRedirectCount());
        RangersAppLogHelper.reportEventWithMap(context, "v2_adv_redirect_market_end", params);
    }

    /**
     * Cuts at the first "?": "a/b?x=1&y=2" gives "a/b". Input without "?" comes back as is, and
     * TextUtils.isEmpty makes null or "" return unchanged.
     */
    public static String stripQuery(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    /**
     * Keeps at most the first 1024 characters: a 1500-character URL becomes its first 1024, while
     * a 300-character one is returned whole.
     */
    public static String truncateUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.substring(0, Math.min(url.length(), 1024));
        }
        // Unlike stripQuery, an empty string is turned into null here, not passed through.
        return null;
    }

    /**
     * 数盟 ID 获取开始（v2_login_shumeng_start）
     *
     * @param context
     */
    public static void reportLoginShuMengStart(Context context) {
        LogUtil2.debug("EventReportV2", "loginShuMengStart(v2_login_shumeng_start)");
        RangersAppLogHelper.reportEvent(context, "v2_login_shumeng_start");
    }


    /**
     * 数盟 ID 获取结束（v2_login_shumeng_end）
     *
     * @param context
     * @param token   数盟 ID，为空时 res_bool 为 false
     */
    public static void reportLoginShuMengEnd(Context context, String token) {
        LogUtil2.debug("EventReportV2", "loginShuMengEnd(v2_login_shumeng_end), shuMengId: " + token);
        Map<String, Object> params = new HashMap<>();
        // res_bool is derived from the token, so null and "" both count as failure, while msg
        // still carries the raw token.
        params.put("res_bool", !TextUtils.isEmpty(token));
        params.put("msg", token);
        RangersAppLogHelper.reportEventWithMap(context, "v2_login_shumeng_end", params);
    }

    /**
     * 点击登录（v2_login_click_start）
     * 参数	说明
     * type	登陆方式类型
     *
     * @param context
     * @param type
     */
    public static void reportLoginClickStart(Context context, String type) {
        LogUtil2.debug("EventReportV2", "loginClickStart(v2_login_click_start), type: " + type);
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "v2_login_click_start", params);
    }

    /**
     * 请求通知权限（v2_request_notification_permission）
     *
     * @param context
     */
    public static void reportRequestNotificationPermission(Context context) {
        LogUtil2.debug("EventReportV2", "requestNotificationPermission(v2_request_notification_permission)");
        RangersAppLogHelper.reportEvent(context, "v2_request_notification_permission");
    }

    /**
     * 暖场弹窗展示（v2_task_guide_dialog_show）
     *
     * @param context
     * @param placement
     */
    public static void reportTaskGuideDialogShow(Context context, String placement) {
        LogUtil2.debug("EventReportV2", "taskGuideDialogShow(v2_task_guide_dialog_show), point: " + placement);
        Map<String, Object> params = new HashMap<>();
        // point carries the placement name, the same key the other task-guide and login reports
        // use.
        params.put("point", placement);
        RangersAppLogHelper.reportEventWithMap(context, "v2_task_guide_dialog_show", params);
    }

    /**
     * 暖场弹窗点击广告（v2_task_guide_dialog_click_ads）
     *
     * @param context
     * @param placement
     */
    public static void reportTaskGuideDialogClickAds(Context context, String placement) {
        LogUtil2.debug("EventReportV2", "taskGuideDialogClickAds(v2_task_guide_dialog_click_ads), point: " + placement);
        Map<String, Object> params = new HashMap<>();
        params.put("point", placement);
        RangersAppLogHelper.reportEventWithMap(context, "v2_task_guide_dialog_click_ads", params);
    }

    /**
     * 暖场弹窗关闭（v2_task_guide_dialog_close）
     *
     * @param context
     * @param placement
     * @param hasShow
     */
    public static void reportTaskGuideDialogClose(Context context, String placement, boolean hasShow) {
        LogUtil2.debug("EventReportV2", "taskGuideDialogClose(v2_task_guide_dialog_close), point: " + placement + ", hasShowAds: " + hasShow);
        Map<String, Object> params = new HashMap<>();
        params.put("point", placement);
        // Here res_bool records whether an ad was shown, not whether the close succeeded.
        params.put("res_bool", hasShow);
        RangersAppLogHelper.reportEventWithMap(context, "v2_task_guide_dialog_close", params);
    }

    /**
     * 申请广告结果（v2_task_guide_request_result）
     *
     * @param context
     * @param placement
     * @param success
     * @param code
     * @param msg
     * @param duration
     */
    public static void reportTaskGuideRequestAdsResult(Context context, String placement, boolean success, int code, String msg, long duration) {
        LogUtil2.debug("EventReportV2", "taskGuideRequestAdsResult(v2_task_guide_request_result), point: " + placement + ", isSuccess: " + success + ", code: " + code + ", msg: " + msg + ", duration: " + duration);
        Map<String, Object> params = new HashMap<>();
        params.put("point", placement);
        params.put("res_bool", success);
        params.put("err_code", code);
        params.put("msg", msg);
        // This event sends duration in milliseconds only, with no duration_s companion.
        params.put("duration", duration);
        RangersAppLogHelper.reportEventWithMap(context, "v2_task_guide_request_result", params);
    }

    /**
     * 打开APP（v2_app_open）
     * 需要检查首次打开时，仅首次打开才上报；否则每次都上报。
     *
     * @param context
     * @param openInfo
     */
    public static synchronized void reportAppOpen(Context context, AppOpenInfo openInfo) {
        // Defaults to sending. If the open info asks for a first-open check, only a first open is
        // reported: shouldCheckFirstOpen true with isFirstOpen false sends nothing.
        boolean canReport = true;
        if (openInfo.shouldCheckFirstOpen()) {
            canReport = openInfo.isFirstOpen();
        }
        LogUtil2.debug("EventReportV2", "appOpen: " + openInfo + ",needReport: " + canReport);
        if (canReport) {
            LogUtil2.debug("EventReportV2", "appOpen(v2_app_open), AppOpen: " + openInfo);
            Map<String, Object> params = new HashMap<>();
            params.put("main_channel", openInfo.getMainChannel());
            params.put("sub_channel", openInfo.getSubChannel());
            // Still sent on reported opens that skipped the first-open check, where it may be
            // false.
            params.put("first_open", openInfo.isFirstOpen());
            RangersAppLogHelper.reportEventWithMap(context, "v2_app_open", params);
        }
    }

    /**
     * 账号登录结果上报（p_login）
     * type	登陆方式类型：OTHER
     * res	登陆结果：成功-1 失败-2
     * msg	失败记录登录错误信息
     * res_bool	同 res
     * err_code	错误码
     *
     * @param context
     * @param result
     * @param code
     * @param msg
     */
    public static void reportPwAccountLoginResult(Context context, boolean result, int code, String msg) {
        LogUtil2.debug("EventReportV2", "pwAccountLoginResult(p_login), result: " + result + ", code: " + code + ", msg: " + msg);
        Map<String, Object> params = new HashMap<>();
        // All three p_login reports share one event name and are told apart by "type", the
        // LoginType name. This one uses Account and, unlike the Google and Guest reports, sends no
        // "point".
        params.put("type", LoginType.Account.name());
        // res duplicates res_bool as a number: 1 for success, 2 for failure.
        params.put("res", result ? 1 : 2);
        params.put("res_bool", result);
        params.put("err_code", code);
        // 5411 5413 base64 编码上传
        putMessage(code, msg, params);

        RangersAppLogHelper.reportEventWithMap(context, "p_login", params);

    }


    /**
     * pw 设备唯一性验证结果（v2_pw_query_device_account_info_result）
     *
     * @param context
     * @param result
     */
    public static void reportPwQueryDeviceAccountInfoResult(Context context, String placement, boolean result, int code, String msg, String type) {
        LogUtil2.debug("EventReportV2", "pwQueryDeviceAccountInfoResult(v2_pw_query_device_account_info_result), scene: " + placement + ", result: " + result + ", code: " + code + ", msg: " + msg + ", type: " + type);
        Map<String, Object> params = new HashMap<>();
        // Keys are all distinct, so the order of the puts, before or after putMessage, does not
        // change the map.
        params.put("point", placement);
        params.put("res_bool", result);
        params.put("err_code", code);
        // 5411 5413 base64 编码上传
        putMessage(code, msg, params);
        params.put("type", type);
        RangersAppLogHelper.reportEventWithMap(context, "v2_pw_query_device_account_info_result", params);

    }

    /**
     * pw 谷歌账号登陆结果（p_login）
     *
     * @param context
     * @param result
     */
    public static void reportPwGmailLoginResult(Context context, String placement, LoginResult result) {
        LogUtil2.debug("EventReportV2", "pwGmailLoginResult(p_login), scene: " + placement + ", result: " + result.isSuccess());
        Map<String, Object> params = new HashMap<>();
        // The code and message come from the LoginResult object rather than separate arguments.
        params.put("type", LoginType.Google.name());
        params.put("point", placement);
        params.put("res", result.isSuccess() ? 1 : 2);
        params.put("res_bool", result.isSuccess());
        params.put("err_code", result.getCode());
        // 5411 5413 base64 编码上传
        putMessage(result.getCode(), result.getMessage(), params);

        RangersAppLogHelper.reportEventWithMap(context, "p_login", params);

    }

    /**
     * pw 游客登录结果（p_login）
     *
     * @param context
     * @param result
     */
    public static void reportPwGuestLoginResult(Context context, String placement, boolean result, int code, String msg) {
        LogUtil2.debug("EventReportV2", "pwGuestLoginResult(p_login), scene: " + placement + ", result: " + result + ", code: " + code + ", msg: " + msg);
        Map<String, Object> params = new HashMap<>();
        // The guest variant takes plain values like the account one, but also sends point.
        params.put("type", LoginType.Guest.name());
        params.put("point", placement);
        params.put("res", result ? 1 : 2);
        params.put("res_bool", result);
        params.put("err_code", code);
        // 5411 5413 base64 编码上传
        putMessage(code, msg, params);

        RangersAppLogHelper.reportEventWithMap(context, "p_login", params);

    }

    /**
     * Always writes the msg key, replacing any msg already in the map. For code 5411 or 5413 the
     * stored value is Base64Util.encode(msg), and for any other code, such as 500, the raw
     * message.
     */
    public static void putMessage(int code, String msg, Map<String, Object> map) {
        if (code == 5411 || code == 5413) {
            map.put("msg", Base64Util.encode(msg));
        } else {
            map.put("msg", msg);
        }
    }

    /**
     * pw 点击执行更换当前绑定设备的结果（v2_pw_request_change_device_result）
     *
     * @param context
     * @param result
     */
    public static void reportPwRequestChangeBindDevice(Context context, String placement, MetaResult result) {
        LogUtil2.debug("EventReportV2", "pwRequestChangeBindDevice(v2_pw_request_change_device_result), scene: " + placement + ", result: " + result.isSuccess());
        Map<String, Object> params = new HashMap<>();
        params.put("point", placement);
        params.put("res_bool", result.isSuccess());
        params.put("err_code", result.getCode());
        // desc goes under its own key, while getMessage goes into msg through putMessage.
        params.put("desc", result.getDesc());
        // 5411 5413 base64 编码上传
        putMessage(result.getCode(), result.getMessage(), params);
        RangersAppLogHelper.reportEventWithMap(context, "v2_pw_request_change_device_result", params);

    }


    /**
     * pw 展示更改绑定弹窗（v2_pw_change_binding_dialog_show）
     *
     * @param context
     */
    public static void reportPwChangeBindingDialogShow(Context context) {
        LogUtil2.debug("EventReportV2", "pwChangeBindingDialogShow(v2_pw_change_binding_dialog_show)");
        RangersAppLogHelper.reportEvent(context, "v2_pw_change_binding_dialog_show");
    }

    /**
     * Reads the offer's category and maps it through normalizeCategory; a null offer throws here.
     */
    public static String getOfferType(MetaOffer offer) {
        return normalizeCategory(offer.getCategory());
    }

    public static String normalizeCategory(String category) {
        // A switch on a null String throws NullPointerException, so the category must be non-null.
        switch (category) {
            case "install":
                return "install";
            case "activate":
                return "active";
            case "use_time":
            case "use_time_v2":
                return "duration";
            // Unlisted categories pass through unchanged: "install" stays "install", "activate"
            // becomes "active", and both "use_time" and "use_time_v2" become "duration".
            default:
                return category;
        }
    }

    /**
     * 安装活跃入口展示（v2_install_active_entrance_show）
     *
     * @param context
     * @param status
     */
    public static void reportInstallActiveEntranceShow(Context context, InstallActiveManager.InstallActiveStatus status) {
        LogUtil2.debug("EventReportV2", "installActiveEntranceShow(v2_install_active_entrance_show), status: " + status);
        Map<String, Object> params = new HashMap<>();
        // String.valueOf sends the status's toString(), and the text "null" when status is null
        // rather than throwing.
        params.put("status", String.valueOf(status));
        RangersAppLogHelper.reportEventWithMap(context, "v2_install_active_entrance_show", params);
    }

    /**
     * 安装活跃入口点击（v2_install_active_entrance_click）
     *
     * @param context
     * @param status
     */
    public static void reportInstallActiveEntranceClick(Context context, InstallActiveManager.InstallActiveStatus status) {
        LogUtil2.debug("EventReportV2", "installActiveEntranceClick(v2_install_active_entrance_click), status: " + status);
        Map<String, Object> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        RangersAppLogHelper.reportEventWithMap(context, "v2_install_active_entrance_click", params);
    }

    /**
     * 安装活跃入口展示错误（v2_install_active_entrance_show_error）
     *
     * @param context
     * @param msg
     */
    public static void reportInstallActiveEntranceShowError(Context context, String msg) {
        LogUtil2.debug("EventReportV2", "installActiveEntranceShowError(v2_install_active_entrance_show_error), msg: " + msg);
        Map<String, Object> params = new HashMap<>();
        params.put("msg", msg);
        RangersAppLogHelper.reportEventWithMap(context, "v2_install_active_entrance_show_error", params);
    }

    /**
     * 安装活跃对话框展示（v2_install_active_dialog_show）
     *
     * @param context
     * @param status
     */
    public static void reportInstallActiveDialogShow(Context context, InstallActiveManager.InstallActiveStatus status) {
        LogUtil2.debug("EventReportV2", "installActiveDialogShow(v2_install_active_dialog_show), status: " + status);
        Map<String, Object> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        RangersAppLogHelper.reportEventWithMap(context, "v2_install_active_dialog_show", params);
    }

    /**
     * 安装活跃任务页展示（v2_install_active_page_show）
     *
     * @param context
     * @param status
     */
    public static void trackOfferwallPageShow(Context context, InstallActiveManager.InstallActiveStatus status) {
        LogUtil2.debug("EventReportV2", "installActivePageShow(v2_install_active_page_show), status: " + status);
        Map<String, Object> params = new HashMap<>();
        // This method sends the install-active page event and reuses the same status conversion as
        // the entrance and dialog reports.
        params.put("status", String.valueOf(status));
        RangersAppLogHelper.reportEventWithMap(context, "v2_install_active_page_show", params);
    }

    /**
     * 安装活跃奖励结果（v2_install_active_reward_result）
     *
     * @param context
     * @param success
     * @param code
     * @param msg
     */
    public static void reportInstallActiveRewardResult(Context context, boolean success, int code, String msg) {
        LogUtil2.debug("EventReportV2", "installActiveRewardResult(v2_install_active_reward_result), result: " + success + ", code: " + code + ", msg: " + msg);
        Map<String, Object> params = new HashMap<>();
        // The message is stored raw here; this event does not go through putMessage.
        params.put("res_bool", success);
        params.put("err_code", code);
        params.put("msg", msg);
        RangersAppLogHelper.reportEventWithMap(context, "v2_install_active_reward_result", params);
    }

    /**
     * 额外的登录入口（v2_enter_login_more_way）
     *
     * @param context
     */
    public static void reportLoginMoreWayEnter(Context context) {
        LogUtil2.debug("EventReportV2", "loginMoreWayEnter(v2_enter_login_more_way)");
        RangersAppLogHelper.reportEvent(context, "v2_enter_login_more_way");
    }

    /**
     * GAID开启弹窗展示（v2_login_open_gaid_show_dialog）
     *
     * @param context
     */
    public static void reportLoginOpenGaidShowDialog(Context context) {
        LogUtil2.debug("EventReportV2", "loginOpenGaidShowDialog(v2_login_open_gaid_show_dialog)");
        RangersAppLogHelper.reportEvent(context, "v2_login_open_gaid_show_dialog");
    }

    /**
     * GAID开启弹窗按钮点击（v2_login_open_gaid_click_dialog）
     *
     * @param context
     */
    public static void reportLoginOpenGaidClickDialog(Context context) {
        LogUtil2.debug("EventReportV2", "loginOpenGaidClickDialog(v2_login_open_gaid_click_dialog)");
        RangersAppLogHelper.reportEvent(context, "v2_login_open_gaid_click_dialog");
    }

    /**
     * GAID开启弹窗关闭（v2_login_open_gaid_close_dialog）
     *
     * @param context
     */
    public static void reportLoginOpenGaidCloseDialog(Context context) {
        LogUtil2.debug("EventReportV2", "loginOpenGaidCloseDialog(v2_login_open_gaid_close_dialog)");
        RangersAppLogHelper.reportEvent(context, "v2_login_open_gaid_close_dialog");
    }

    /**
     * 第三方授权登录结果（v2_login_google）
     *
     * @param context
     * @param type      登录入口
     * @param loginType
     * @param success
     * @param code
     * @param message
     */
    public static void reportThirdLogin(Context context, String type, com.callevex.base.sdk.login.model.LoginType loginType, boolean success, int code, String message) {
        LogUtil2.debug("EventReportV2", "thirdLogin(v2_login_google), point: " + type + ", loginType: " + loginType.name() + ", success: " + success + ", code: " + code + ", message: " + message);
        Map<String, Object> params = new HashMap<>();
        // This LoginType is a different type from the imported one, and name() on null throws
        // before reporting. The event name stays v2_login_google whatever loginType is, and the
        // sign-in method is told apart only by this key.
        params.put("type", loginType.name());
        // The argument named type, the login entrance, is stored under point, while the type key
        // holds the login type name.
        params.put("point", type);
        params.put("err_code", code);
        params.put("res_bool", success);
        params.put("msg", message);
        RangersAppLogHelper.reportEventWithMap(context, "v2_login_google", params);
    }
}
