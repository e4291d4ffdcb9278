/*
 * Holds the asset list Gson reads from the "asset_info" key, with each entry an AssetStock.
 */
package com.app.meta.sdk.richox.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 提现操作结果
 *
 */
public class WithdrawResult implements Serializable {

    @SerializedName("asset_info")
    public List<AssetStock> mAssetList; // 最新资产信息
}
