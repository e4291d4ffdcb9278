/*
 * Holds the settings for one recommendation slot, filled by Gson from the JSON keys named in the
 * SerializedName annotations. Most getters return the raw field, but getDisplayInterval falls back
 * to 30 seconds and getTag turns null into an empty string. isKeepPlayingFirst compares the nested
 * KeepPlaying settings with the age of the user account from PlayWellUserManager.
 * TaskRecommendManager uses that answer to choose between ongoing offers and new offers.
 */
package com.app.meta.sdk.ui.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.google.gson.annotations.SerializedName;

public class RecommendConfig {

    /**
     * When false, TaskRecommendManager.requestAdvertisers reports a null list instead of
     * requesting, and the view then reports no fill.
     */
    @SerializedName("enable")
    private boolean mEnable;
    @SerializedName("offer_wall_id")
    private String mOfferWallId;
    @SerializedName("tag")
    private String mTag;
    /**
     * The point is the key in RecommendManagerRegistry, so every view whose config has the same
     * point shares one manager.
     */
    @SerializedName("point")
    private String mPoint;

    /**
     * Offset and count apply only to normal offer-wall requests; keep-playing requests always use
     * offset 0 and count 10.
     */
    @SerializedName("offset")
    private int mOffset;
    @SerializedName("count")
    private int mCount;
    /**
     * Milliseconds between list refreshes; zero or negative turns periodic refresh off in
     * TaskRecommendManager.scheduleRefresh.
     */
    @SerializedName("refresh")
    private long mRefreshInterval;
    @SerializedName("enable_retry")
    private boolean mEnableRetry;
    /**
     * Once retryCount reaches this value, scheduleRetry stops, so 0 means no retries even when
     * retry is enabled.
     */
    @SerializedName("max_retry_count")
    private int mMaxRetryCount;
    /**
     * Milliseconds a view shows one advertiser before RecommendView picks another at random.
     */
    @SerializedName("display_interval")
    private long mDisplayInterval;

    @SerializedName("keep_playing")
    private KeepPlaying mKeepPlaying;

    public int getCount() {
        return mCount;
    }

    public long getDisplayInterval() {
        // A missing key leaves 0, which falls back here to 30000 ms.
        if (mDisplayInterval <= 0) {
            return 30 * 1000L;
        }
        return mDisplayInterval;
    }

    public KeepPlaying getKeepPlaying() {
        return mKeepPlaying;
    }

    public int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    public String getOfferWallId() {
        return mOfferWallId;
    }

    public int getOffset() {
        return mOffset;
    }

    public String getPoint() {
        return mPoint;
    }

    public long getRefreshInterval() {
        return mRefreshInterval;
    }

    public String getTag() {
        // Null and empty both become "", so the request parameter and the log line never receive
        // null.
        return TextUtils.isEmpty(mTag) ? "" : mTag;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isEnableRetry() {
        return mEnableRetry;
    }

    /**
     * Needs an enabled KeepPlaying block; otherwise the answer is false. Example:
     * register_pass_time 86400000 and an account created two days ago gives passedTime of about
     * 172800000, which is at least the threshold, so the result is true.
     */
    public boolean isKeepPlayingFirst(Context context) {
        if (mKeepPlaying != null && mKeepPlaying.isEnable()) {
            long passedTime = System.currentTimeMillis() - PlayWellUserManager.getInstance()
                    .getCreatedTime(context);

            return passedTime >= mKeepPlaying.getRegisterPassTime();
        }

        return false;
    }

    @Override
    public String toString() {
        return "RecommendConfig{" +
                "mEnable=" + mEnable +
                ", mOfferWallId=" + mOfferWallId +
                ", mTag=" + mTag +
                ", mPoint='" + mPoint + '\'' +
                ", mOffset=" + mOffset +
                ", mCount=" + mCount +
                ", mRefreshInterval=" + mRefreshInterval +
                ", mEnableRetry=" + mEnableRetry +
                ", mMaxRetryCount=" + mMaxRetryCount +
                ", mDisplayInterval=" + mDisplayInterval +
                ", mKeepPlaying=" + mKeepPlaying +
                '}';
    }

    /**
     * If the keep_playing key is absent, mKeepPlaying stays null, and isKeepPlayingFirst treats
     * that the same as disabled.
     */
    public static class KeepPlaying {
        @SerializedName("enable")
        private boolean mEnable;
        @SerializedName("register_pass_time")
        private long mRegisterPassTime;

        public long getRegisterPassTime() {
            return mRegisterPassTime;
        }

        public boolean isEnable() {
            return mEnable;
        }

        @Override
        public String toString() {
            return "KeepPlaying{" +
                    "mEnable=" + mEnable +
                    ", mRegisterPassTime=" + mRegisterPassTime +
                    '}';
        }
    }
}
