/*
 * Describes one withdrawal option: which asset it spends and how much, the cash it pays out, and
 * how often it may be used per period. getLeftWithdrawTime picks the start of the current period
 * from mFrequencyType and passes it to getRemainingFrequency. That method subtracts this task's
 * qualifying records in an AssetInfo from mFrequency. The period starts come from the device's
 * current time and default time zone, so results change as the clock passes midnight or the start
 * of Sunday. compareTo orders tasks by asset cost.
 */
package com.app.meta.sdk.richox.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 提现任务配置信息
 *
 */
public class WithdrawTask implements Serializable, Comparable<WithdrawTask> {

    /**
     * Period codes for mFrequencyType. Any value other than 1, 2 or 3, including FREQUENCY_NONE,
     * makes getLeftWithdrawTime return mFrequency unchanged.
     */
    public static final int FREQUENCY_DAY = 1;
    public static final int FREQUENCY_WEEK = 2;
    public static final int FREQUENCY_LIFE = 3;
    public static final int FREQUENCY_NONE = 4;

    @SerializedName("id")
    public String mTaskId;
    @SerializedName("name")
    public String mTaskName;            // 任务的名字
    @SerializedName("asset_name")
    public String mAssetName;           // 对应资产名字
    @SerializedName("frequency")
    public int mFrequency;              // 在一定周期内能提现的数量
    @SerializedName("frequency_type")
    public int mFrequencyType;          // 周期类型 1-每天， 2-每周， 3-整个生命周期， 4-不限
    @SerializedName("cash_amount")
    public double mCashAmount;          // 提现金额
    @SerializedName("asset_cost_amount")
    public double mAssetCostAmount;     // 提现需要消耗资产数量
    @SerializedName("is_extreme")
    public boolean isExtreme;
    @SerializedName("amount_type")
    public int mCashType;
    @SerializedName("country_code")
    public String mCountryCode;
    @SerializedName("currency")
    public String mCurrency;
    @SerializedName("withdraw_type")
    public String mWithdrawType;

    @SerializedName("min_cash")
    public double mMinCash;
    @SerializedName("max_cash")
    public double mMaxCash;


    /**
     * For example, a daily task with mFrequency 3 and two qualifying records since local midnight
     * returns 1. For FREQUENCY_LIFE, the begin value 0 counts every record with a positive
     * timestamp.
     */
    public int getLeftWithdrawTime(AssetInfo assetInfo) {
        switch (mFrequencyType) {
            case FREQUENCY_DAY:
                return getRemainingFrequency(getDayStartMillis(), assetInfo);

            case FREQUENCY_WEEK:
                return getRemainingFrequency(getWeekStartMillis(), assetInfo);

            case FREQUENCY_LIFE:
                return getRemainingFrequency(0, assetInfo);

            default:
                return mFrequency;
        }
    }

    // 从次数中扣除起始时间之后成功、待审核、审核通过或处理中的提现记录
    public final int getRemainingFrequency(long dateValueBegin, AssetInfo assetInfo) {
        // Records must match this task by mMissionId and have a timestamp strictly after
        // dateValueBegin; refused (3) and failed (5) records are not deducted. For example,
        // mFrequency 2 with three matching records gives -1, which is clamped to 0.
        int successWithdrawTimes = mFrequency;

        if (assetInfo != null && assetInfo.mWithdrawRecords != null) {
            for (WithdrawRecord record : assetInfo.mWithdrawRecords) {
                final int status = record.mStatus;
                if (record.mMissionId != null && record.mMissionId.equals(this.mTaskId) && (status == WithdrawRecord.WITHDRAW_SUCCESS
                        || status == WithdrawRecord.WITHDRAW_WAITING_VERIFY
                        || status == WithdrawRecord.WITHDRAW_VERIFY_SUCCESS
                        || status == WithdrawRecord.WITHDRAW_PROCESSING)
                        && record.mRequestTimeStamp > dateValueBegin) {
                    --successWithdrawTimes;
                }
            }
            return Math.max(successWithdrawTimes, 0);
        }

        // With no AssetInfo or no record list, nothing is deducted and mFrequency is returned
        // without the clamp.
        return successWithdrawTimes;
    }

    /**
     * Takes the current time in the default time zone and zeroes the time-of-day fields, so 14:30
     * local time becomes 00:00 of the same local day.
     */
    public final long getDayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        final long currentTimeMillis = calendar.getTimeInMillis();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(currentTimeMillis);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public final long getWeekStartMillis() {
        Calendar calendar = Calendar.getInstance();
        final long currentTimeMillis = calendar.getTimeInMillis();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(currentTimeMillis);

        // The week is set to start on Sunday, so SUNDAY resolves within the current week whatever
        // the locale.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Moves to the Sunday of the current week before the time is zeroed to midnight. On a
        // Wednesday this is three days back, and on a Sunday it stays on that day.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Ascending by mAssetCostAmount, so sorting puts the cheapest task first; for example, a cost
     * of 5 comes before 20.
     */
    @Override
    public int compareTo(WithdrawTask task) {
        // The costs are compared as doubles. For example, costs 10.5 and 10.2 do not sort as equal.
        return Double.compare(this.mAssetCostAmount, task.mAssetCostAmount);
    }

    @Override
    public String toString() {
        return "WithdrawTask {" +
                "mTaskId='" + mTaskId + '\'' +
                ", mTaskName=" + mTaskName +
                ", mAssetName='" + mAssetName + '\'' +
                ", mFrequency='" + mFrequency + '\'' +
                ", mFrequencyType=" + mFrequencyType +
                ", mCashAmount=" + mCashAmount +
                ", mAssetCostAmount='" + mAssetCostAmount + '\'' +
                ", isExtreme=" + isExtreme +
                ", mCashType='" + mCashType + '\'' +
                ", mCountryCode=" + mCountryCode +
                ", mCurrency='" + mCurrency + '\'' +
                ", mWithdrawType=" + mWithdrawType +
                ", mMinCash=" + mMinCash +
                ", mMaxCash=" + mMaxCash +
                '}';
    }
}
