/*
 * Stores the app's local state in one private SharedPreferences file named by prefsName, reached
 * through the shared static instance. Every accessor goes through getPrefs, which opens the file
 * once and then reuses the handle. Getters read one key with a fixed default, and setters edit one
 * key and save it with either apply (asynchronous disk write) or commit (synchronous disk write).
 * Key names come either from the String fields or from inline literals. Templated keys append a
 * ticket, coin, cue or ad id so that each value gets its own flag. clearCache wipes the whole file
 * and drops the cached handle, so the next call reopens it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.core.util.TimeUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

/**
 * The only mutable state is the cached prefs handle, and the key names are plain fields. A second
 * object built with new would share the same file but keep a separate handle, so callers use
 * instance.
 */
public class CacheManager2 {

    /**
     * Created eagerly when the class loads. isActiveToday reads through this field instead of
     * through this, so both refer to the same object only when callers use instance.
     */
    public static final CacheManager2 instance = new CacheManager2();

    /**
     * Log tag used by the LogUtil2 calls in isActiveToday, wasGetCoinToday, wasSignToday and
     * clearCache.
     */
    public final String tag = "CacheManager";

    /**
     * Name of the backing file. Renaming it points every accessor at a new, empty file, so all
     * getters fall back to their defaults. clearCache also only wipes the file with this name.
     */
    public final String prefsName = "lucky_health_local_pref";

    // 是否展示过新手引导
    public final String hasShowGuide = "has_show_guide";

    // 用户信息
    public final String userInfo = "user_info";

    // 用户基础体征信息
    @Deprecated
    public final String userPhysical = "user_physical";

    // 用户体征信息详情
    public final String userPhysicalDetail = "user_physical_detail";

    // 上次打开app的时间
    public final String lastLoginTime = "last_login_time";

    // 用户的健康值
    public final String healthValue = "health_value";

    public final String stepUpdate = "step_update";

    public final String drinkUpdate = "drink_update";

    // 是否自动领取过金币
    public final String autoCoinGetStatus = "auto_coin_get_status";

    // 每杯水量
    public final String drinkCupMaxCap = "drink_cup_max_cap";

    // 目标水量
    public final String drinkGoal = "drink_goal";

    // 完成水量
    public final String drinkFinish = "drink_finish";

    // AF 状态
    public final String afStatus = "af_status";

    // AF 上报的 utm_content 字段
    public final String afUtmContent = "af_utm_content";

    // AF 上报的 af_invite_id 字段
    public final String afInviteId = "af_invite_id";

    // AF 上报的 af_media_source 字段
    public final String afMediaSource = "af_media_source";

    public final String installReferSource = "install_refer_source";

    // 是否上报过某个 cue
    public final String hasReportCueTemplate = "has_report_cue_%s";

    // 事件上报次数前缀
    public final String eventReportTimesPrefix = "event_report_times_";

    // 是否上报过某个 ticket
    public final String hasReportTicketTemplate = "has_report_ticket_%s";

    // 是否上报过某个 coin
    public final String hasReportCoinTemplate = "has_report_coin_%s";

    // 身高和体重单位使用 cm_kg
    public final String useUnitCmKg = "use_unit_cm_kg";

    // 用户是否弹过应用商店评分弹窗
    public final String hasShownGpScore = "has_shown_gp_score";

    /**
     * Backing key for hasWithdrawn and setHasWithdrawn; it reads false until a value is stored.
     */
    public final String hasWithdrawStatus = "has_withdraw_status";

    // 新手提现的时间
    public final String newbieWithdrawTime = "newbie_withdraw_time";

    // 是否已经展示过提现引导
    public final String hasShownWithdrawGuide = "has_shown_withdraw_guide";

    // 本地保存的提现账户列表
    public final String withdrawAccountLocalList = "withdraw_account_local_list";

    // meta 本地用户 id
    public final String metaLocalUserId = "meta_local_user_id";

    // 提现引导
    public final String withdrawGuide = "withdraw_guide";

    // 最后一次广告点击
    public final String localLastAdClick = "local_last_ad_click";

    // 是否 Facebook 上报过某个 event
    public final String hasReportFbTemplate = "has_report_fb_%s";

    // 每日是否首次启动过首页
    public final String homePageInvokeToday = "home_page_invoke_today";

    // 每日首次启动
    public final String dailyStartUp = "daily_start_up";

    // app 启动时间戳
    public final String appStartTime = "app_start_time";

    // 用户是否上报某个阶段的ugArpu
    public final String hasReportUgArpuTemplate = "has_report_ug_arpu_%s";

    // 用户是否上报某个阶段的ugArpu,new
    public final String hasReportUgArpuNewTemplate = "has_report_ug_arpu_%s_new";

    // 用户是否上报某个阶段的留存表现
    public final String hasReportUserTimeGameTemplate = "has_report_user_time_game_%s";

    // 是否展示过隐私政策弹窗
    public final String hasShownPrivacyDialog = "has_shown_privacy_dialog";

