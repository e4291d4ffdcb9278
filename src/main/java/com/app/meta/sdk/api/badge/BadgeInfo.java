/*
 * Gson-mapped badge summary: the obtained count, the total count and the list of badge groups.
 */
package com.app.meta.sdk.api.badge;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BadgeInfo {

    @SerializedName("count")
    private int badgeCount;


    @SerializedName("total_count")
    private int totalBadgeCount;


    @SerializedName("group_list")
    private List<BadgeGroup> badgeGroups;

    /**
     * Unlike BadgeGroup.getBadges, this returns the field as parsed, so it is null when
     * "group_list" was absent from the JSON.
     */
    public List<BadgeGroup> getBadgeGroups() {
        return badgeGroups;
    }

    public int getCount() {
        return badgeCount;
    }

    public int getTotalCount() {
        return totalBadgeCount;
    }

    @Override
    public String toString() {
        return "BadgeInfo{" +
                "mCount=" + badgeCount +
                ", mTotalCount=" + totalBadgeCount +
                ", mBadgeGroups=" + badgeGroups +
                '}';
    }
}// end of class BadgeInfo
