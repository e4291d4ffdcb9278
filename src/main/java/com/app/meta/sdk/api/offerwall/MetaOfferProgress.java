/*
 * Holds the server's progress for one stage of an offer: the offer id, stage number, stage
 * duration and stage reward. The reward is available raw-truncated to an int or multiplied by the
 * user's current privilege-level ratio, and each form can also be formatted for the default
 * locale.
 */
package com.app.meta.sdk.api.offerwall;

import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.util.Locale;

public class MetaOfferProgress {


    @SerializedName(value = "offer_id")
    private long mOfferId;
    @SerializedName(value = "stage")
    private int mStage;
    @SerializedName(value = "stage_duration")
    private int mStageDuration;
    @SerializedName(value = "stage_reward")
    private float mStageReward;

    public long getOfferId() {
        return mOfferId;
    }

    /**
     * 获取特权奖励后阶段奖励金币
     */
    public int getPrivilegeStageReward() {
        // Follows the same rule as MetaOffer.getPrivilegeAssetAmount: a missing context, privilege
        // or config, a disabled privilege or a ratio not above zero leaves the base stage reward.
        Context context = MetaSDK.getInstance().getContext();
        int finalStageReward = getStageReward();
        if (context != null) {
            MetaUserPrivilege privilege = MetaUserManager.getInstance().getPrivilege(context);
            if (privilege != null && privilege.isEnableStatus()) {
                MetaUserPrivilege.Config config = privilege.getConfig(privilege.getCurrentLevel());
                if (config != null && config.getAssetRatio() > 0) {
                    // Compound assignment narrows the product back to int, so with a ratio of 1.5
                    // a reward of 7 becomes 10.
                    finalStageReward *= config.getAssetRatio();
                }
            }
        }
        return finalStageReward;
    }

    public String getPrivilegeStageRewardString() {
        return NumberFormat.getInstance(Locale.getDefault()).format(getPrivilegeStageReward());
    }

    public int getStage() {
        return mStage;
    }

    /**
     * 获取当前阶段需要的体验时长
     */
    public int getStageDuration() {
        return mStageDuration;
    }

    public int getStageReward() {
        // Truncates toward zero, so 7.9 becomes 7.
        return (int) mStageReward;
    }

    public String getStageRewardString() {
        return NumberFormat.getInstance(Locale.getDefault()).format(getStageReward());
    }


    @Override
    public String toString() {
        return "Offer{" +
                "mOfferId=" + mOfferId +
                ", mStage=" + mStage +
                ", mStageDuration=" + mStageDuration +
                ", mStageReward=" + mStageReward +
                '}';
    }
}
