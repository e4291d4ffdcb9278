/*
 * Lazily reads two remote withdraw settings and keeps them on the shared instance: the daily
 * withdraw limit as a raw string and the new-channel config as a parsed JSON object. Each getter
 * loads its value only while the stored one is empty or null. Once a non-empty value is held, it
 * is never read from remote config again, so later remote changes do not show until the process
 * restarts.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RemoteConfigManager {

    public static RemoteConfigManager instance = null;

    public List<WithdrawData> listA = new ArrayList<>();
    public List<WithdrawData> listB = new ArrayList<>();
    public List<WithdrawData> listC = new ArrayList<>();
    public List<WithdrawData> listD = new ArrayList<>();
    public List<WithdrawData> listE = new ArrayList<>();
    public List<WithdrawData> listF = new ArrayList<>();

    public JSONObject newChannelConfig;

    /**
     * Raw remote string, parsed again on every getDailyExchangeTimes call; for example "3" gives
     * 3.
     */
    public String withdrawLimit;

    /**
     * Keeps the last raw string read, even when it then fails to parse into newChannelConfig.
     */
    public String newChannelJson;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the raw string is stored; getDailyExchangeTimes parses it.
     */
    public final void loadWithdrawLimit() {
        withdrawLimit = RemoteConfigHelper.getInstance().getWithdrawLimits();
    }

    public final void loadNewChannelConfig() {
        newChannelJson = RemoteConfigHelper.getInstance().getWithdrawNewChannel();
        if (TextUtils.isEmpty(newChannelJson)) {
            return;
        }
        try {
            JSONObject temp = new JSONObject(newChannelJson);
            // Assigned only after a successful parse. A bad config leaves newChannelConfig null,
            // and the next getter call retries.
            newChannelConfig = temp;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public int getDailyExchangeTimes() {
        // An empty stored value sends this call back to remote config, so while the remote value
        // stays empty every call reads it again and returns 1.
        if (TextUtils.isEmpty(withdrawLimit)) {
            loadWithdrawLimit();
        }
        // Defaults to 1 when the remote value is empty. A non-numeric value throws
        // NumberFormatException to the caller.
        return TextUtils.isEmpty(withdrawLimit) ? 1 : Integer.parseInt(withdrawLimit);
    }

    public JSONObject getConfig() {
        if (newChannelConfig == null) {
            loadNewChannelConfig();
        }
        return newChannelConfig;
    }

}
