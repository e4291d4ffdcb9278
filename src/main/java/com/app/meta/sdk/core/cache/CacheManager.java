/*
 * Central key-value cache for the SDK, backed by two private SharedPreferences files:
 * meta_sdk_pref for most state and rcoin_sdk_pref for the user response, strategy versions and
 * asset data. Each accessor fetches its file through a lazily opened, synchronized handle getter,
 * then reads with a fixed default (0, false, empty string, -1) or writes, mostly with apply.
 * Objects and lists are stored as JSON strings through Gson or org.json, and most readers turn
 * missing or unparsable data into an empty list or null. Some keys are built per advertiser id,
 * event or type by appending that value to a prefix.
 */
package com.app.meta.sdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.core.meta.duration.DurationOffer;
import com.app.meta.sdk.core.meta.duration.InvalidTime;
import com.app.meta.sdk.core.meta.user.UserResponse2;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.user.UserResponse;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheManager {
    public static final CacheManager INSTANCE = new CacheManager();

    /**
     * Opened on first use by getMetaSdkPrefs and reset to null by clearCache, so it is reopened
     * afterward.
     */
    public SharedPreferences metaSdkPrefs;

    /**
     * Opened on first use by getRichoxPrefs; clearCache empties the file but keeps this handle.
     */
    public SharedPreferences richoxPrefs;

    /**
     * Flag key shared by hasGetPrivilegeBenefit and markPrivilegeBenefitGot.
     */
    public static final String KEY_HAS_GET_PRIVILEGE_BENEFIT = "has_get_privilege_benefit";

    /**
     * Returns 0 until saveMetaSdkInitTime has run; the stored value is wall-clock milliseconds.
     */
    public long getMetaSdkInitTime(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getLong("meta_sdk_init_time", 0L);
    }

    public void saveMetaSdkInitTime(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        // Overwrites on every call, so the value holds the latest call, not the first.
        prefs.edit().putLong("meta_sdk_init_time", System.currentTimeMillis()).apply();
    }

    public long getLastInstallAdvTime(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getLong("last_install_adv_time", 0L);
    }

    /**
     * Stamps the current time; getLastInstallAdvTime returns 0 until this is first called.
     */
    public void saveLastInstallAdvTime(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putLong("last_install_adv_time", System.currentTimeMillis()).apply();
    }

    /**
     * The has and mark pairs below are one-way flags: they read false until the mark method stores
     * true, and only clearCache resets them.
     */
    public boolean hasShowPrivilegeBenefitDialog(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getBoolean("has_show_privilege_benefit_dialog", false);
    }

    public void markPrivilegeBenefitDialogShown(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putBoolean("has_show_privilege_benefit_dialog", true).apply();
    }

    public boolean hasShowPrivilegeGuideDialog(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getBoolean("has_show_privilege_guide_dialog", false);
    }

    public void markPrivilegeGuideDialogShown(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putBoolean("has_show_privilege_guide_dialog", true).apply();
    }

    public long getFirstReceiveTokenInvalidTime(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getLong("first_receive_token_invalid_time", 0L);
    }

    /**
     * Unlike the other timestamp setters, the caller supplies the time, and this method overwrites
     * whatever was stored before.
     */
    public void saveFirstReceiveTokenInvalidTime(Context context, long time) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putLong("first_receive_token_invalid_time", time).apply();
    }

    public boolean hasShowPrivilegeOfferGuide(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getBoolean("has_show_privilege_offer_guide", false);
    }

    public void markPrivilegeOfferGuideShown(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putBoolean("has_show_privilege_offer_guide", true).apply();
    }

    public boolean hasShowRemovePlayerDialog(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getBoolean("has_show_remove_player_dialog", false);
    }

    /**
     * Backed by the has_show_start_adv_tip_dialog key, which only setStartTipDialogShown sets.
     */
    public boolean isStartTipDialogShown(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getBoolean("has_show_start_adv_tip_dialog", false);
    }

    public void markRemovePlayerDialogShown(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putBoolean("has_show_remove_player_dialog", true).apply();
    }

    public void setStartTipDialogShown(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putBoolean("has_show_start_adv_tip_dialog", true).apply();
    }

    /**
     * Returns a fresh list decoded from the stored JSON array; it is empty when nothing was stored
     * or the stored text fails to parse.
     */
    public ArrayList<Long> getFirstOpenAdidList(Context context) {
        return getIdList(context, "event_track_first_open_adid_list");
    }

    /**
     * Appends without checking for duplicates, so adding the same id twice stores it twice.
     */
    public void addFirstOpenAdid(Context context, long adid) {
        addToIdList(context, adid, "event_track_first_open_adid_list");
    }

    public void saveFirstOpenTime(Context context, long adid) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        // The key embeds the id, e.g. adid 42 gives event_track_first_open_time_42, so each
        // advertiser has its own timestamp.
        String key = String.format("event_track_first_open_time_%s", adid);
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * Uses the same per-id key scheme as saveFirstOpenTime; getAppUsageReportTime returns 0 for an
     * id that was never saved.
     */
    public void saveAppUsageReportTime(Context context, long adid, long time) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String key = String.format("event_track_app_usage_report_time_%s", adid);
        prefs.edit().putLong(key, time).apply();
    }

    public long getAppUsageReportTime(Context context, long adid) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String key = String.format("event_track_app_usage_report_time_%s", adid);
        return prefs.getLong(key, 0L);
    }

    /**
     * Stored like the first-open list, under its own key.
     */
    public ArrayList<Long> getUninstallAdidList(Context context) {
        return getIdList(context, "event_track_uninstall_adid_list");
    }

    public void addUninstallAdid(Context context, long adid) {
        addToIdList(context, adid, "event_track_uninstall_adid_list");
    }

    public final ArrayList<Long> getIdList(Context context, String key) {
        JSONArray array = getJsonArray(context, key);
        ArrayList<Long> list = new ArrayList<>();
        if (array.length() > 0) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // Entries that are not numbers read as 0, because optLong falls back to 0.
                long adid = array.optLong(i);
                list.add(adid);
            }
        }
        return list;
    }

    /**
     * Read-modify-write: loads the current array, appends the id and saves the whole array back as
     * one string.
     */
    public final void addToIdList(Context context, long adid, String key) {
        JSONArray array = getJsonArray(context, key);
        array.put(adid);
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString(key, array.toString()).apply();
    }

    /**
     * Empty or unparsable stored text both yield a new empty array, so callers never receive null.
     */
    public final JSONArray getJsonArray(Context context, String key) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String value = prefs.getString(key, "");
        JSONArray array = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                array = new JSONArray(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (array == null) {
            array = new JSONArray();
        }
        return array;
    }

    /**
     * Synchronized on the instance so that concurrent first calls open and keep a single handle;
     * later calls return it without using the Context.
     */
    public final synchronized SharedPreferences getMetaSdkPrefs(Context context) {
        if (metaSdkPrefs == null) {
            metaSdkPrefs = context.getSharedPreferences("meta_sdk_pref", Context.MODE_PRIVATE);
        }
        return metaSdkPrefs;
    }

    /**
     * Same lazy pattern for the rcoin_sdk_pref file.
     */
    public final synchronized SharedPreferences getRichoxPrefs(Context context) {
        if (richoxPrefs == null) {
            richoxPrefs = context.getSharedPreferences("rcoin_sdk_pref", Context.MODE_PRIVATE);
        }
        return richoxPrefs;
    }

    /**
     * False until markPrivilegeBenefitGot stores true under the public constant key.
     */
    public boolean hasGetPrivilegeBenefit(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getBoolean(KEY_HAS_GET_PRIVILEGE_BENEFIT, false);
    }

    public void markPrivilegeBenefitGot(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putBoolean(KEY_HAS_GET_PRIVILEGE_BENEFIT, true).apply();
    }

    /**
     * Returns the raw JSON text written by saveUserResponse or saveUserResponseJson; it is empty
     * when never saved or after clearUserResponse.
     */
    public String getUserResponse(Context context) {
        SharedPreferences prefs = getRichoxPrefs(context);
        return prefs.getString("user_response", "");
    }

    /**
     * Serializes with Gson; a null response is only logged and leaves any earlier value in place.
     */
    public void saveUserResponse(Context context, UserResponse response) {
        if (response != null) {
            Gson gson = new Gson();
            String value = gson.toJson(response);
            LogUtil.d("CacheManager", "saveUserResponse: " + value);
            SharedPreferences prefs = getRichoxPrefs(context);
            prefs.edit().putString("user_response", value).apply();
        } else {
            LogUtil.d("CacheManager", "saveUserResponse: userResponse is null");
        }
    }

    /**
     * Stores the string as given, without a null check or validation, under the same key that
     * saveUserResponse uses.
     */
    public void saveUserResponseJson(Context context, String userResponseJson) {
        LogUtil.d("CacheManager", "saveUserResponse: " + userResponseJson);
        SharedPreferences prefs = getRichoxPrefs(context);
        prefs.edit().putString("user_response", userResponseJson).apply();

    }

    /**
     * Looks in meta_sdk_pref first and, when that is empty, falls back to tomato_user_response in
     * rcoin_sdk_pref; returns empty if neither is set.
     */
    public String getMetaUserResponse(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String value = prefs.getString("meta_user_response", "");
        if (TextUtils.isEmpty(value)) {
            prefs = getRichoxPrefs(context);
            value = prefs.getString("tomato_user_response", "");
        }
        return value;
    }

    public void saveMetaUserResponse(Context context, UserResponse2 userResponse) {
        if (userResponse != null) {
            Gson gson = new Gson();
            String value = gson.toJson(userResponse);
            LogUtil.d("CacheManager", "saveMetaUserResponse: " + value);
            SharedPreferences prefs = getMetaSdkPrefs(context);
            prefs.edit().putString("meta_user_response", value).apply();
        } else {
            LogUtil.d("CacheManager", "saveMetaUserResponse: metaUserResponse is null");
        }
    }

    /**
     * Returns null when nothing is stored or when Gson fails to parse the stored JSON.
     */
    public MetaUserPrivilege getMetaUserPrivilege(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String str = prefs.getString("meta_user_privilege", "");
        if (!TextUtils.isEmpty(str)) {
            try {
                return new Gson().fromJson(str, MetaUserPrivilege.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null privilege is logged and ignored, so this method cannot clear a stored value.
     */
    public void saveMetaUserPrivilege(Context context, MetaUserPrivilege privilege) {
        if (privilege != null) {
            Gson gson = new Gson();
            String value = gson.toJson(privilege);
            LogUtil.d("CacheManager", "saveMetaUserPrivilege: " + value);
            SharedPreferences prefs = getMetaSdkPrefs(context);
            prefs.edit().putString("meta_user_privilege", value).apply();
        } else {
            LogUtil.d("CacheManager", "saveMetaUserPrivilege: privilege is null");
        }
    }

    /**
     * A null info is logged and ignored, leaving any stored user in place.
     */
    public void savePlayWellUser(Context context, PlayWellUserInfo info) {
        if (info != null) {
            Gson gson = new Gson();
            String value = gson.toJson(info);
            LogUtil.d("CacheManager", "savePlayWellUser: " + value);
            SharedPreferences prefs = getMetaSdkPrefs(context);
            prefs.edit().putString("play_well_user_info", value).apply();
        } else {
            LogUtil.d("CacheManager", "savePlayWellUser: PlayWellUserInfo is null");
        }
    }

    /**
     * Unlike getMetaUserPrivilege, parse errors here are not caught and reach the caller; an empty
     * stored value returns null.
     */
    public PlayWellUserInfo getPlayWellUser(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String playWellUserInfoJson = prefs.getString("play_well_user_info", "");
        if (!TextUtils.isEmpty(playWellUserInfoJson)) {
            Gson gson = new Gson();
            PlayWellUserInfo userInfo = gson.fromJson(playWellUserInfoJson, PlayWellUserInfo.class);
            return userInfo;
        }
        return null;
    }

    public void savePartnerUserId(Context context, String partnerUserId) {
        // Rejects null or empty ids, so an existing partner id cannot be cleared this way.
        if (!TextUtils.isEmpty(partnerUserId)) {
            LogUtil.d("CacheManager", "savePartnerUserId: " + partnerUserId);
            SharedPreferences prefs = getMetaSdkPrefs(context);
            prefs.edit().putString("partner_user_id", partnerUserId).apply();
        } else {
            LogUtil.d("CacheManager", "savePartnerUserId: partnerUserId is empty");
        }
    }

    public String getPartnerUserId(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getString("partner_user_id", "");
    }

    public String getRichoxEvent(Context context, String event) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        // The key is the event appended to a prefix, e.g. event signin reads richox_event_signin;
        // the result is empty when nothing was saved.
        return prefs.getString(String.format("richox_event_%s", event), "");
    }

    public void saveRichoxEvent(Context context, String event, String config) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString(String.format("richox_event_%s", event), config).apply();
    }

    public String getRichoxToolkit(Context context, String toolkit) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        // Same scheme as the event keys, with the richox_toolkits_ prefix.
        return prefs.getString(String.format("richox_toolkits_%s", toolkit), "");
    }

    public void saveRichoxToolkit(Context context, String toolkit, String config) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString(String.format("richox_toolkits_%s", toolkit), config).apply();
    }

    /**
     * Both time lists share getLiveTimeList and the InvalidTime element type, but each uses its
     * own key.
     */
    public List<InvalidTime> getInvalidAdvTimeList(Context context) {
        return getLiveTimeList(context, "invalid_adv_time_v2");
    }

    /**
     * The list must be non-null because its size is logged; the whole list replaces the stored
     * one.
     */
    public void setInvalidAdvTimeList(Context context, List<InvalidTime> list) {
        String value = new Gson().toJson(list);
        LogUtil.d("CacheManager", "setInvalidAdvTimeList, size: " + list.size() + ", value: " + value);
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString("invalid_adv_time_v2", value).apply();
    }

    public List<InvalidTime> getAppLiveTimeList(Context context) {
        return getLiveTimeList(context, "app_live_time");
    }

    public void setAppLiveTimeList(Context context, List<InvalidTime> list) {
        String value = new Gson().toJson(list);
        LogUtil.d("CacheManager", "setAppLiveTimeList, size: " + list.size() + ", value: " + value);
        SharedPreferences prefs = getMetaSdkPrefs(context);
        // Uses commit instead of apply, so the write reaches disk before this method returns.
        prefs.edit().putString("app_live_time", value).commit();
    }

    /**
     * Empty or unparsable text yields a new empty ArrayList, never null.
     */
    public List<InvalidTime> getLiveTimeList(Context context, String key) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String value = prefs.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new Gson().fromJson(value, new TypeToken<ArrayList<InvalidTime>>() {
                }.getType());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public List<DurationOffer> getDurationOfferList(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String value = prefs.getString("duration_offer_list", "");
        // Unlike the other list readers, there is no emptiness check or catch, so the stored text,
        // empty or malformed, goes straight to Gson, and its result or exception goes to the
        // caller.
        return new Gson().fromJson(value, new TypeToken<ArrayList<DurationOffer>>() {
        }.getType());
    }

    public void setDurationOfferList(Context context, List<DurationOffer> list) {
        String value = new Gson().toJson(list);
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString("duration_offer_list", value).apply();
    }

    /**
     * Returns an empty list when nothing is stored or parsing fails.
     */
    public ArrayList<MetaAdvertiser> getNonInitAdvList(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        String value = prefs.getString("non_init_adv_list", "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new Gson().fromJson(value, new TypeToken<ArrayList<MetaAdvertiser>>() {
                }.getType());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Merges the single advertiser into the stored list rather than replacing the list.
     */
    public void addNonInitAdv(Context context, MetaAdvertiser advertiser) {
        List<MetaAdvertiser> list = new ArrayList<>();
        list.add(advertiser);
        setNonInitAdvList(context, list);
    }

    /**
     * Merges by id: each incoming advertiser updates the stored entry with the same id, or a new
     * entry is appended, and stored entries missing from the input stay. For example, stored ids 1
     * and 2 merged with input 2 and 3 give 1, an updated 2, and 3. Synchronized so that two merges
     * on this instance cannot overwrite each other's result.
     */
    public synchronized void setNonInitAdvList(Context context, List<MetaAdvertiser> list) {
        List<MetaAdvertiser> oldList = getNonInitAdvList(context);
        for (MetaAdvertiser advertiser : list) {
            MetaAdvertiser temp = findAdvertiserById(oldList, advertiser.getId());
            if (temp == null) {
                temp = new MetaAdvertiser();
                oldList.add(temp);
            }
            // Copies fields one at a time; any field not copied here keeps its stored value for an
            // existing id and its default for a new entry.
            temp.setId(advertiser.getId());
            temp.setName(advertiser.getName());
            temp.setPackageName(advertiser.getPackageName());
            temp.setEventTrackingUrlList(advertiser.getEventTrackingUrlList());
            temp.setStatus(advertiser.getStatus());
            temp.setActiveStatus(advertiser.getActiveStatus());
            temp.setActiveTime(advertiser.getActiveTime());
            // The stored flag is true exactly when the source value is non-null.
            temp.setCanStartDurationOffer(advertiser.getCanStartDurationOffer() != null);
        }

        // The whole merged list is written back as one JSON string.
        String value = new Gson().toJson(oldList);
        LogUtil.d("CacheManager", "setNonInitAdvList, size: " + oldList.size() + ", value: " + value);
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString("non_init_adv_list", value).apply();
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null.
     */
    public final MetaAdvertiser findAdvertiserById(List<MetaAdvertiser> list, long id) {
        for (MetaAdvertiser advertiser : list) {
            if (advertiser.getId() == id) {
                return advertiser;
            }
        }
        return null;
    }

    public void updateAdvLastPlayTime(Context context, long adid) {
        // Ids of 0 or below are ignored, so no timestamp is recorded for them.
        if (adid > 0L) {
            SharedPreferences prefs = getMetaSdkPrefs(context);
            prefs.edit().putLong(String.format("adv_last_play_time_%s", adid), System.currentTimeMillis()).apply();
        }
    }

    public long getAdvLastPlayTime(Context context, long adid) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        // Returns 0 for an id that was never stamped.
        return prefs.getLong(String.format("adv_last_play_time_%s", adid), 0L);
    }

    /**
     * Overwrites the whole stored id list; the list must be non-null because its size is logged.
     */
    public void setCheckActiveAdvIdList(Context context, List<Long> checkAdvIdList) {
        LogUtil.d("CacheManager", "setCheckActiveAdvIdList, size " + checkAdvIdList.size());
        Gson gson = new Gson();
        String value = gson.toJson(checkAdvIdList);
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString("check_active_adv_id_list", value).apply();
    }

    public void addCheckActiveAdvId(Context context, long advId) {
        List<Long> list = getCheckActiveAdvIdList(context);
        // Adds the id only when absent, so unlike addToIdList this list stays free of duplicates,
        // and nothing is written when the id is already there. The check works because the reader
        // decodes entries as Long through its TypeToken.
        if (!list.contains(advId)) {
            list.add(advId);

            LogUtil.d("CacheManager", "addCheckActiveAdvId, size " + list.size());
            Gson gson = new Gson();
            String value = gson.toJson(list);

            SharedPreferences prefs = getMetaSdkPrefs(context);
            prefs.edit().putString("check_active_adv_id_list", value).apply();
        }
    }

    /**
     * Any parse failure is caught and an empty list returned; the list is also empty when nothing
     * is stored.
     */
    public ArrayList<Long> getCheckActiveAdvIdList(Context context) {
        try {
            SharedPreferences prefs = getMetaSdkPrefs(context);
            String value = prefs.getString("check_active_adv_id_list", "");
            if (!TextUtils.isEmpty(value)) {
                return new Gson().fromJson(value, new TypeToken<ArrayList<Long>>() {
                }.getType());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void saveLastStartInitAdvTime(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putLong("last_start_init_adv_time", System.currentTimeMillis()).apply();
    }

    public long getLastStartInitAdvTime(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getLong("last_start_init_adv_time", 0L);
    }

    public void saveStrategyVersion(Context context, int type, String strategy) {
        // The key appends the type number, e.g. type 2 uses strategy_version2, so each type has
        // its own version string in rcoin_sdk_pref.
        getRichoxPrefs(context).edit().putString("strategy_version" + type, strategy).apply();
    }

    public String getStrategyVersion(Context context, int type) {
        // Defaults to 1.0 when no version was saved for the type.
        return getRichoxPrefs(context).getString("strategy_version" + type, "1.0");
    }

    public void setKeepPlayingAdvCount(Context context, int count) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putInt("keep_playing_adv_count", count).apply();
    }

    /**
     * Returns 0 until setKeepPlayingAdvCount is called.
     */
    public int getKeepPlayingAdvCount(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getInt("keep_playing_adv_count", 0);
    }

    public void recordAlertWindowRequest(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        // Records the current time; getRequestAlertPermissionTime returns 0 until then.
        prefs.edit().putLong("request_alert_permission_time", System.currentTimeMillis()).apply();
    }

    public long getRequestAlertPermissionTime(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getLong("request_alert_permission_time", 0L);
    }

    public void saveAssetInfo(Context context, AssetInfo assetInfo) {
        // A null asset info is ignored; otherwise its own toJson output is stored.
        if (assetInfo != null) {
            getRichoxPrefs(context).edit().putString("asset_info", assetInfo.toJson()).apply();
        }
    }

    public AssetInfo getAssetInfo(Context context) {
        String assetInfoJson = getRichoxPrefs(context).getString("asset_info", "");
        // The stored text, empty when nothing was saved, is passed unchanged to
        // AssetInfo.fromJson, which decides how that case is handled.
        AssetInfo assetInfo = AssetInfo.fromJson(assetInfoJson);
        return assetInfo;
    }

    /**
     * Clears both files with synchronous commits. Only the meta_sdk_pref handle is dropped and
     * reopened on next use; the rcoin_sdk_pref handle is kept and still refers to the now-empty
     * file.
     */
    public void clearCache(Context context) {
        LogUtil.d("CacheManager", "clearCache");
        getMetaSdkPrefs(context).edit().clear().commit();
        getRichoxPrefs(context).edit().clear().commit();
        metaSdkPrefs = null;
    }

    public void clearUserResponse(Context context) {
        // Writes an empty string instead of removing the key; getUserResponse returns empty in
        // both cases.
        getRichoxPrefs(context).edit().putString("user_response", "").apply();
    }

    public void setOfferWallStyle(Context context, int style) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putInt("offer_wall_style", style).apply();
    }

    public int getOfferWallStyle(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        // -1 means that no style has been set.
        return prefs.getInt("offer_wall_style", -1);
    }

    public boolean isAccountLogin(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getBoolean("key_is_account_login", false);
    }

    /**
     * One-way: nothing here stores false, and only clearCache resets the flag.
     */
    public void setAccountLogin(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putBoolean("key_is_account_login", true).apply();
    }

    /**
     * Writes under whatever key the caller passes in meta_sdk_pref; getPrefString can read such
     * keys back.
     */
    public void setWithdrawAccountInfo(Context context, String key, String info) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString(key, info).apply();
    }

    /**
     * Overwrites any earlier value; getRegisterMediaSource returns empty when it was never saved.
     */
    public void saveRegisterMediaSource(Context context, String mediaSource) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString("register_media_source", mediaSource).apply();
    }

    public String getRegisterMediaSource(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getString("register_media_source", "");
    }

    /**
     * Plain overwrite; getGaid returns empty until it is first saved.
     */
    public void saveGaid(Context context, String gaid) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString("gaid", gaid).apply();
    }

    public String getGaid(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getString("gaid", "");
    }

    public void saveWebUa(Context context, String userAgent) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        prefs.edit().putString("web_ua", userAgent).apply();
    }

    public String getWebUa(Context context) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getString("web_ua", "");
    }

    /**
     * Generic reader for any string key in meta_sdk_pref, defaulting to empty.
     */
    public String getPrefString(Context context, String key) {
        SharedPreferences prefs = getMetaSdkPrefs(context);
        return prefs.getString(key, "");
    }
}
