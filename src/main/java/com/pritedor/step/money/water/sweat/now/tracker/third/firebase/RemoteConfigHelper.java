package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.meta.sdk.core.meta.duration.TimeCheatConfig;
import com.app.meta.sdk.core.meta.redirect.RedirectConfig;
import com.app.meta.sdk.ui.privilege.Privilege;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideConfig;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.InstallActive;
import com.pritedor.step.money.water.sweat.now.tracker.acts.temu.TemuConfig;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawManager;
import com.callevex.base.sdk.event.comm.EventControl;
import com.callevex.base.sdk.event.comm.EventHelper;
import com.callevex.base.sdk.onesignal.scene.SceneLimit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton wrapper around Firebase Remote Config. Most getters pick the entry for the cached
 * media source from a JSON object keyed by media source, falling back to "default". Getters that
 * return the raw string leave that choice to the caller.
 */
public class RemoteConfigHelper {

    /**
     * Set to the application context by init. Most getters pass this field on, so init must run
     * before them.
     */
    public Context context;
    public static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    /**
     * Created in init. registerFetchListener attaches this same listener to every fetch.
     */
    public OnCompleteListener<Boolean> fetchListener;
    /**
     * Counts retries since init. Only init resets it, so once the delay reaches its cap it stays
     * there, even after a later successful fetch.
     */
    public int retryCount;

    public RemoteConfigHelper() {
    }

    public static RemoteConfigHelper getInstance() {
        return INSTANCE;
    }

    public static InstallerConfig getInstallerConfig() {
        return InstallerConfig.parse(getRemoteString("installer_config"));
    }