    // 应用内消息展示状态前缀
    public final String inAppMessageShowStatusPrefix = "in_app_message_show_status_";

    // 是否点击过跳过按钮
    public final String clickGuideSkip = "click_guide_skip";

    public final String aegisId = "aegis_id";

    // 应用内初始化时间
    public final String inAppInitTime = "in_app_init_time";

    // 浮窗提醒首页第一次显示的时间
    public final String floatViewShowTryTime = "float_view_show_try_time";

    // 悬浮窗权限是否打开
    public final String floatViewPermissionOpen = "float_view_permission_open";

    // 用户标签是否已展示
    public final String userTagShownStatus = "user_tag_shown_status";

    // kp offer 今日展示记录前缀
    public final String kpOfferShowTodayPrefix = "kp_offer_show_today_";

    // 是否上报过 sm id
    public final String haveReportSmId = "have_report_sm_id";

    // 事件用户属性模板
    public final String eventUserPropsTemplate = "event_user_props_%s";

    // 完成新手任务标识
    public final String localNewbieFinished = "local_newbie_finished";

    // 广告主安装是否完成
    public final String advertiserInstallFinished = "advertiser_install_finished";

    // 是否达到某个 ticket 数额
    public final String ticketAmountReachTemplate = "ticket_amount_reach_%s";

    // 提现到账奖励ticket
    public final String withdrawRewardTicket = "withdraw_reward_ticket";

    // MedalEvent上报openapp日期
    public final String medalEventOpenAppDate = "medal_event_open_app_date";

    // 上次 install offer 时间
    public final String lastInstallOfferTime = "last_install_offer_time";

    // 是否进入过更绑账号页面
    public final String hasEnterChangeBindingPage = "has_enter_change_binding_page";

    // 上次获得金币的时间
    public final String lastGetCoinTime = "last_get_coin_time";

    // 上次签到的时间
    public final String lastSignTime = "last_sign_time";

    // 广告列表每日展示日期
    public final String adListShowDaily = "ad_list_show_daily";

    // bi 事件上报记录前缀
    public final String biEventReportPrefix = "bi_event_report_";

    // 通知权限申请状态
    public final String notificationPermissionRequestStatus = "notification_permission_request_status";

    // 设置页状态是否已展示
    public final String settingStyleShownStatus = "setting_style_shown_status";

    // offer 列表样式是否已设置
    public final String offerListStyleSetStatus = "offer_list_style_set_status";

    // 最后一次获取安装活跃奖励的时间
    public final String lastGetInstallActiveRewardTime = "last_get_install_active_reward_time";

    // 安装活跃入口展示时间
    public final String installActiveEntranceShowTime = "install_active_entrance_show_time";

    // 初始化广告总数
    public final String totalInitAdvCount = "total_init_adv_count";

    // 持续游玩广告总数
    public final String totalKeepPlayingAdvCount = "total_keep_playing_adv_count";

    // 远程 offer wall id
    public final String remoteOfferWallId = "remote_offer_wall_id";

    /**
     * Null until the first getPrefs call and again after clearCache. It is public, so assigning it
     * from outside changes the file that every accessor uses.
     */
    public SharedPreferences prefs;

    /**
     * Opens the file lazily with MODE_PRIVATE on first use. The method is synchronized on this
     * instance, so two threads calling it at the same moment cannot both see null and open it
     * twice. Only the first Context passed is used; later contexts are ignored while the handle is
     * cached.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Returns 0 until setAppStartTimeNow has stored a millisecond timestamp.
     */
    public long getAppStartTime(Context context) {
        return getPrefs(context).getLong(appStartTime, 0);
    }

    /**
     * Takes the time from the device clock, so the stored value shifts if the user changes the
     * system time.
     */
    public void setAppStartTimeNow(Context context) {
        getPrefs(context).edit().putLong(appStartTime, System.currentTimeMillis()).apply();
    }

    /**
     * Reads -1 when nothing is stored, unlike the 0 default of the timestamp getters, so -1 is how
     * callers detect that no value was recorded yet.
     */
    public long getDailyStartUp(Context context) {
        return getPrefs(context).getLong(dailyStartUp, -1);
    }

    public void setDailyStartUp(Context context, long value) {
        getPrefs(context).edit().putLong(dailyStartUp, value).apply();
    }


    /**
     * Uses the same -1 default for a missing value as getDailyStartUp.
     */
    public long getHomePageInvokeToday(Context context) {
        return getPrefs(context).getLong(homePageInvokeToday, -1);
    }

    public void setHomePageInvokeToday(Context context, long value) {
        getPrefs(context).edit().putLong(homePageInvokeToday, value).apply();
    }


    /**
     * Saved with apply: the in-memory value updates at once and the disk write happens in the
     * background.
     */
    public void setInstallReferSource(Context context, String value) {
        getPrefs(context).edit().putString(installReferSource, value).apply();
    }

