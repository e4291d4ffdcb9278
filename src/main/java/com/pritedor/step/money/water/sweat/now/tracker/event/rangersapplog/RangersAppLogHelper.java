/*
 * Builds profile properties and events as JSON and forwards them to the AppLog SDK, with
 * EventDispatcher notified as well. initRangersAppLog configures and starts AppLog, queues a
 * background GAID lookup and initialises EventDispatcher, which the other methods later send to.
 * Each setProfileXxx builder puts one or a few keys into a new JSONObject and passes it to
 * setProfile (repeatable) or setProfileOnce (AppLog set-once). Both copy each surviving key into
 * an AppLog header and then call EventDispatcher.onProfileUpdated. The only mutable state kept
 * here is the cached blockUser flag.
 */
package com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.util.TimeUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.AppLogConfig;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.BlockConfig;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.InstallInfoUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.callevex.base.sdk.event.comm.EventHelper;
import com.callevex.base.sdk.event.comm.EventPropsHelper;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points that build profile properties and events as JSON and hand them to the app
 * log. Profile writes go through setProfile or setProfileOnce, which pass on only the keys that
 * EventPropsHelper.saveChangedProps returns. Events are gated by the remote block list and the
 * daily caps of EventHelper.
 */
public class RangersAppLogHelper {
    /**
     * Last block_user value handed on by setProfileBlockUser. It stays null until the first call,
     * so the boxed Boolean can tell "never sent" apart from false.
     */
    public static Boolean blockUser;

