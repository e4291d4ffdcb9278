/*
 * Holds a Gson-mapped asset transform result that has source and destination asset details.
 * getDeltaPrizeAmount reads the destination's delta prize amount.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.richox;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransformResult implements Serializable {

    @SerializedName("changed_asset")
    public ChangedAsset changedAsset;

    public double getDeltaPrizeAmount() {
        double result = 0;
        // Returns 0 when changed_asset or to_asset is missing from the response, instead of
        // throwing.
        if (changedAsset != null && changedAsset.toAsset != null) {
            // Only the destination asset's delta is used; from_asset is not read here.
            result = changedAsset.toAsset.deltaPrizeAmount;
        }
        return result;
    }

    public static class ChangedAsset implements Serializable {
        @SerializedName("from_asset")
        public TransformAssetInfo fromAsset;
        @SerializedName("to_asset")
        public TransformAssetInfo toAsset;
    }

    public static class TransformAssetInfo implements Serializable {
        @SerializedName("total_prize_amount")
        public double totalPrizeAmount;

        @SerializedName("delta_prize_amount")
        public double deltaPrizeAmount;

        @SerializedName("delta_asset_name")
        public String deltaAssetName;
    }
}
