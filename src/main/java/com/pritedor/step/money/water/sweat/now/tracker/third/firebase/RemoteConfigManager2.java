/*
 * Turns remote withdraw settings into objects for the withdraw screens. getChannelList picks the
 * channel source by the user's privilege: with none it reads the default task list, otherwise the
 * VIP task list entry for the current level; both pass a "group_list" array to parseChannels.
 * Other methods return the SKU config string as it stands, the per-country withdraw config, and a
 * daily limit cached from remote config on first non-empty read.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.ChannelWithdrawInfo;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigManager2 {

    public static RemoteConfigManager2 instance = null;


    public String withdrawLimit;


    public static RemoteConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager2.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager2();
                }
            }
        }
        return instance;
    }

    public final void loadWithdrawLimit() {
        withdrawLimit = RemoteConfigHelper.getInstance().getWithdrawLimits();
    }

    /**
     * 获取默认的支付渠道
     */
    public List<ChannelWithdrawInfo> getDefaultChannels() {
        String json = RemoteConfigHelper.getInstance().getV2WithdrawTaskList();
        // Returns null when the remote string is empty, is not a JSON object, or has no usable
        // "group_list".
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("group_list");
            return parseChannels(array);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取不同vip等级的支付渠道
     */
    public List<ChannelWithdrawInfo> getChannelsForPrivilege(MetaUserPrivilege privilege) {
        String json = RemoteConfigHelper.getInstance().getV2WithdrawTaskListVip();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // privilege must be non-null here; getChannelList checks it before calling. The VIP JSON
        // is keyed by level as a string, e.g. level 2 reads root["2"].group_list, and a level with
        // no entry returns null.
        int vipLevel = privilege.getCurrentLevel();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject obj = root.optJSONObject(String.valueOf(vipLevel));
            if (obj != null) {
                JSONArray array = obj.optJSONArray("group_list");
                return parseChannels(array);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ChannelWithdrawInfo> parseChannels(JSONArray array) {
        // A null or empty array gives null, while an array whose entries are all dropped gives an
        // empty list.
        if (array == null || array.length() == 0) {
            return null;
        }

        List<ChannelWithdrawInfo> channels = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            try {
                // An element that is not a JSON object throws here and is skipped; channels whose
                // taskList is null or empty are also left out.
                JSONObject obj = (JSONObject) array.get(i);
                ChannelWithdrawInfo info = new Gson().fromJson(obj.toString(), ChannelWithdrawInfo.class);
                if (info != null) {
                    List<WithdrawData> taskList = info.taskList;
                    if (taskList != null && taskList.size() > 0) {
                        channels.add(info);
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        return channels;
    }

    public String getWithdrawChannelSku() {
        return RemoteConfigHelper.getInstance().getV2SkuIdConfig();
    }

    public List<ChannelWithdrawInfo> getChannelList(Context context) {
        List<ChannelWithdrawInfo> channelWithdrawInfoList;
        MetaUserPrivilege privilege = MetaUserManager.getInstance().getPrivilege(context);
        if (privilege == null) {
            channelWithdrawInfoList = getDefaultChannels();
        } else {
            channelWithdrawInfoList = getChannelsForPrivilege(privilege);
        }
        return channelWithdrawInfoList;
    }

    public WithdrawConfig.Config getWithdrawConfig(Context context) {
        String config = RemoteConfigHelper.getInstance().getV2WithdrawConfig();
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            // The country code from PlayWellUserManager selects the entry, falling back to "US"
            // when empty; an empty config or parse failure gives null.
            WithdrawConfig withdrawConfig = new Gson().fromJson(config, WithdrawConfig.class);
            if (withdrawConfig != null) {
                String iaCountry = PlayWellUserManager.getInstance().getCountryCode(context);
                if (TextUtils.isEmpty(iaCountry)) {
                    iaCountry = "US";
                }
                return withdrawConfig.getConfig(iaCountry);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getDailyLimit() {
        // The string is fetched until it is non-empty and then kept; an empty value yields a limit
        // of 1. A non-numeric string makes parseInt throw NumberFormatException to the caller.
        if (TextUtils.isEmpty(withdrawLimit)) {
            loadWithdrawLimit();
        }
        return TextUtils.isEmpty(withdrawLimit) ? 1 : Integer.parseInt(withdrawLimit);
    }

}
