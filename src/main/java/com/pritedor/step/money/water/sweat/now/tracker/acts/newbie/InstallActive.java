/*
 * Holds the install-activity settings that Gson fills from the JSON keys named in the
 * SerializedName annotations. Its getters replace unset or out-of-range numbers with defaults, so
 * callers get usable values even when a key is missing and the field keeps Java's zero, false or
 * null.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstallActive implements Serializable {

    @SerializedName("enable")
    private boolean mEnable;

    @SerializedName("interval_time_ms")
    private long mIntervalTime;

    @SerializedName("start_lt")
    private int mStartLt;

    @SerializedName("is_check_withdraw")
    private boolean mCheckWithdraw;

    @SerializedName("install_count_start")
    private int mInstallCountStart;

    @SerializedName("install_count_end")
    private int mInstallCountEnd;

    @SerializedName("entrance_init_url")
    private String mEntranceInitUrl;

    @SerializedName("entrance_receivable_url")
    private String mEntranceReceivableUrl;

    @SerializedName("tid")
    private String mTaskId;

    @SerializedName("reward_amount")
    private int mRewardAmount;

    public boolean isEnable() {
        return mEnable;
    }

    public long getIntervalTime() {
        // A zero or negative interval falls back to 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms,
        // three days; the product fits in an int before it widens to long.
        return mIntervalTime <= 0 ? 3 * 24 * 60 * 60 * 1000 : mIntervalTime;
    }

    public int getStartLt() {
        // Any negative value collapses to -1; the manager only accepts values of zero or more, so
        // -1 disables the start-day route.
        return mStartLt < 0 ? -1 : mStartLt;
    }

    public boolean isCheckWithdraw() {
        return mCheckWithdraw;
    }

    public int getInstallCountStart() {
        return mInstallCountStart <= 0 ? 0 : mInstallCountStart;
    }

    public int getInstallCountEnd() {
        // A zero or negative end becomes 10. The manager uses start and end as exclusive bounds,
        // so with defaults 0 and 10 a count from 1 to 9 passes.
        return mInstallCountEnd <= 0 ? 10 : mInstallCountEnd;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    /**
     * The two entrance URL fields are left out of this text.
     */
    @Override
    public String toString() {
        return "InstallActive{" +
                "mEnable=" + mEnable +
                ", mIntervalTime=" + mIntervalTime +
                ", mStartLt=" + mStartLt +
                ", mCheckWithdraw=" + mCheckWithdraw +
                ", mInstallCountStart=" + mInstallCountStart +
                ", mInstallCountEnd=" + mInstallCountEnd +
                ", mTaskId=" + mTaskId +
                ", mRewardAmount=" + mRewardAmount +
                '}';
    }
}