    /**
     * Saved with commit, so the write reaches disk before the method returns; the boolean result
     * of commit is ignored.
     */
    public void setAfMediaSource(Context context, String value) {
        getPrefs(context).edit().putString(afMediaSource, value).commit();
    }

    /**
     * 获取af上报的afMediaSource字段
     *
     * @param context
     * @return
     */
    public String getAfMediaSource(Context context) {
        // An empty string comes back until setAfMediaSource has run.
        return getPrefs(context).getString(afMediaSource, "");
    }

    /**
     * 获取设置页样式是否已展示
     *
     * @param context
     * @return
     */
    public boolean isSettingStyleShownStatus(Context context) {
        return getPrefs(context).getBoolean(settingStyleShownStatus, false);
    }

    /**
     * 设定设置页样式是否已展示
     */
    public void setSettingStyleShownStatus(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean(settingStyleShownStatus, flag).apply();
    }

    /**
     * Uses an inline key literal rather than a field. This getter and setFinishNewbieWithdraw10
     * must spell the string identically, or they read and write different entries.
     */
    public boolean isFinishNewbieWithdraw10(Context context) {
        return getPrefs(context).getBoolean("finish_newbie_withdraw_10", false);
    }

    public void setFinishNewbieWithdraw10(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean("finish_newbie_withdraw_10", flag).apply();
    }

    /**
     * 获取新手资产任务是否已经完成
     *
     * @param context
     * @return
     */
    public boolean isNewbieAssetTaskFinish(Context context) {
        return getPrefs(context).getBoolean("newbie_asset_task_finish", false);
    }

    /**
     * 设定新手资产任务是否已经完成
     */
    public void setNewbieAssetTaskFinish(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean("newbie_asset_task_finish", flag).apply();
    }

    /**
     * This key differs from the _10 flag above only in its suffix, so the two flags are stored and
     * read independently.
     */
    public boolean isFinishNewbieWithdraw01(Context context) {
        return getPrefs(context).getBoolean("finish_newbie_withdraw_01", false);
    }

    public void setFinishNewbieWithdraw01(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean("finish_newbie_withdraw_01", flag).apply();
    }

