/*
 * Gson model of one asset change: the name of the asset that changed, the size of the change and
 * the resulting total. The public fields are set by reflection from the matching JSON keys.
 */
package com.app.meta.sdk.richox.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 任务结果操作结果
 *
 */
public class MissionResult implements Serializable {

    @SerializedName("delta_asset_name")
    public String mDeltaAssetName;
    @SerializedName("delta_prize_amount")
    public double mDeltaPrizeAmount;
    @SerializedName("total_prize_amount")
    public double mTotalPrizeAmount;

    @Override
    public String toString() {
        return "MissionResult {" +
                "mDeltaAssetName='" + mDeltaAssetName + '\'' +
                ", mDeltaPrizeAmount=" + mDeltaPrizeAmount +
                ", mTotalPrizeAmount='" + mTotalPrizeAmount +  '\'' +
                '}';
    }
}
