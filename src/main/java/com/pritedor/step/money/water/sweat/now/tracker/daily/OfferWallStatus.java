/*
 * Gson-serializable record holding an update time, the pkg_list strings, a reward status flag and
 * a reward count. pkgList is package-private, unlike the other fields.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OfferWallStatus implements Serializable {

    @SerializedName("update_time")
    public long updateTime;

    @SerializedName("pkg_list")
    List<String> pkgList;

    @SerializedName("reward_status")
     public boolean rewardStatus;

    @SerializedName("reward_times")
    public int rewardTimes;

}