    /**
     * 存储用户信息
     *
     * @param context
     * @param info
     */
    public void setUserInfo(Context context, String info) {
        // Committed synchronously, like the other string blobs here such as the withdraw guide and
        // the meta user id.
        getPrefs(context).edit().putString(userInfo, info).commit();
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public String getUserInfo(Context context) {
        return getPrefs(context).getString(userInfo, "");
    }

    /**
     * 设定每杯水量
     *
     * @param context
     * @param value
     */
    public void setDrinkCupMaxCap(Context context, int value) {
        getPrefs(context).edit().putInt(drinkCupMaxCap, value).apply();
    }

    /**
     * 获取每杯多少毫升
     *
     * @param context
     * @return
     */
    public int getDrinkCupMaxCap(Context context) {
        // Falls back to 400 (millilitres, per the comment above) until setDrinkCupMaxCap stores a
        // value.
        return getPrefs(context).getInt(drinkCupMaxCap, 400);
    }

    /**
     * 获取目标水量
     *
     * @param context
     * @return
     */
    public int getDrinkGoal(Context context) {
        // Falls back to 2000 whenever the drinkGoal key is absent.
        return getPrefs(context).getInt(drinkGoal, 2000);
    }

    /**
     * 标记某个 ticket 已上报
     *
     * @param context
     * @param ticket
     */
    public void markTicketReported(Context context, int ticket) {
        // Formats the ticket into the template, so ticket 50 gives key has_report_ticket_50. Each
        // amount therefore has its own flag, which hasReportedTicket reads back.
        getPrefs(context).edit().putBoolean(String.format(hasReportTicketTemplate, ticket), true).apply();
    }

    /**
     * 标记某个阶段的 ugArpu 已上报
     *
     * @param context
     * @param cue
     */
    public void markUgArpuReported(Context context, String cue) {
        // Cue day1 gives has_report_ug_arpu_day1, while markUgArpuNewReported writes
        // has_report_ug_arpu_day1_new, so the two flags for one stage never overwrite each other.
        // A null cue is formatted as the text null.
        getPrefs(context).edit().putBoolean(String.format(hasReportUgArpuTemplate, cue), true).apply();
    }

    /**
     * 标记某个阶段的 ugArpu（new）已上报
     *
     * @param context
     * @param cue
     */
    public void markUgArpuNewReported(Context context, String cue) {
        getPrefs(context).edit().putBoolean(String.format(hasReportUgArpuNewTemplate, cue), true).apply();
    }

    /**
     * 标记某个阶段的留存时间已上报
     *
     * @param context
     * @param cue
     */
    public void markUserTimeGameReported(Context context, String cue) {
        // Writes its own template key, so a stage can be marked here without affecting the ugArpu
        // flags for the same cue.
        getPrefs(context).edit().putBoolean(String.format(hasReportUserTimeGameTemplate, cue), true).apply();
    }

    /**
     * 标记某个 coin 已上报
     *
     * @param context
     * @param coin
     */
    public void markCoinReported(Context context, int coin) {
        getPrefs(context).edit().putBoolean(String.format(hasReportCoinTemplate, coin), true).apply();
    }

    /**
     * 判断某个 ticket 是否上报过了
     *
     * @param context
     * @param ticket
     * @return
     */
    public boolean hasReportedTicket(Context context, int ticket) {
        // The key is the decimal text of the int, so a match needs the same amount that was passed
        // to markTicketReported. Amounts never marked read false.
        return getPrefs(context).getBoolean(String.format(hasReportTicketTemplate, ticket), false);
    }

    /**
     * 判断某个 coin 是否上报过了
     *
     * @param context
     * @param coin
     * @return
     */
    public boolean hasReportedCoin(Context context, int coin) {
        return getPrefs(context).getBoolean(String.format(hasReportCoinTemplate, coin), false);
    }

    /**
     * 判断某个阶段的ugArpu是否上报过了
     */
    public boolean hasReportedUgArpu(Context context, String cue) {
        // Must get the same cue string used in markUgArpuReported, since the key is built from
        // that text.
        return getPrefs(context).getBoolean(String.format(hasReportUgArpuTemplate, cue), false);
    }

    /**
     * 判断某个阶段的ugArpu（new）是否上报过了
     */
    public boolean hasReportedUgArpuNew(Context context, String cue) {
        return getPrefs(context).getBoolean(String.format(hasReportUgArpuNewTemplate, cue), false);
    }

    /**
     * 判断某个阶段的留存时间是否上报过了
     */
    public boolean hasReportedUserTimeGame(Context context, String cue) {
        return getPrefs(context).getBoolean(String.format(hasReportUserTimeGameTemplate, cue), false);
    }

    public float getCurrentMetaUserValue(Context context) {
        // Stored as a float, so it keeps about seven significant digits.
        return getPrefs(context).getFloat("current_meta_user_value", 0);
    }

    /**
     * 本地储存当前用户的meta_user_value
     *
     * @param context
     * @param value
     */
    public void setCurrentMetaUserValue(Context context, float value) {
        // Committed synchronously, so the value is on disk before the caller continues.
        getPrefs(context).edit().putFloat("current_meta_user_value", value).commit();
    }

    /**
     * 获取新手提现状态
     *
     * @param context
     * @return
     */
    public boolean getWithdrawalNewerStatus(Context context) {
        // Reads false until setWithdrawalNewerStatus writes a value under the inline key
        // withdrawal_newer_status.
        return getPrefs(context).getBoolean("withdrawal_newer_status", false);
    }

    /**
     * 设定新手提现状态
     *
     * @param context
     * @param value
     */
    public void setWithdrawalNewerStatus(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("withdrawal_newer_status", value).commit();
    }

    /**
     * 获取身高体重的单位是否是cm_kg
     *
     * @param context
     * @return
     */
    public boolean isUseUnitCmKg(Context context) {
        // Unlike most flags here the default is true, so cm and kg apply until false is stored
        // under useUnitCmKg.
        return getPrefs(context).getBoolean(useUnitCmKg, true);
    }

    /**
     * 设定用户是否弹过应用商店评分弹窗
     *
     * @param context
     * @param value
     */
    public void setHasShownGpScore(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(hasShownGpScore, value).apply();
    }

    /**
     * 获取用户是否弹过应用商店评分弹窗
     *
     * @param context
     * @return
     */
    public boolean hasShownGpScore(Context context) {
        return getPrefs(context).getBoolean(hasShownGpScore, false);
    }

    /**
     * 获取新手提现时间
     *
     * @param context
     * @return
     */
    public long getNewbieWithdrawTime(Context context) {
        // Reads -1 when no time is stored, so a stored 0 and an absent value can be told apart.
        return getPrefs(context).getLong(newbieWithdrawTime, -1);
    }

    /**
     * 本地储存 meta sdk 的用户 id
     *
     * @param context
     */
    public void setMetaLocalUserId(Context context, String metaLocalUserId) {
        // The parameter shadows the key field of the same name. this.metaLocalUserId selects the
        // key; without this., the id would be stored under a key equal to the id itself.
        getPrefs(context).edit().putString(this.metaLocalUserId, metaLocalUserId).commit();
    }

    /**
     * 获取本地储存的 meta sdk 的用户 id
     *
     * @param context
     * @return
     */
    public String getMetaLocalUserId(Context context) {
        return getPrefs(context).getString(metaLocalUserId, "");
    }

    /**
     * 设置提现引导
     */
    public void setWithdrawGuide(Context context, String withdrawGuideJson) {
        // The string is stored as given, with no parsing, and committed synchronously.
        getPrefs(context).edit().putString(withdrawGuide, withdrawGuideJson).commit();
    }

    /**
     * 获取提现引导
     *
     * @param context
     * @return
     */
    public String getWithdrawGuide(Context context) {
        return getPrefs(context).getString(withdrawGuide, "");
    }

    /**
     * 标记某个 cue 已经 Facebook 上报过
     *
     * @param context
     * @param cue
     */
    public void markFbReported(Context context, String cue) {
        // Uses the same cue-into-template pattern as the other report flags, so cue x becomes
        // has_report_fb_x.
        getPrefs(context).edit().putBoolean(String.format(hasReportFbTemplate, cue), true).apply();
    }

    /**
     * 判断某个 cue 是否已经 Facebook 上报过了
     *
     * @param context
     * @param cue
     * @return
     */
    public boolean hasReportedFb(Context context, String cue) {
        return getPrefs(context).getBoolean(String.format(hasReportFbTemplate, cue), false);
    }

    /**
     * 获取上次记录的金币总量
     *
     * @param context
     * @return
     */
    public int getCoinAmountLastTime(Context context) {
        // Reads 0 until setCoinAmountLastTime stores a total. The star and ticket totals below
        // follow the same pattern, each under its own literal key.
        return getPrefs(context).getInt("coin_amount_last_time", 0);
    }

    /**
     * 设定上次记录的金币总量
     *
     * @param context
     * @param amount
     */
    public void setCoinAmountLastTime(Context context, int amount) {
        getPrefs(context).edit().putInt("coin_amount_last_time", amount).commit();
    }

    /**
     * 获取上次记录的星星总量
     *
     * @param context
     * @return
     */
    public int getStarAmountLastTime(Context context) {
        return getPrefs(context).getInt("star_amount_last_time", 0);
    }

    /**
     * 设定上次记录的星星总量
     *
     * @param context
     * @param amount
     */
    public void setStarAmountLastTime(Context context, int amount) {
        getPrefs(context).edit().putInt("star_amount_last_time", amount).commit();
    }

    /**
     * 获取上次记录的红包券总量
     *
     * @param context
     * @return
     */
    public int getTicketAmountLastTime(Context context) {
        return getPrefs(context).getInt("ticket_amount_last_time", 0);
    }

    /**
     * 设定上次记录的红包券总量
     *
     * @param context
     * @param amount
     */
    public void setTicketAmountLastTime(Context context, int amount) {
        getPrefs(context).edit().putInt("ticket_amount_last_time", amount).commit();
    }

    /**
     * 获取喝水进度状态
     *
     * @param context
     * @return
     */
    public String getKeyProgressDrinkStatus(Context context) {
        // Holds whatever status string the caller saved, or empty if none.
        return getPrefs(context).getString("key_progress_drink_status", "");
    }

    /**
     * 更新喝水进度状态
     *
     * @param context
     * @param status
     */
    public void setKeyProgressDrinkStatus(Context context, String status) {
        getPrefs(context).edit().putString("key_progress_drink_status", status).commit();
    }

    /**
     * 获取新手提现引导状态
     *
     * @param context
     * @return
     */
    public boolean isGuideNewbieWithdrawStatus(Context context) {
        return getPrefs(context).getBoolean("guide_newbie_withdraw_status", false);
    }

    /**
     * 设定新手提现引导状态
     *
     * @param context
     */
    public void setGuideNewbieWithdrawStatus(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("guide_newbie_withdraw_status", value).apply();
    }

    public void setLocalDrinkTimesReport(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("local_drink_times_report", value).apply();
    }

    public boolean isLocalDrinkTimesReport(Context context) {
        return getPrefs(context).getBoolean("local_drink_times_report", false);
    }

    /**
     * 悬浮窗权限是否打开
     *
     * @param context
     * @return
     */
    public boolean isFloatViewPermissionOpen(Context context) {
        return getPrefs(context).getBoolean(floatViewPermissionOpen, false);
    }

    /**
     * 悬浮窗权限是否打开
     */
    public void setFloatViewPermissionOpen(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(floatViewPermissionOpen, value).apply();
    }

    /**
     * 设定用户标签是否已展示
     *
     * @param context
     */
    public void setUserTagShownStatus(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(userTagShownStatus, status).apply();
    }

    public boolean isHaveReportSmId(Context context) {
        return getPrefs(context).getBoolean(haveReportSmId, false);
    }

    public void setHaveReportSmId(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean(haveReportSmId, flag).apply();
    }

    /**
     * 设定广告主是否安装完成
     *
     * @param context
     */
    public void setAdvertiserInstallFinished(Context context, boolean localAdvertiserInstallFinished) {
        getPrefs(context).edit().putBoolean(advertiserInstallFinished, localAdvertiserInstallFinished).apply();
    }

    /**
     * 广告主是否安装完成
     *
     * @param context
     */
    public boolean isAdvertiserInstallFinished(Context context) {
        return getPrefs(context).getBoolean(advertiserInstallFinished, false);
    }

    /**
     * 获取提现到账奖励ticket
     *
     * @param context
     * @return
     */
    public int getWithdrawRewardTicket(Context context) {
        // The -1 default separates "no reward recorded" from a stored reward of 0.
        return getPrefs(context).getInt(withdrawRewardTicket, -1);
    }

    /**
     * 设定提现到账奖励ticket
     *
     * @param context
     * @param withdrawRewardTicket
     */
    public void setWithdrawRewardTicket(Context context, int withdrawRewardTicket) {
        // The parameter shadows the key field, so this.withdrawRewardTicket is needed to name the
        // key rather than use the int value.
        getPrefs(context).edit().putInt(this.withdrawRewardTicket, withdrawRewardTicket).commit();
    }


    /**
     * 获取MedalEvent上报openapp日期
     *
     * @param context
     * @return
     */
    public String getMedalEventOpenAppDate(Context context) {
        return getPrefs(context).getString(medalEventOpenAppDate, "");
    }

    /**
     * 设置MedalEvent上报openapp日期
     *
     * @param context
     * @param medalEventOpenAppDate
     */
    public void setMedalEventOpenAppDate(Context context, String medalEventOpenAppDate) {
        // this. picks the key field. The bare name is the date string argument, which would
        // otherwise become the key.
        getPrefs(context).edit().putString(this.medalEventOpenAppDate, medalEventOpenAppDate).apply();
    }

    public long getLastInstallOfferTime(Context context) {
        return getPrefs(context).getLong(lastInstallOfferTime, 0);
    }

    public void setLastInstallOfferTimeNow(Context context) {
        // Takes the time from MetaSDK.getInstance().getServerTime() instead of the device clock
        // used by setLastGetCoinTimeNow and setLastSignTimeNow. Compare it only with values from
        // the same source.
        getPrefs(context).edit().putLong(lastInstallOfferTime, MetaSDK.getInstance().getServerTime()).apply();
    }

    /**
     * 是否进入过更绑账号页面
     * @param context
     * @return
     */
    public boolean hasEnteredChangeBindingPage(Context context) {
        return getPrefs(context).getBoolean(hasEnterChangeBindingPage, false);
    }

    /**
     * 设置是否进入过更绑账号页面
     * @param context
     * @param value
     */
    public void setHasEnterChangeBindingPage(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(hasEnterChangeBindingPage, value).apply();
    }


    /**
     * 设置最后的获取到金币的时间戳
     */
    public void setLastGetCoinTimeNow(Context context) {
        // Device-clock millis; wasGetCoinToday reads this back to decide whether a coin was
        // already received today.
        getPrefs(context).edit().putLong(lastGetCoinTime, System.currentTimeMillis()).apply();
    }

    /**
     * 获取最后的获取到金币的时间戳
     *
     * @return
     */
    public long getLastGetCoinTime(Context context) {
        return getPrefs(context).getLong(lastGetCoinTime, 0);
    }

    /**
     * 设置最后的签到时间戳
     */
    public void setLastSignTimeNow(Context context) {
        // Device-clock millis; wasSignToday compares this with the current time.
        getPrefs(context).edit().putLong(lastSignTime, System.currentTimeMillis()).apply();
    }

    /**
     * 获取最后的手动打卡的时间戳
     *
     * @return
     */
    public long getLastSignTime(Context context) {
        return getPrefs(context).getLong(lastSignTime, 0);
    }

    /**
     * 记录广告列表今天已展示
     */
    public void setAdListShowDailyNow(Context context) {
        // Stores the date as text from DateUtil.formatCompactDate instead of a timestamp, so
        // isAdListShownToday can decide with a plain string comparison.
        String curDateDaily = DateUtil.formatCompactDate(System.currentTimeMillis());
        getPrefs(context).edit().putString(adListShowDaily, curDateDaily).apply();
    }

    /**
     * @return 广告列表今天是否已展示过
     */
    public boolean isAdListShownToday(Context context) {
        // Both strings come from the same formatter on the device clock. Nothing ever clears the
        // key; the check turns false once formatCompactDate yields a different string for the new
        // day.
        String currentDate = DateUtil.formatCompactDate(System.currentTimeMillis());
        String lastShowDate = getPrefs(context).getString(adListShowDaily, "");
        // Calling equals on lastShowDate is null-free, because getString returns the empty default
        // when the key is missing.
        return lastShowDate.equals(currentDate);
    }

    /**
     * 标记上报成功上报的ad
     *
     * @param adId
     */
    public void setBiEventReported(Context context, String adId, boolean biEventReported) {
        // Key is the prefix plus the ad id as text: id 123 gives bi_event_report_123, and a null
        // id gives bi_event_report_null. One entry is kept per id; passing false writes false
        // rather than removing the entry.
        getPrefs(context).edit().putBoolean(biEventReportPrefix + adId, biEventReported).apply();
    }

    /**
     * @return 返回该广告的 bi 事件是否已上报
     */
    public boolean hasBiEventReported(Context context, String currentAdId) {
        // Builds the key exactly as setBiEventReported does, and reads false for ids never
        // written.
        String adInfoReported = biEventReportPrefix + currentAdId;
        return getPrefs(context).getBoolean(adInfoReported, false);
    }

    public boolean isNotificationPermissionRequestStatus(Context context) {
        return getPrefs(context).getBoolean(notificationPermissionRequestStatus, false);
    }

    public void setNotificationPermissionRequestStatus(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(notificationPermissionRequestStatus, status).apply();
    }

    public void setShowGoToTaskGuideStatusV2(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("show_go_to_task_guide_status_v2", value).apply();
    }

    public boolean isShowGoToTaskGuideStatusV2(Context context) {
        // Defaults to true, so this returns true until setShowGoToTaskGuideStatusV2 stores false.
        return getPrefs(context).getBoolean("show_go_to_task_guide_status_v2", true);
    }

    public long getLastGetInstallActiveRewardTime(Context context) {
        return getPrefs(context).getLong(lastGetInstallActiveRewardTime, 0);
    }

    public void setLastGetInstallActiveRewardTime(Context context, long time) {
        getPrefs(context).edit().putLong(lastGetInstallActiveRewardTime, time).apply();
    }

    public long getInstallActiveEntranceShowTime(Context context) {
        return getPrefs(context).getLong(installActiveEntranceShowTime, 0);
    }

    public void setInstallActiveEntranceShowTime(Context context, long time) {
        getPrefs(context).edit().putLong(installActiveEntranceShowTime, time).apply();
    }

    public int getTotalInitAdvCount(Context context) {
        return getPrefs(context).getInt(totalInitAdvCount, 0);
    }

    public void setTotalInitAdvCount(Context context, int count) {
        getPrefs(context).edit().putInt(totalInitAdvCount, count).apply();
    }

    public int getTotalKeepPlayingAdvCount(Context context) {
        return getPrefs(context).getInt(totalKeepPlayingAdvCount, 0);
    }

    public void setTotalKeepPlayingAdvCount(Context context, int count) {
        getPrefs(context).edit().putInt(totalKeepPlayingAdvCount, count).apply();
    }

    public String getRemoteOfferWallId(Context context) {
        return getPrefs(context).getString(remoteOfferWallId, "");
    }

    public void setRemoteOfferWallId(Context context, String offerListResultOfferId) {
        getPrefs(context).edit().putString(remoteOfferWallId, offerListResultOfferId).apply();
    }

    public boolean hasShownPrivacyDialog(Context context) {
        return getPrefs(context).getBoolean(hasShownPrivacyDialog, false);
    }

    public void setPrivacyDialogShown(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(hasShownPrivacyDialog, status).apply();
    }

    /**
     * Reads -1 when no creation time is stored.
     */
    public long getUserCreateTime(Context context) {
        return getPrefs(context).getLong("user_create_time", -1);
    }

    public void setUserCreateTime(Context context, long time) {
        getPrefs(context).edit().putLong("user_create_time", time).apply();
    }

    public boolean isKeyShowNewbieGuide(Context context) {
        return getPrefs(context).getBoolean("key_show_newbie_guide", false);
    }

    public boolean isKeyShowCoinGuide(Context context) {
        return getPrefs(context).getBoolean("key_show_coin_guide", false);
    }

    public void setKeyShowCoinGuide(Context context, boolean bool) {
        // Committed synchronously, as is setKeyShowGuideRate below.
        getPrefs(context).edit().putBoolean("key_show_coin_guide", bool).commit();
    }

    public boolean isKeyShowGuideRate(Context context) {
        return getPrefs(context).getBoolean("key_show_guide_rate", false);
    }

    public void setKeyShowGuideRate(Context context, boolean bool) {
        getPrefs(context).edit().putBoolean("key_show_guide_rate", bool).commit();
    }

    public long getSceneNotificationLastUserActiveTime(Context context) {
        return getPrefs(context).getLong("scene_notification_last_user_active_time",
                0);
    }

    public void setSceneNotificationLastUserActiveTime(Context context, long time) {
        getPrefs(context).edit().putLong("scene_notification_last_user_active_time", time).apply();
    }

    public boolean isActiveToday(Context context) {
        // Compares the current device time with the stored last-active time through
        // TimeUtil.isSameDay. With nothing stored, the time compared is 0.
        boolean today = TimeUtil.isSameDay(System.currentTimeMillis(),
                instance.getSceneNotificationLastUserActiveTime(context));
        LogUtil2.log(tag, "hasActiveToday: " + today);
        return today;
    }

    public boolean isNewerWithdrawDialogShown(Context context) {
        return getPrefs(context).getBoolean("newer_withdraw_dialog_shown", false);
    }

    public void setNewerWithdrawDialogShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean("newer_withdraw_dialog_shown",
                shown).apply();
    }

