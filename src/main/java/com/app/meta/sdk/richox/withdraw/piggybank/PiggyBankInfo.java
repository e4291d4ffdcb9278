/*
 * Holds one piggy bank's server record, bound by Gson through the serialized names on its fields
 * and exposed read-only through getters. canReceive combines the stored prize amount and update
 * time with the server time reported by OfferWallManagerImpl to decide whether the bank can be
 * claimed now.
 */
package com.app.meta.sdk.richox.withdraw.piggybank;

import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.core.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

public class PiggyBankInfo {

    @SerializedName("piggy_bank_id")
    private int mId;

    @SerializedName("app_id")
    private String mAppId;

    @SerializedName("piggy_bank_name")
    private String mName;

    @SerializedName("user_id")
    private String mUserId;

    @SerializedName("to_asset_name")
    private String mToAssetName;

    @SerializedName("src_prize_amount")
    private int mSourcePrizeAmount;

    @SerializedName("to_prize_amount")
    private int mToPrizeAmount;

    @SerializedName("prize_amount")
    private float mPrizeAmount;

    @SerializedName("update_time_ms")
    private long mUpdateTime;

    @SerializedName("last_withdraw_time_ms")
    private long mLastWithdrawTime;

    public String getAppId() {
        return mAppId;
    }

    public int getId() {
        return mId;
    }

    public long getLastWithdrawTime() {
        return mLastWithdrawTime;
    }

    public String getName() {
        return mName;
    }

    public float getPrizeAmount() {
        return mPrizeAmount;
    }

    public int getSourcePrizeAmount() {
        return mSourcePrizeAmount;
    }

    public String getToAssetName() {
        return mToAssetName;
    }

    public int getToPrizeAmount() {
        return mToPrizeAmount;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "PiggyBank{" +
                "mId=" + mId +
                ", mAppId='" + mAppId + '\'' +
                ", mName='" + mName + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mToAssetName='" + mToAssetName + '\'' +
                ", mSourcePrizeAmount=" + mSourcePrizeAmount +
                ", mToPrizeAmount=" + mToPrizeAmount +
                ", mPrizeAmount=" + mPrizeAmount +
                ", mUpdateTime=" + mUpdateTime +
                ", mLastWithdrawTime=" + mLastWithdrawTime +
                '}';
    }

    /**
     * Claimable only when there is a positive prize and the last update did not fall on the same
     * UTC day as the current server time.
     */
    public boolean canReceive() {
        // Written as a negated comparison so that zero, negative amounts and NaN all return false;
        // for example 0.0f, -1.5f and NaN each fail the > 0 test.
        if (!(mPrizeAmount > 0)) {
            return false;
        }

        // Uses the server-reported time rather than the device clock, so a changed device clock
        // does not change the result.
        long currentTime = OfferWallManagerImpl.getInstance().getServerTime();
        return !TimeUtil.isSameDayUTC(mUpdateTime, currentTime);
    }
}
