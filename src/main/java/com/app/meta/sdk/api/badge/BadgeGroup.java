/*
 * Gson-mapped group of badges with id, name, icon URL, reward status and its badge list; it is
 * Serializable like Badge, so a group and its badges serialize together.
 */
package com.app.meta.sdk.api.badge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BadgeGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private int groupId;

    @SerializedName("name")
    private String groupName;


    /**
     * The icon URL is read only from the JSON key "icon_rul" exactly as written here; a response
     * without that key leaves the field null.
     */
    @SerializedName("icon_rul")
    private String groupIconUrl;


    @SerializedName("reward_status")
    private int groupRewardStatus;


    @SerializedName("badge_list")
    private List<Badge> groupBadges;


    /**
     * Returns a new empty list when "badge_list" was absent, so callers can iterate without a null
     * check.
     */
    public List<Badge> getBadges() {
        return groupBadges == null ? new ArrayList<Badge>() : groupBadges;
    }

    public String getIconUrl() {
        return groupIconUrl;
    }

    public int getId() {
        return groupId;
    }

    public String getName() {
        return groupName;
    }

    public int getRewardStatus() {
        return groupRewardStatus;
    }

    @Override
    public String toString() {
        return "BadgeGroup{" +
                "mId=" + groupId +
                ", mName='" + groupName + '\'' +
                ", mIconUrl='" + groupIconUrl + '\'' +
                ", mRewardStatus=" + groupRewardStatus +
                ", mBadges=" + groupBadges +
                '}';
    }
}// end of class BadgeGroup