    public boolean wasGetCoinToday(Context context) {
        long time = getLastGetCoinTime(context);
        // The formatted time appears only in the log line; the decision below uses the raw
        // millisecond values.
        LogUtil2.log(tag, "lastGetCoinTime: " + TimeUtil.getFormatTime(time, "yyyy-MM-dd HH:mm:ss"));
        // With no coin time recorded, the stored default 0 is compared with now.
        return TimeUtil.isSameDay(time, System.currentTimeMillis());
    }

    public boolean wasSignToday(Context context) {
        long time = getLastSignTime(context);
        // Same pattern as wasGetCoinToday, applied to the time written by setLastSignTimeNow.
        LogUtil2.log(tag, "lastSignTime: " + TimeUtil.getFormatTime(time, "yyyy-MM-dd HH:mm:ss"));
        return TimeUtil.isSameDay(time, System.currentTimeMillis());
    }

    public void setReportApkInstallStatus(Context context, boolean reported) {
        getPrefs(context).edit().putBoolean("report_apk_install_status", reported).apply();
    }

    public boolean isReportApkInstallStatus(Context context) {
        return getPrefs(context).getBoolean("report_apk_install_status", false);
    }

    public void setNewerGotoBackground(Context context, boolean gotoBackground) {
        getPrefs(context).edit().putBoolean("newer_goto_background", gotoBackground).apply();
    }

