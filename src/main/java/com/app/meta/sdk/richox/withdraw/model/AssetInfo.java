/*
 * Holds a user's asset snapshot, which Gson parses from JSON: the user id, a server timestamp, the
 * strategy id, the balance of each asset and the list of withdrawal records. fromJson builds an
 * instance from a string. The lookup helpers scan the two lists in order and return the first
 * match or null. WithdrawTask.getRemainingFrequency reads mWithdrawRecords directly to count how
 * often a task was used, and toJson writes the same JSON keys back out.
 */
package com.app.meta.sdk.richox.withdraw.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AssetInfo implements Serializable {

    @SerializedName("uid")
    public String mUserId;
    @SerializedName("current_timestamp_ms")
    public long mCurrentTimestamp;
    @SerializedName("strategy_id")
    public int mStrategyId; // 策略id
    @SerializedName("asset_info")
    public ArrayList<AssetStock> mAssetList; // 资产信息
    @SerializedName("withdraw_records")
    public ArrayList<WithdrawRecord> mWithdrawRecords;  // 提现记录信息

    /**
     * Returns null for a null or empty string, and also when Gson throws any Exception or Error,
     * so callers must check the result before using it.
     */
    public static AssetInfo fromJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, AssetInfo.class);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first record whose mMissionId equals taskId, or null when the list is null,
     * empty or has no match. taskId must not be null, because equals is called on it.
     */
    public WithdrawRecord findWithdrawRecord(String taskId) {
        if (mWithdrawRecords != null && !mWithdrawRecords.isEmpty()) {
            for (WithdrawRecord record : mWithdrawRecords) {
                if (taskId.equals(record.mMissionId)) {
                    return record;
                }
            }
        }

        return null;
    }

    public AssetStock getAssetStock(String name) {
        if (TextUtils.isEmpty(name)){
            return null;
        }
        if (mAssetList != null && !mAssetList.isEmpty()) {
            for (AssetStock stock : mAssetList) {
                if (name.equals(stock.mAssetName)) {
                    return stock;
                }
            }
        }

        return null;
    }

    /**
     * Sums mCashAmount over records whose status is WITHDRAW_SUCCESS only. For example, records of
     * 1.5 (status 100), 2.0 (status 4) and 0.5 (status 100) give 2.0, and a missing or empty list
     * gives 0.
     */
    public double getWithdrawSuccessCashAmount(){
        double success = 0;
        if (mWithdrawRecords != null && !mWithdrawRecords.isEmpty()) {
            for (WithdrawRecord record : mWithdrawRecords) {
                if (record.mStatus == WithdrawRecord.WITHDRAW_SUCCESS) {
                    success += record.mCashAmount;
                }
            }
        }

        return success;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("AssetInfo {" +
                "mUserId='" + mUserId + '\'' +
                ", mCurrentTimestamp=" + mCurrentTimestamp +
                ", mStrategyId='" + mStrategyId + '\'');

        builder.append(", mAssetList = [ ");
        if (mAssetList != null) {
            for (AssetStock stock : mAssetList) {
                builder.append(stock.toString());
                builder.append(",");
            }
        }

        builder.append("]");

        builder.append(", mWithdrawRecords = [ ");
        if (mWithdrawRecords != null) {
            for (WithdrawRecord record : mWithdrawRecords) {
                builder.append(record.toString());
                builder.append(",");
            }
        }

        builder.append("]");

        builder.append('}');

        return builder.toString();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
