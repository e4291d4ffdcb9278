/*
 * Gson-mapped badge record with id, name, description, icon URL, obtain time, status and a list of
 * rewards, each reward being a nested name, icon URL and amount. Both classes are Serializable
 * with a fixed serialVersionUID, so serialized instances stay readable as long as the fields stay
 * compatible.
 */
package com.app.meta.sdk.api.badge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Badge implements Serializable {


    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private int badgeId;


    @SerializedName("name")
    private String badgeName;


    @SerializedName("desc")
    private String badgeDesc;


    @SerializedName("icon_url")
    private String badgeIconUrl;


    /**
     * Read as a long straight from "get_time"; nothing here converts or checks its unit.
     */
    @SerializedName("get_time")
    private long badgeObtainTime;


    @SerializedName("status")
    private int badgeStatus;


    @SerializedName("reward_list")
    private List<BadgeReward> badgeRewards;


    /**
     * Never returns null: when "reward_list" was absent Gson leaves the field null and a fresh
     * empty list is returned instead, so items added to that list are not kept on the badge.
     */
    public List<BadgeReward> getBadgeRewards() {
        return badgeRewards == null ? new ArrayList<BadgeReward>() : badgeRewards;
    }

    public String getDesc() {
        return badgeDesc;
    }

    public String getIconUrl() {
        return badgeIconUrl;
    }

    public int getId() {
        return badgeId;
    }

    public String getName() {
        return badgeName;
    }

    public long getObtainTime() {
        return badgeObtainTime;
    }

    public int getStatus() {
        return badgeStatus;
    }

    /**
     * Status is the only field with a setter, and the change affects just this instance.
     */
    public void setStatus(int status) {
        this.badgeStatus = status;
    }

    /**
     * Prints badgeRewards as stored, so it shows null rather than [] when the list was absent.
     */
    @Override
    public String toString() {
        return "Badge{" +
                "mId=" + badgeId +
                ", mName='" + badgeName + '\'' +
                ", mDesc='" + badgeDesc + '\'' +
                ", mIconUrl='" + badgeIconUrl + '\'' +
                ", mObtainTime='" + badgeObtainTime + '\'' +
                ", mStatus=" + badgeStatus +
                ", mBadgeRewards=" + badgeRewards +
                '}';
    }


    public static class BadgeReward implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("name")
        private String rewardName;

        @SerializedName("icon_url")
        private String rewardIconUrl;

        @SerializedName("amount")
        private int rewardAmount;

        public int getAmount() {
            return rewardAmount;
        }

        public String getIconUrl() {
            return rewardIconUrl;
        }

        public String getName() {
            return rewardName;
        }

        @Override
        public String toString() {
            return "BadgeReward{" +
                    "mName='" + rewardName + '\'' +
                    ", mIconUrl='" + rewardIconUrl + '\'' +
                    ", mAmount=" + rewardAmount +
                    '}';
        }
    }// end of class BadgeReward
}// end of class Badge