    public boolean isNewerGotoBackground(Context context) {
        return getPrefs(context).getBoolean("newer_goto_background", false);
    }

    public int getConsecutiveLoginDays(Context context) {
        return getPrefs(context).getInt("consecutive_login_days", 0);
    }

    public void setConsecutiveLoginDays(Context context, int days) {
        getPrefs(context).edit().putInt("consecutive_login_days", days).apply();
    }

    public int getApkInstallTimes(Context context) {
        return getPrefs(context).getInt("apk_install_times", 0);
    }

    public void incrementApkInstallTimes(Context context) {
        // Reads the current count with a default of 0: stored 2 becomes 3, and an absent key
        // yields 1 on the first call.
        int times = getApkInstallTimes(context);
        // Committed, so the incremented count is written to disk before the method returns.
        getPrefs(context).edit().putInt("apk_install_times", times + 1).commit();
    }

    public void clearCache(Context context) {
        LogUtil2.log(tag, "clearCache");
        // Removes every key in this file, including those under inline literal keys, and commits
        // synchronously. HabitStatusCache uses a different file, which stays untouched.
        getPrefs(context).edit().clear().commit();
        // Dropping the handle makes the next getPrefs call fetch the file again through the
        // Context it is given.
        prefs = null;
    }

    public void setLocalRevenueTotal(Context context, double revenueTotal) {
        // Narrows the double to float, keeping about seven significant digits. For example, 0.1
        // reads back from getLocalRevenueTotal as 0.10000000149011612.
        getPrefs(context).edit().putFloat("local_revenue_total", (float) revenueTotal).apply();
    }