    /**
     * Goes through setProfileOnce, so the value reaches AppLog through profileSetOnce rather than
     * profileSet.
     */
    public static void setProfileFirstAdvActiveResult(boolean success) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_FirstAdvActiveResult, success: " + success);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_adv_active_result", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfileOnce(jsonObject);
    }

    /**
     * Called from the TaskExecutor task in initRangersAppLog with whatever AdvertisingIdManager
     * returned. The value is sent set-once.
     */
    public static void setProfileGaid(String gaid) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_Gaid: " + gaid);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gaid", gaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfileOnce(jsonObject);
    }

    public static void setProfileInstallActiveVisible(boolean visible) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_InstallActive_Visible, visible: " + visible);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("install_active_visible", visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }


    /**
     * Chooses the install version code and timestamp in three tiers. The AppUtil2 package values
     * are the default. InstallInfoUtil values replace them when positive. PlayWell user info
     * replaces both whenever it exists. Example: no PlayWell info, stored code 0 and stored time
     * 1,000 give the AppUtil2 code with time 1,000.
     */
    public static void setProfileInstallAppVersion(Context context) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_InstallAppVersion");
        JSONObject jsonObject = new JSONObject();
        PlayWellUserInfo info = PlayWellUserManager.getInstance().getPlayWellUser(context);
        int code = AppUtil2.getVersionCode(context);
        long time = AppUtil2.getFirstInstallTime(context);
        // PlayWell values are taken as they are, with no positivity check, unlike the local
        // fallback below.
        if (info != null) {
            code = info.getInitAppVerCode();
            time = info.getCreatedTime();
        } else {
            // 本地存储兜底
            int localCode = InstallInfoUtil.getInstallVersionCode(context);
            // Zero or less counts as nothing stored, so the package value stays.
            if (localCode > 0) {
                code = localCode;
            }
            long localtime = InstallInfoUtil.getInstallTime(context);
            if (localtime > 0) {
                time = localtime;
            }
        }
        try {
            LogUtil2.d("RangersAppLogHelper", "setProfile_InstallAppInfo code : " + code);
            LogUtil2.d("RangersAppLogHelper", "setProfile_InstallAppInfo time: " + time);
            jsonObject.put("install_app_version_code", code);
            jsonObject.put("install_app_timestamp", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfileOnce(jsonObject);
    }

    public static void setProfileInstaller(String installer) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_Installer: " + installer);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installer", installer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfileOnce(jsonObject);
    }

    /**
     * Both keys share one object, but only the keys saveChangedProps reports as changed go on, so
     * one may be sent without the other.
     */
    public static void setProfileKeepPlaying(int count, long time) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_KeepPlaying, AdvCount: "+ count +", AdvTime: "+time+"min");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keep_playing_adv_count",count);
            jsonObject.put("keep_playing_adv_time",time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileListStyle(int style) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_ListStyle: " + style);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("offer_list_style", style);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileMediaSource(String mediaSource) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_MediaSource , mediaSource: " + mediaSource);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("media_source", mediaSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * The advertiser_task, advertiser_pay, advertiser_duration and advertiser_active keys each go
     * through their own setProfile call, so each is change-checked alone.
     */
    public static void setProfileOfferFinished(int count) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_OfferFinished, offer finished : " + count);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("advertiser_task",count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileOfferPay(int count) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_OfferPay, offer pay times : " + count);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("advertiser_pay",count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileOfferPlayTime(long time) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_OfferPlayTime, offer play time : " + time);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("advertiser_duration",time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * The outer catch takes both Exception and Error, from the OpenUDID lookup as well as from
     * setProfile. A failure is only printed and never reaches the reportLaunch caller.
     */
    public static void setProfileOpenUdid(Context context) {
        try {
            final String openUDID = OpenUDIDClient.getOpenUDID(context);
            LogUtil2.d("RangersAppLogHelper", "setProfile_OpenUdid, openUdid: " + openUDID);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("open_udid", openUDID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setProfile(jsonObject);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same three values twice in two separate setProfile calls: once as flat privilege_*
     * keys and once nested under one privilege object, so each form is change-checked on its own.
     * A null userPrivilege throws NullPointerException at the first getter, which the
     * JSONException catch does not handle.
     */
    public static void setProfilePrivilege(MetaUserPrivilege userPrivilege) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_Privilege, privilege: " + userPrivilege);
        JSONObject nestJsonObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject privilegeJsonObject = new JSONObject();
            privilegeJsonObject.put("level", userPrivilege.getCurrentLevel());
            privilegeJsonObject.put("level_name", userPrivilege.getLevelName());
            privilegeJsonObject.put("gem_cycle_total", userPrivilege.getGemCycleTotal());
            nestJsonObject.put("privilege", privilegeJsonObject);

            jsonObject.put("privilege_level", userPrivilege.getCurrentLevel());
            jsonObject.put("privilege_level_name", userPrivilege.getLevelName());
            jsonObject.put("privilege_gem_cycle_total", userPrivilege.getGemCycleTotal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
        setProfile(nestJsonObject);
    }

    public static void setProfileSmid(String smid) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_smid: " + smid);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shumeng_id", smid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileSendMmp(boolean send) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_SendMMP");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("send_mmp", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfileOnce(jsonObject);
    }

    public static void setProfileStepTag() {
        LogUtil2.d("RangersAppLogHelper", "setProfile_StepTag");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("has_step", "done");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileTime(final Context context, long lastAppCreateTime) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_Time");
        JSONObject jsonObject = new JSONObject();
        try {
            // The raw offset is in milliseconds and leaves out daylight saving. Long division
            // turns it into whole hours, truncating toward zero: +5:30 gives 19,800,000 /
            // 3,600,000 = 5, and -3:30 gives -3. This key is added on every call, even when the
            // lifetime keys are left out.
            jsonObject.put("local_time_zone", TimeZone.getDefault().getRawOffset() / 3600000L);
            String currentLifeTimeValue = EventPropsHelper.getStoredValue(HabitGiftApp.getAppContext(), "user_life_time");

            // The lifetime is milliseconds since lastAppCreateTime, and user_lt is whole days of
            // it. Example: a creation time 30 hours ago gives 108,000,000 ms, and 108,000,000 /
            // 86,400,000 = 1.
            long currentLifeTime = System.currentTimeMillis() - lastAppCreateTime;
            int userLt = (int) (currentLifeTime / (24 * 3600 * 1000));
            LogUtil2.d("RangersAppLogHelper", "setProfile_Time, lastValue: "+ currentLifeTimeValue + ", currentLifeTime: "+currentLifeTime+", userLt: "+userLt);
            long lastLifeTime = 0;
            // 与上次记录的生命周期相差超过 6 小时才上报
            if (!TextUtils.isEmpty(currentLifeTimeValue)) {
                try {
                    // If the stored text is not a number, lastLifeTime stays 0, so any lifetime
                    // above 6 hours is reported.
                    lastLifeTime = Long.parseLong(currentLifeTimeValue);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                // Example: stored 100,000,000 and current 108,000,000 differ by 8,000,000 ms,
                // which is under 21,600,000. Both lifetime keys are then skipped, and only
                // local_time_zone goes to setProfile.
                if (currentLifeTime -  lastLifeTime > 6 * 60 * 60 * 1000L) {
                    jsonObject.put("user_life_time", currentLifeTime);
                    jsonObject.put("user_lt", userLt);
                } else {
                    LogUtil2.e("RangersAppLogHelper", "setProfile_Time, don't pass 6 hours");
                }
            } else {
                // With no stored value yet, the lifetime is sent at once, whatever its size.
                jsonObject.put("user_life_time", currentLifeTime);
                jsonObject.put("user_lt", userLt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * userInfo must be non-null even when needSend is false, because its created time is read for
     * setProfileTime. With needSend false, an empty object goes to setProfileOnce, and only
     * setProfileTime adds data.
     */
    public static void setProfileUser(Context context, PlayWellUserInfo userInfo, boolean needSend) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_User");
        JSONObject jsonObject = new JSONObject();
        if (needSend) {
            try {
                jsonObject.put("play_well_uid", userInfo.getPlayWellUserId());
                jsonObject.put("rox_init_app_version_code", userInfo.getInitAppVerCode());
                jsonObject.put("rox_country_code", userInfo.getCountryCode());
                jsonObject.put("tomato_user_id", userInfo.getMetaUId());
                jsonObject.put("partner_user_id", userInfo.getRichOXUId());
                jsonObject.put("rox_init_time", userInfo.getCreatedTime());
                // The created time is sent three ways: as the raw value, as a date-only TimeUtil
                // text and as a full date-time text. The install time below follows the same
                // pattern.
                jsonObject.put("rox_init_time_text", TimeUtil.getFormatTime(userInfo.getCreatedTime(), "yyyy-MM-dd"));
                jsonObject.put("rox_init_time_text_full", TimeUtil.getFormatTime(userInfo.getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
                jsonObject.put("rox_install_time", userInfo.getInstallTime());
                jsonObject.put("rox_install_time_text", TimeUtil.getFormatTime(userInfo.getInstallTime(), "yyyy-MM-dd"));
                jsonObject.put("rox_install_time_text_full", TimeUtil.getFormatTime(userInfo.getInstallTime(), "yyyy-MM-dd HH:mm:ss"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setProfileOnce(jsonObject);
        // Passes the PlayWell created time as the base for user_life_time and user_lt.
        setProfileTime(context, userInfo.getCreatedTime());
    }

    /**
     * A null userInfo sends nothing; otherwise the id goes set-once.
     */
    public static void setProfileUserId(UserInfo userInfo) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_User");
        if (userInfo != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", userInfo.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setProfileOnce(jsonObject);
        }
    }

    public static void setProfileUserAssets(int diamondHistory, int diamondCurrent, int ticketHistory, int ticketCurrent) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_UserAssets, coinHistory: " + diamondHistory + ", coinCurrent: " + diamondCurrent + ", ticketHistory: " + ticketHistory + ", ticketCurrent:" + ticketCurrent);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coin_history", diamondHistory);
            jsonObject.put("coin_current", diamondCurrent);
            jsonObject.put("ticket_history", ticketHistory);
            jsonObject.put("ticket_current", ticketCurrent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * Copies each tag under a user_tag_ prefix, so tag "vip" becomes user_tag_vip, and sends them
     * all in one setProfile call. A null tagsJsonObject throws NullPointerException at keys().
     */
    public static void setProfileUserTags(JSONObject tagsJsonObject) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_UserTag, userTagInfo: " + tagsJsonObject);
        Iterator<String> it = tagsJsonObject.keys();
        JSONObject jsonObject = new JSONObject();
        while (it.hasNext()){
            String key = it.next();
            Object value = tagsJsonObject.opt(key);
            key = "user_tag_" + key;
            LogUtil2.d("RangersAppLogHelper", "setProfile_UserTag, key: " + key + ", value: " + value);
            try {
                jsonObject.put(key, value);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        setProfile(jsonObject);
    }

    /**
     * Does nothing unless app log is enabled and the stored install version code is at least
     * 22605. The id handed to AppLog is fetched from PlayWellUserManager. If that lookup throws or
     * gives empty text, setUserUniqueID is not called.
     */
    public static void setPlayWellUniqueId(String playWellUId) {
        if (AppLogConfig.getInstance().isAppLogEnabled()) {
            if(InstallInfoUtil.getInstallVersionCode(HabitGiftApp.getAppContext()) < 22605){
                return;
            }
            String uid;
            try {
                uid = PlayWellUserManager.getInstance().getPlayWellUId(HabitGiftApp.getAppContext());
            } catch (Exception | Error e) {
                uid = "";
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(uid)) {
                LogUtil2.d("RangersAppLogHelper", "setUserUniqueID: " + uid);
                AppLog.setUserUniqueID(uid);
            }
        }
    }

    /**
     * Any Exception or Error from AppLog.getDid becomes an empty string. initRangersAppLog calls
     * this for its log line before AppLog.init has run.
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            deviceId = AppLog.getDid();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Everything runs in one try block, so a throw at any step skips the rest and is only printed.
     * The skipped steps include AppLog.init, the GAID task and EventDispatcher.init.
     */
    public static void initRangersAppLog(final Context context,String appId,String appName,String channel, boolean debug) {
        LogUtil2.d("RangersAppLogHelper", "initRangersAppLog Global [" + getDeviceId() + "], appId: " + appId + ", appName: " + appName + ", channel: " + channel);
        try {
            // A null or empty channel becomes "UnKnown".
            String channelName = !TextUtils.isEmpty(channel) ? channel : "UnKnown";
            InitConfig config = new InitConfig(appId, channelName);
            config.setAppName(appName);
            config.setUriConfig(1);
            config.setAbEnable(true);
            // The cast needs the application context to be an Application. A ClassCastException
            // here lands in the outer catch before AppLog.init.
            config.setPicker(new com.bytedance.applog.picker.Picker((Application) (context.getApplicationContext()), config));
            // Debug mode routes AppLog's log lines to LogUtil2 and prints any throwable passed
            // with them.
            if (debug) {
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        LogUtil2.d("RangersAppLogHelper", s);
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
            }
            config.setAutoTrackEnabled(true);
            config.setAutoTrackFragmentEnabled(false);
            config.setH5CollectEnable(false);
            config.setProcess(1);
            AppLog.setEncryptAndCompress(true);
            // The observer only logs the did, iid and ssid values as they load or change; the
            // remote config and A/B callbacks are empty.
            AppLog.addDataObserver(new IDataObserver() {
                @Override
                public void onRemoteIdGet(boolean b, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
                    LogUtil2.d("RangersAppLogHelper", "onRemoteIdGet, changed: " + b + ", oldDid: "+ oldDid + ", newDid: " + newDid + ", oldIid: " + oldIid + ", newIid: " + newIid + ", oldssid: " + oldSsid + ", newssid: " + newSsid);
                }

                @Override
                public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {
                }

                @Override
                public void onIdLoaded(String s, String s1, String s2) {
                    LogUtil2.d("RangersAppLogHelper", "onIdLoaded, did: " + s + ", iid: " + s1 + ", ssid: " + s2);
                }

                @Override
                public void onAbVidsChange(String s, String s1) {
                }

                @Override
                public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {
                }
            });
            AppLog.init(context, config);

            // The GAID lookup runs on TaskExecutor rather than the calling thread. Its result goes
            // through setProfileGaid after AppLog.init has already been called.
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String gaid = com.pritedor.step.money.water.sweat.now.tracker.uitl.gaid.AdvertisingIdManager.getAdvertisingId(context);
                    LogUtil2.d("RangersAppLogHelper", "gaid: " + gaid);
                    RangersAppLogHelper.setProfileGaid(gaid);
                }
            });

            // EventDispatcher is initialised last, after AppLog. reportEventWithValue, setProfile
            // and setProfileOnce all call into it.
            com.pritedor.step.money.water.sweat.now.tracker.event.EventDispatcher.init(context);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the remote block list on every call. When there is no list (null), nothing is
     * blocked.
     */
    public static boolean blockEvent(Context context, String event) {
        BlockConfig blockEventAndProperty = RemoteConfigHelper.getInstance().getEventBlackList(context);
        if (blockEventAndProperty != null && blockEventAndProperty.isEventBlocked(event)) {
            LogUtil2.d("RangersAppLogHelper", "blockEvent: " + event);
            return true;
        }
        return false;
    }

    /**
     * Same lookup, for property names. removeBlockedProps calls it once per key, so the list is
     * fetched once per key.
     */
    public static boolean blockProp(Context context, String prop) {
        BlockConfig blockEventAndProperty = RemoteConfigHelper.getInstance().getEventBlackList(context);
        if (blockEventAndProperty != null && blockEventAndProperty.isPropertyBlocked(prop)) {
            LogUtil2.d("RangersAppLogHelper", "blockProp: " + prop);
            return true;
        }
        return false;
    }

    /**
     * Defaults to success: a null object, or one with neither key, returns true. "res" is checked
     * first and wins over "res_bool". Example: {"res":1} is true, while {"res":0} and {"res":"x"}
     * (which falls to the -1 default) are false. {"res_bool":false} is also false.
     */
    public static boolean isResponseSuccess(JSONObject jsonObject) {
        boolean success = true;
        if (jsonObject != null) {
            if (jsonObject.has("res")) {
                success = jsonObject.optInt("res", -1) == 1;
            } else if (jsonObject.has("res_bool")) {
                success = jsonObject.optBoolean("res_bool",false);
            }
        }
        return success;
    }



    /**
     * Blocked keys are gathered first and removed only after the loop, since removing entries
     * while the keys() iterator is live can throw ConcurrentModificationException. The object
     * passed in is changed in place.
     */
    public static void removeBlockedProps(Context context, JSONObject jsonObject) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()){
            String key = it.next();
            if (blockProp(context, key)) {
                keys.add(key);
            }
        }

        if (!keys.isEmpty()) {
            for (String key : keys) {
                jsonObject.remove(key);
            }
        }
    }

    /**
     * Passes a null payload. reportEventWithMap, by contrast, always passes a JSONObject, which is
     * empty when the map is null.
     */
    public static void reportEvent(Context context, String event) {
        reportEventWithValue(context, event, null);
    }

    public static void reportEventWithMap(Context context, String event, Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        if (null != map) {
            Iterator<String> iter = map.keySet().iterator();
            while(iter.hasNext()) {
                String key = iter.next();
                try {
                    // Each entry is put as it is. A JSONException, such as one from a NaN or
                    // infinite double, skips only that entry.
                    jsonObject.put(key,map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        reportEventWithValue(context, event, jsonObject);
    }

    /**
     * A blocked event touches neither AppLog nor the EventHelper count. An unblocked event is
     * counted even when it is over its cap or app log is off, so the count keeps rising.
     * EventDispatcher.onEvent runs for every event, blocked or not, with the same payload.
     */
    public static void reportEventWithValue(Context context, String event, JSONObject eventValue) {
        LogUtil2.d("RangersAppLogHelper", "reportEvent, eventName: "+event+", eventValue: "+eventValue);
        if (!blockEvent(context, event)) {
            // The app log call is made only while the event is under its daily caps and app
            // log is enabled.
            if (!EventHelper.isReachMaxCount(context, event)) {
                if (AppLogConfig.getInstance().isAppLogEnabled()) {
                    AppLog.onEventV3(event, eventValue);
                }
            }
            EventHelper.addEventCount(context, event);
        }
        com.pritedor.step.money.water.sweat.now.tracker.event.EventDispatcher.onEvent(context, event, eventValue);
    }

    /**
     * Sets an AppLog header entry. setProfile and setProfileOnce call this once per changed key,
     * so each profile value also travels as a header. Nothing is set when app log is off.
     */
    public static void setCustomProperty(String key, Object value) {
        if (AppLogConfig.getInstance().isAppLogEnabled()) {
            AppLog.setHeaderInfo(key, value);
        }
    }

    /**
     * The once flag picks profileSetOnce over profileSet. When app log is off nothing is sent,
     * although the callers have already run saveChangedProps.
     */
    public static void sendProfileToAppLog(JSONObject jsonObject, boolean once) {
        if (AppLogConfig.getInstance().isAppLogEnabled()) {
            if (once) {
                AppLog.profileSetOnce(jsonObject);
            } else {
                AppLog.profileSet(jsonObject);
            }
        }
    }

    /**
     * saveChangedProps picks the changed keys first; blocked keys are stripped only after that. If
     * any keys remain, they are sent as a profile, set as headers, and followed by
     * EventDispatcher.onProfileUpdated. An input in which nothing changed, or every key is
     * blocked, returns with no send and no notification.
     */
    public static void setProfile(JSONObject jsonObject) {
        JSONObject changedJsonObject = EventPropsHelper.saveChangedProps(HabitGiftApp.getAppContext(), jsonObject);
        LogUtil2.d("RangersAppLogHelper", "setProfile result: "+jsonObject);
        removeBlockedProps(HabitGiftApp.getAppContext(), changedJsonObject);
        if (!changedJsonObject.keys().hasNext()) {
            return;
        }
        LogUtil2.d("profile_test", "set profile : " + changedJsonObject);
        // Receives only the changed, unblocked keys, the same ones the per-key loop below
        // covers.
        sendProfileToAppLog(changedJsonObject, false);
        Iterator<String> keyIterator = changedJsonObject.keys();
        while(keyIterator.hasNext()) {
            String key = keyIterator.next();
            setCustomProperty(key, changedJsonObject.opt(key));
        }
        com.pritedor.step.money.water.sweat.now.tracker.event.EventDispatcher.onProfileUpdated(HabitGiftApp.getAppContext());
    }

    /**
     * Same flow as setProfile but ends in AppLog's set-once call. An empty result returns before
     * any send or EventDispatcher notification.
     */
    public static void setProfileOnce(JSONObject jsonObject) {
        JSONObject changedJsonObject = EventPropsHelper.saveChangedProps(HabitGiftApp.getAppContext(), jsonObject);
        LogUtil2.d("RangersAppLogHelper", "setProfileOnce result: "+changedJsonObject);
        if (!changedJsonObject.keys().hasNext()) {
            return;
        }
        // Receives only the changed keys, the same ones the per-key loop below covers.
        sendProfileToAppLog(changedJsonObject, true);
        Iterator<String> keyIterator = changedJsonObject.keys();
        while(keyIterator.hasNext()) {
            String key = keyIterator.next();
            setCustomProperty(key, changedJsonObject.opt(key));
        }
        com.pritedor.step.money.water.sweat.now.tracker.event.EventDispatcher.onProfileUpdated(HabitGiftApp.getAppContext());
    }

    /**
     * Adjust.getAdid is read twice, once for the log line and once for the adjust_uid value.
     */
    public static void setProfileAdjust(String campaign,String creative) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_AppsFlyer, userId: " + Adjust.getAdid() + ", campaign: "+campaign);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adjust_uid", Adjust.getAdid());
            jsonObject.put("campaign", campaign);
            jsonObject.put("creative", creative);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileAdvertiserInstalls(int install) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_AdvertiserInstalls, has installs : " + install);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("advertiser_active",install);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileAegisId(String aegisId) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_Aegis, aegisId: " + aegisId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aegis_id", aegisId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * Profile values that only need refreshing once per launch: the install version and the
     * OpenUDID.
     */
    public static void reportLaunch(Context context) {
        LogUtil2.d("RangersAppLogHelper", "reportLaunch");
        // The install version goes set-once. The OpenUDID goes through setProfile, so it reaches
        // AppLog only when saveChangedProps reports it as changed.
        setProfileInstallAppVersion(context);
        setProfileOpenUdid(context);
    }

    /**
     * Sent through setProfile, so the version keys reach AppLog again only when saveChangedProps
     * sees a new value, such as after an app update.
     */
    public static void setProfileAppBaseInfo(Context context) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_AppBaseInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_ver_name", AppUtil2.getVersionName(context));
            jsonObject.put("app_ver_code", AppUtil2.getVersionCode(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileAppMetaPurchaseUser() {
        LogUtil2.d("RangersAppLogHelper", "setProfile_AppMetaPurchaseUser");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appmeta_purchase_user", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileAppMetaRev(float revenue) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_AppMetaRev, rev: " + revenue);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appmeta_rev",revenue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * The whole call, including saveChangedProps, is skipped when block equals the cached value.
     * Only the first call and each flip get through: true, true, false passes twice. The cache
     * lives in memory only, so after a restart the first call goes to setProfile again, where
     * saveChangedProps decides whether it is sent.
     */
    public static void setProfileBlockUser(boolean block) {
        if (RangersAppLogHelper.blockUser == null || RangersAppLogHelper.blockUser != block) {
            LogUtil2.d("RangersAppLogHelper", "setProfile_BlockUser, blockUser: " + block);
            RangersAppLogHelper.blockUser = block;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("block_user", block);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setProfile(jsonObject);
        }
    }

    public static void setProfileConsecutiveLoginDays(int days) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_ConsecutiveLoginDays, days: " + days);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("consecutive_login_days",days);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * diamond_value and diamond_history are set by separate calls, so each can change without the
     * other.
     */
    public static void setProfileDiamondValue(int coinValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("diamond_value",coinValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileDiamondHistory(int diamondHistory) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("diamond_history",diamondHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * The value is a fixed "done" marker, so repeat calls reach AppLog only if saveChangedProps
     * reports the key as changed. setProfileStepTag works the same way with has_step.
     */
    public static void setProfileDrinkTag() {
        LogUtil2.d("RangersAppLogHelper", "setProfile_DrinkTag");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("has_drink", "done");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    public static void setProfileFirebaseInstanceId(String instanceId) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_FirebaseInstanceId, instanceId: " + instanceId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("firebase_instance_id", instanceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }

    /**
     * Unlike most builders here, the catch takes any Exception or Error, not only JSONException.
     */
    public static void setProfileFirebaseToken(String token) {
        LogUtil2.d("RangersAppLogHelper", "setProfile_FirebaseToken, token: " + token);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fcm_token", token);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        setProfile(jsonObject);
    }
}