    /**
     * Starts one fetch-and-activate, and the outcome arrives in onFetchComplete. Each completion
     * queues exactly one follow-up fetch, so calling this outside that chain starts a second,
     * parallel chain.
     */
    public final void registerFetchListener() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(fetchListener);
    }

    /**
     * Runs on a TaskExecutor thread. Success refreshes dependent state and schedules the next
     * fetch. Failure schedules a retry instead, so only one follow-up is queued per completion.
     */
    public final void onFetchComplete(Context context, Task<Boolean> task) {
        if (task.isSuccessful()) {
            LogUtil2.info("RemoteConfigHelper", "fetchAndActivate onComplete: Success");
            String[] keys = {"task_reward_info", "offer_wall_task_info", "filter_country", "filter_user", "anti_config",
                    "gp_review_config", "offer_wall_window_config", "withdraw_config", "withdraw_new_channel",
                    "cash_ratio", "daily_habits", "showInterstitial", "taichi_config", "vip_group_config",
                    "invite_config", "task_use_time_config_new", "report_offer_status"};
            // Reads each key once after activation
            for (int i = 0; i < keys.length; i++) {
                getRemoteString(keys[i]);
            }
            // Pushed on every successful fetch. A missing, empty or unparsable event_control is
            // passed on as null.
            EventHelper.setEventControl(getEventControl(context));
            // Runs after activation, so the withdraw manager reads the newly activated values.
            WithdrawManager.getInstance().refreshConfig(context);
            scheduleNextFetch();
        } else {
            LogUtil2.error("RemoteConfigHelper", "fetchAndActivate onComplete: Fail");
            retryFetchConfig();
        }
    }

    public String getDailyTaskCleanConfig() {
        String result = getRemoteString("daily_task_clean_ctrl_config");
        return extractCountryObject(context, result);
    }

    /**
     * Static cache. Once a parse yields a non-null list, it is kept for the life of the process
     * and later fetches do not change it.
     */
    public static EventBlackList eventBlackList;

    public EventBlackList getEventBlackList(Context context) {

        // While the cache is null, each call re-reads and re-parses. Gson returns null for an
        // empty string, so a missing config is retried on every call.
        if (eventBlackList == null) {
            String result = getRemoteString("event_black_list");
            String jsonObjectStr = extractCountryObject(context, result);
            try {
                eventBlackList = new Gson().fromJson(jsonObjectStr, EventBlackList.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
                eventBlackList = null;
            }
        }
        return eventBlackList;
    }

    public EventControl getEventControl(Context context) {
        String result = getRemoteString("event_control");
        // The media source is resolved with the stored application context, and the context
        // argument is not read.
        String jsonObjectStr = extractCountryObject(this.context, result);
        if (!TextUtils.isEmpty(jsonObjectStr)) {
            try {
                return new Gson().fromJson(jsonObjectStr, EventControl.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * float_view_config
     */
    public String getFloatViewConfig() {
        String floatViewConfig = getRemoteString("float_view_config");
        return extractCountryObject(context, floatViewConfig);
    }

    public String getForceUpdateConfig() {
        String result = getRemoteString("force_update_config");
        return extractCountryObject(context, result);
    }

    public String getFormAdvertiserConfig() {
        String result = getRemoteString("form_advertiser_config");
        return extractCountryObject(context, result);
    }

    public String getGemsExchangeConfig() {
        String gemsExchangeConfig = getRemoteString("gems_exchange_config");
        return extractCountryArray(context, gemsExchangeConfig);
    }

    public String getTaskUseTimeConfig() {
        // Returned whole, without selecting a media-source entry.
        String result = getRemoteString("task_use_time_config_new");
        return result;
    }


    public String getHelpCenterConfig() {
        String helpCenterConfig = getRemoteString("help_center_config");
        return extractCountryObject(context, helpCenterConfig);
    }

    /**
     * An empty config returns null before the media-source lookup. A config with no matching or
     * "default" object also yields null.
     */
    public InstallActive getInstallActive() {
        String installActiveStr = getRemoteString("install_active");
        if (TextUtils.isEmpty(installActiveStr)) {
            return null;
        }
        String result = extractCountryObject(context, installActiveStr);
        if (!TextUtils.isEmpty(result)) {
            try {
                return new Gson().fromJson(result, InstallActive.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getInviteConfig() {
        String result = getRemoteString("invite_config");
        return result;
    }

    public String getInviteShareConfig() {
        String result = getRemoteString("invite_share_config");
        return extractCountryObject(context, result);
    }

    public String getInviteStimulusConfig() {
        String result = getRemoteString("invite_stimulus_config");
        return extractCountryObject(context, result);
    }

    public String getKeepPlayConfig() {
        String result = getRemoteString("keep_play_config");
        return extractCountryObject(context, result);
    }

    public String getLoginV2() {
        String result = getRemoteString("login_v2");
        return extractCountryObject(context, result);
    }


    /**
     * If no object exists for the media source, extractCountryObject gives "", which Gson turns
     * into null.
     */
    public LoginOpenGaidConfig getLoginOpenGaid() {
        String result = getRemoteString("login_open_gaid");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            String jsonObjectStr = extractCountryObject(context, result);
            return new Gson().fromJson(jsonObjectStr, LoginOpenGaidConfig.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }


    public String getCheatManualConfig() {
        String result = getRemoteString("cheat_manual_config");
        return extractCountryObject(context, result);
    }

    // Boolean for the media source key, else for "default", as a string
    public final String extractCountryBoolean(Context context, String jsonStr) {
        // Returns "" on empty input, on a JSON parse failure, or when neither key exists.
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        String afMediaSource = CacheManager2.INSTANCE.getAfMediaSource(context);
        // The lookup key is lower-cased, so config keys must be written in lower case to match.
        String countryKey = afMediaSource.toLowerCase();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String result;
            if (jsonObject.has(countryKey)) {
                // A value that is present but not a boolean yields "false" rather than falling
                // back to "default".
                result = String.valueOf(jsonObject.optBoolean(countryKey));
            } else if (jsonObject.has("default")) {
                result = String.valueOf(jsonObject.optBoolean("default"));
            } else {
                result = "";
            }
            // String.valueOf always gives "true" or "false" here, so only the no-key branch leaves
            // this empty.
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            return result;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }

    }

    public String getMediaSourceCheck() {
        String mediaSourceCheck = getRemoteString("media_source_check");
        return extractCountryBoolean(context, mediaSourceCheck);
    }

    // Array for the media source key, else for "default"; "" when missing or empty
    public final String extractCountryArray(Context context, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        String afMediaSource = CacheManager2.INSTANCE.getAfMediaSource(context);
        String countryKey = afMediaSource.toLowerCase();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray;
            // The key's presence decides, not its type. If the entry is not an array, the result
            // is "" and "default" is not tried. Example: {"x": 1, "default": [1]} with media
            // source "x" returns "".
            if (jsonObject.has(countryKey)) {
                jsonArray = jsonObject.optJSONArray(countryKey);
            } else {
                jsonArray = jsonObject.optJSONArray("default");
            }
            // An empty array is treated as missing.
            if (jsonArray != null && jsonArray.length() != 0) {
                return jsonArray.toString();
            }
            return "";
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }

    }

    // Object for the media source key, else for "default"; "" when missing or empty
    public final String extractCountryObject(Context context, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        String afMediaSource = CacheManager2.INSTANCE.getAfMediaSource(context);
        String countryKey = afMediaSource.toLowerCase();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result;
            // Same rule as for arrays: an entry that is present but not an object gives "" without
            // falling back to "default".
            if (jsonObject.has(countryKey)) {
                result = jsonObject.optJSONObject(countryKey);
            } else {
                result = jsonObject.optJSONObject("default");
            }
            // An empty object {} is treated as missing.
            if (result == null || result.length() == 0) {
                return "";
            }
            return result.toString();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }

    }

    public String getNewbieRewardTicket() {
        String newbieRewardTicket = getRemoteString("newbie_reward_ticket");
        return extractCountryObject(context, newbieRewardTicket);
    }

    public CoinReward getNotifyGetCoin() {
        String result = getRemoteString("notify_get_coin");
        String jsonObjectStr = extractCountryObject(context, result);
        if (TextUtils.isEmpty(jsonObjectStr)) {
            return null;
        }
        try {
            return new Gson().fromJson(jsonObjectStr, CoinReward.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getV2OfferListStyle() {
        String result = getRemoteString("v2_offer_list_style");
        return extractCountryObject(context, result);
    }

    public String getOfferTagConfig() {
        String result = getRemoteString("offer_tag_config");
        return extractCountryArray(context, result);
    }

    public String getOfferWallAdConfig() {
        String result = getRemoteString("offer_wall_ad_config");
        return extractCountryObject(context, result);
    }

    public Privilege getPrivilege() {
        String result = getRemoteString("privilege");
        String jsonObjectStr = extractCountryObject(context, result);
        if (!TextUtils.isEmpty(jsonObjectStr)) {
            try {
                return new Gson().fromJson(jsonObjectStr, Privilege.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getPrivilegeLevelBonus() {
        String privilegeLevelBonus = getRemoteString("privilege_level_bonus");
         return extractCountryObject(context, privilegeLevelBonus);
    }

    public RateUsConfig getRateUsConfig() {
        String result = getRemoteString("rate_us_config");
        String jsonObjectStr = extractCountryObject(context, result);
        if (TextUtils.isEmpty(jsonObjectStr)) {
            return null;
        }
        try {
            return new Gson().fromJson(jsonObjectStr, RateUsConfig.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getRecommendConfig() {
        String result = getRemoteString("recommend_config");
        return extractCountryObject(context, result);
    }

    public String getAbUserTag() {
        String result = getRemoteString("ab_user_tag");
        LogUtil2.info("ABUserTagHelper", "origin : " + result);
        return extractCountryObject(context, result);
    }

    public RedirectConfig getRedirectConfig() {
        String result = getRemoteString("redirect_config");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        String jsonObjectStr = extractCountryObject(context, result);
        if (!TextUtils.isEmpty(jsonObjectStr)) {
            try {
                return new Gson().fromJson(jsonObjectStr, RedirectConfig.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getAdvertiserWeight() {
        String result = getRemoteString("advertiser_weight");
        return result;
    }

    /**
     * Uses the stored application context, and the context argument is not read.
     */
    public SceneLimit getOnesignalSceneLimit(Context context) {
        String result = getRemoteString("onesignal_scene_limit");
        String jsonObjectStr = extractCountryObject(this.context, result);
        if (!TextUtils.isEmpty(jsonObjectStr)) {
            try {
                return new Gson().fromJson(jsonObjectStr, SceneLimit.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getAntiConfig() {
        String result = getRemoteString("anti_config");
        return result;
    }

    public String getTaichiConfig() {
        String result = getRemoteString("taichi_config");
        return result;
    }



    public String getAppGameTime() {
        String result = getRemoteString("app_game_time");
        return extractCountryArray(context, result);
    }

    /**
     * Lookup has two levels: first the media-source object, then the entry under afMediaSource
     * inside it. That inner key is used as given, without lower-casing.
     */
    public TaskGuideConfig getTaskGuide(Context context, String afMediaSource) {
        String result = getRemoteString("v2_task_guide");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            String jsonObjectStr = extractCountryObject(this.context, result);
            if (!TextUtils.isEmpty(jsonObjectStr)) {
                // getString throws when the inner key is absent, and the catch turns that into
                // null.
                String currencyStr = new JSONObject(jsonObjectStr).getString(afMediaSource);
                if (!TextUtils.isEmpty(currencyStr)) {
                    return new Gson().fromJson(currencyStr, TaskGuideConfig.class);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAppUserValue() {
        String result = getRemoteString("app_user_value");
        return extractCountryObject(context, result);
    }

    public TemuConfig getTemuConfig() {
        String result = getRemoteString("temu");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        String jsonObjectStr = extractCountryObject(context, result);
        if (!TextUtils.isEmpty(jsonObjectStr)) {
            try {
                return new Gson().fromJson(jsonObjectStr, TemuConfig.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    public String getAppVerCheck() {
        String result = getRemoteString("app_ver_check");
        return extractCountryArray(context, result);
    }

    public String getAppTerminology() {
        String result = getRemoteString("app_terminology");
        return extractCountryObject(context, result);
    }

    public String getAttributionTaskConfig() {
        String result = getRemoteString("attribution_task_config");
        return extractCountryObject(context, result);
    }

    public TimeCheatConfig getTimeCheatConfig() {
        String result = getRemoteString("time_cheat_config");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        String jsonObjectStr = extractCountryObject(context, result);
        if (!TextUtils.isEmpty(jsonObjectStr)) {
            try {
                return new Gson().fromJson(jsonObjectStr, TimeCheatConfig.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getBannerOngoingConfig() {
        String result = getRemoteString("banner_ongoing_config");
        return extractCountryObject(context, result);
    }

    public String getUseDataRanger() {
        String result = getRemoteString("use_data_ranger");
        return extractCountryObject(context, result);
    }

    /**
     * brand_config
     */

    public String getBrandConfig() {
        String brandConfig = getRemoteString("brand_config");
        return extractCountryArray(context, brandConfig);
    }

    /**
     * user_check
     */
    public String getUserCheck() {
        String result = getRemoteString("user_check");
        return extractCountryObject(context, result);
    }

    public String getCheckInDailyBonusConfig() {
        String checkInDailyBonusConfig = getRemoteString("check_in_daily_bonus_config");
        return extractCountryObject(context, checkInDailyBonusConfig);
    }

    public String getUserDataPrivacy() {
        String checkInDailyBonusConfig = getRemoteString("user_data_privacy");
        return extractCountryObject(context, checkInDailyBonusConfig);
    }

    public String getCheckInDailyTaskBreathConfig() {
        String checkInDailyTaskBreathConfig = getRemoteString("check_in_daily_task_breath_config");
        return extractCountryObject(context, checkInDailyTaskBreathConfig);
    }

    public String getFilterUser() {
        String result = getRemoteString("filter_user");
        return result;
    }

    public String getCheckInDailyOfferTaskConfig() {
        String checkInDailyOfferTaskConfig = getRemoteString("check_in_daily_offer_task_config");
        return extractCountryObject(context, checkInDailyOfferTaskConfig);
    }

    public String getCheckInDailyTaskConfig() {
        String checkInDailyTaskConfig = getRemoteString("check_in_daily_task_config");
        return extractCountryObject(context, checkInDailyTaskConfig);
    }

    public String getV2SkuIdConfig() {
        String v2SkuIdConfig = getRemoteString("v2_sku_id_config");
        return v2SkuIdConfig;
    }

    /**
     * check_in_daily_drink_config
     */
    public String getCheckInDailyDrinkConfig() {
        String checkInDailyDrinkConfig = getRemoteString("check_in_daily_drink_config");
        return extractCountryObject(context, checkInDailyDrinkConfig);
    }

    public String getV2WithdrawConfig() {
        String v2WithdrawConfig = getRemoteString("v2_withdraw_config");
        return v2WithdrawConfig;
    }

    public String getCheckInSurveyTaskConfig() {
        String checkInSurveyTaskConfig = getRemoteString("check_in_survey_task_config");
        return extractCountryArray(context, checkInSurveyTaskConfig);
    }

    public String getWithdrawLimits() {
        String result = getRemoteString("withdraw_limits");
        return result;
    }

    /**
     * check_in_daily_video_config
     */
    public String getCheckInDailyVideoConfig() {
        String checkInDailyVideoConfig = getRemoteString("check_in_daily_video_config");
        return extractCountryObject(context, checkInDailyVideoConfig);
    }

    public String getWithdrawNewChannel() {
        String result = getRemoteString("withdraw_new_channel");
        return result;
    }

    public String getCheckInDailyStepConfig() {
        String result = getRemoteString("check_in_daily_step_config");
        return extractCountryObject(context, result);
    }


    public String getV2WithdrawTaskList() {
        String result = getRemoteString("v2_withdraw_task_list");
        return extractCountryObject(context, result);
    }



    public String getFilterCountry() {
        String result = getRemoteString("filter_country");
        return result;
    }

    public String getV2WithdrawTaskListVip() {
        String result = getRemoteString("v2_withdraw_task_list_vip");
        return extractCountryObject(context, result);
    }

    /**
     * newbie_creative_restrict
     */
    public String getNewbieCreativeRestrict() {
        String newbieCreativeRestrict = getRemoteString("newbie_creative_restrict");
        return extractCountryObject(context, newbieCreativeRestrict);
    }

    /**
     * Must run before any getter that relies on the stored context. Settings and defaults are
     * applied asynchronously, so getters called right after this may still see empty strings.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.retryCount =0;
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // With a 60-second minimum interval, fetches closer together than that are answered
            // from cached values instead of the backend.
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60L)                              .build();
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            // The listener holds the caller's context, not the application context stored above.
            fetchListener =new RemoteConfigFetchListener(this, context);
            // Any exception here is swallowed, and then no fetch chain is running.
            registerFetchListener();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public String getDailyHabits() {
        return getRemoteString("daily_habits");
    }

    // Reads a string from Firebase Remote Config; "" on failure
    public static String getRemoteString(String fromRemoteConfigKey) {
        try {
            // A key with no fetched or default value comes back as an empty string, which is why
            // callers treat "" as missing.
            return FirebaseRemoteConfig.getInstance().getString(fromRemoteConfigKey);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void retryFetchConfig() {
        // The delay grows by 3 s per earlier retry and is capped at 30 s. retryCount 0 gives 3 s,
        // 4 gives 15 s, and 9 or more give 30 s.
        int delay = Math.min((retryCount + 1) * 3000, 30000);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            LogUtil2.info("RemoteConfigHelper", "retryFetchConfig after "+delay/1000+"s");
            // Incremented when the retry fires, not when it is scheduled, so the delay above uses
            // the count before this attempt.
            retryCount++;
            registerFetchListener();
        }, delay);
    }

    public final void scheduleNextFetch() {
        LogUtil2.info("RemoteConfigHelper", "fetchConfigTimely after: " + (5) + "min");
        // 5 * 60 * 1000 = 300000 ms. Posting to the main looper means the timer does not depend on
        // the executor thread that called this method.
        new Handler(Looper.getMainLooper()).postDelayed(() -> registerFetchListener(), (5 ) * 60 * 1000);
    }


}