    public double getLocalRevenueTotal(Context context) {
        // Widens the stored float back to double; reads 0 when nothing is stored.
        return getPrefs(context).getFloat("local_revenue_total", 0);
    }

    /**
     * Returns the string exactly as setRichoxUserPrivilege stored it, or empty if none.
     */
    public String getRichoxUserPrivilege(Context context) {
        return getPrefs(context).getString("richox_user_privilege", "");
    }

    public void setRichoxUserPrivilege(Context context, String userPrivilegeJson) {
        getPrefs(context).edit().putString("richox_user_privilege", userPrivilegeJson).apply();
    }

    public boolean hasWithdrawn(Context context) {
        return getPrefs(context).getBoolean(hasWithdrawStatus, false);
    }

    public void setHasWithdrawn(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(hasWithdrawStatus, value).apply();
    }

    public boolean isWithdrawRateUsShown(Context context) {
        return getPrefs(context).getBoolean("withdraw_rate_us_shown", false);
    }

    public void setWithdrawRateUsShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean("withdraw_rate_us_shown", shown).apply();
    }

    public String getNewUserId(Context context) {
        // Empty until an id is stored.
        return getPrefs(context).getString("new_user_id", "");
    }

    public void setNewUserId(Context context, String id) {
        getPrefs(context).edit().putString("new_user_id", id).apply();
    }

    public long getRevenuePeriodStart(Context context) {
        // -1 means no revenue period has started yet.
        return getPrefs(context).getLong("revenue_period_start", -1);
    }

    public void setRevenuePeriodStart(Context context, long time) {
        getPrefs(context).edit().putLong("revenue_period_start", time).apply();
    }

    public boolean isNewbieTaskTipEnabled(Context context) {
        // The tip is on until the newbie task first becomes receivable.
        return getPrefs(context).getBoolean("newbie_task_tip_enabled", true);
    }

    public void setNewbieTaskTipEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("newbie_task_tip_enabled", enabled).apply();
    }

    /**
     * Reads false until setReceivableReported writes under the inline key
     * newbie_receivable_reported.
     */
    public boolean isReceivableReported(Context context) {
        return getPrefs(context).getBoolean("newbie_receivable_reported", false);
    }

    public void setReceivableReported(Context context, boolean reported) {
        getPrefs(context).edit().putBoolean("newbie_receivable_reported", reported).apply();
    }
}
