/*
 * Gson model of one asset: its name, current amount and historical total. AssetInfo.getAssetStock
 * matches entries by mAssetName, and AssetInfo and WithdrawResult hold lists of these.
 */
package com.app.meta.sdk.richox.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 资产信息
 *
 */
public class AssetStock implements Serializable {

    @SerializedName("asset_name")
    public String mAssetName;
    @SerializedName("prize_amount")
    public double mAssetAmount;
    @SerializedName("history_total_prize_value")
    public double mHistoryTotalAssetAmount;

    @Override
    public String toString() {
        return "AssetStock{" +
                "mAssetName='" + mAssetName + '\'' +
                ", mAssetAmount=" + mAssetAmount +
                ", mHistoryTotalAssetAmount=" + mHistoryTotalAssetAmount +
                '}';
    }
}
