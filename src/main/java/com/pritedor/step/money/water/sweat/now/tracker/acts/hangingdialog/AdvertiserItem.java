package com.pritedor.step.money.water.sweat.now.tracker.acts.hangingdialog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 悬挂广告列表数据
 */
public class AdvertiserItem implements Serializable {

    // 广告ID
    @SerializedName("id")
    public long advertiserId;

    // 广告商名称
    @SerializedName("name")
    public String advertiserName;

    // 权重
    @SerializedName("weight")
    public int weight;

    // LOGO
    @SerializedName("icon_url")
    public String iconUrl;

    // 奖励
    @SerializedName("reward")
    public int reward;

}
