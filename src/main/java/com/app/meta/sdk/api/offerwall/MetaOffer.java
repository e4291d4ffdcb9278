/*
 * Holds one offer-wall task as parsed from server JSON through Gson's SerializedName keys, plus a
 * few fields the SDK sets locally: start, current and static times, whether the offer can start,
 * extension info and custom data. The reward getters build the displayed amount in steps: they
 * take the base amount, replace it with the stage reward for v2 duration offers, may multiply it
 * by the user's privilege ratio, and format it for the default locale. Status and category checks
 * compare the raw strings against the constants in the nested Status and Category interfaces, and
 * expiry is judged against server time from the offer-wall manager. Identity is by id alone.
 */
package com.app.meta.sdk.api.offerwall;

import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Serializable, so under Java serialization every non-transient field must hold a serializable
 * object, which is why the nested Material and ExtInfo implement it too.
 */
public class MetaOffer implements Serializable {

    @SerializedName(value = "id")
    private long mId;
    @SerializedName(value = "category")
    private String mCategory;
    @SerializedName(value = "tag")
    private String mTag;
    @SerializedName(value = "material")
    private Material mMaterial;
    @SerializedName(value = "name")
    private String mName;
    /**
     * Kept as a float from JSON but read only through getAssetAmount, which truncates it to an
     * int.
     */
    @SerializedName(value = "asset_amount")
    private float mAssetAmount;
    @SerializedName(value = "gem_total")
    private int mGemTotal;
    @SerializedName(value = "has_ext_info")
    private boolean mHasExtInfo;
    /**
     * It has no SerializedName, so Gson still maps it under its field name; within this class only
     * setExtInfo assigns it.
     */
    public ExtInfo mExtInfo; // 任务的额外信息，不下发，由本地进行业务维护
    @SerializedName(value = "status")
    private String mStatus;
    @SerializedName(value = "is_unlock")
    private boolean mIsUnLock;
    @SerializedName(value = "unlock_type")
    private int mUnLockType;
    @SerializedName(value = "unlock_time_ms")
    private long mUnLockTime;
    @SerializedName(value = "expire_time_ms")
    private long mExpireTime;
    @SerializedName(value = "complete_timestamp_ms")
    private long mCompleteTime;
    @SerializedName(value = "asset_timestamp_ms")
    private long mAssetTime;
    @SerializedName(value = "advertiser")
    private MetaAdvertiser mAdvertiser;
    @SerializedName(value = "first_valid")
    private boolean mFirstValid; // 该 Offer 是否第一个被解锁
    @SerializedName(value = "stage_current")
    private int mCurrentStage;
    @SerializedName(value = "stage_max")
    private int mMaxStage;
    /**
     * When positive, this replaces mAssetAmount as the reward of a v2 duration offer.
     */
    @SerializedName(value = "stage_reward")
    private float mStageReward;
    /**
     * Milliseconds per stage; a value of zero or below falls back to the default in
     * getPlayDuration.
     */
    @SerializedName(value = "stage_duration")
    private long mStageDuration;
    @SerializedName(value = "stage_completed_duration")
    private long mStageCompletedDuration;
    @SerializedName(value = "stage_lock_duration")
    private long mStageLockDuration;
    @SerializedName(value = "stage_total_duration")
    private long mStageTotalDuration;
    @SerializedName(value = "daily_max_duration")
    private long mDailyMaxDuration;
    @SerializedName(value = "has_reached_max")
    private boolean mHasReachedDailyMaxDuration;
    @SerializedName(value = "last_report_time")
    private long mLastReportTime;
    @SerializedName(value = "stage_start_time")
    private long mStageStartTime;
    @SerializedName(value = "offer_version")
    private int mOfferVersion;
    @SerializedName(value = "meta_sdk_start_time")
    private long mStartTime; // SDK 增加，开始时间
    @SerializedName(value = "meta_sdk_current_time")
    private long mCurrentTime; // SDK 增加，当前时间
    @SerializedName(value = "meta_sdk_can_start")
    private boolean mCanStart; // 是否可以开始
    public long mStaticTime; // SDK 增加，静态时间
    /**
     * Untyped slot for caller data; under Java serialization it must hold a Serializable object or
     * writing the offer fails.
     */
    public Object mCustomData;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MetaOffer offer = (MetaOffer) o;
        return mId == offer.mId;
    }

    public MetaAdvertiser getAdvertiser() {
        return mAdvertiser;
    }

    /**
     * 获取任务奖励
     */
    public int getAssetAmount() {
        // Other categories use the base amount as it is. For v2 the stage reward wins only when
        // positive: a base of 50 with a stage reward of 10.5 gives 10, and a stage reward of 0
        // keeps 50, since the int cast drops fractions.
        float assetAmount = mAssetAmount;
        if (isDurationV2Category()) {
            assetAmount = mStageReward > 0 ? mStageReward : assetAmount;
        }
        return (int) assetAmount;
    }

    public String getAssetAmountString() {
        // Formats with the locale's grouping, for example 12000 becomes "12,000" under an English
        // locale.
        return NumberFormat.getInstance(Locale.getDefault()).format(getAssetAmount());
    }

    public long getAssetTime() {
        return mAssetTime;
    }

    public String getCategory() {
        return mCategory;
    }

    public long getCompleteTime() {
        return mCompleteTime;
    }

    public int getCurrentStage() {
        return mCurrentStage;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public Object getCustomData() {
        return mCustomData;
    }

    /**
     * 获取用户每天的最大使用时长
     */
    public long getDailyMaxDuration() {
        return mDailyMaxDuration;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public ExtInfo getExtInfo() {
        return mExtInfo;
    }

    public int getGemTotal() {
        return mGemTotal;
    }

    public String getGemTotalString() {
        return NumberFormat.getInstance(Locale.getDefault()).format(getGemTotal());
    }

    public long getId() {
        return mId;
    }

    /**
     * 获取上一次上报的时间
     */
    public long getLastReportTime() {
        return mLastReportTime;
    }

    public Material getMaterial() {
        // Never returns null: a missing material yields a fresh empty Material on each call, and
        // it is not stored back into mMaterial.
        return (mMaterial == null) ? new Material() : mMaterial;
    }

    public int getMaxStage() {
        return mMaxStage;
    }

    public String getName() {
        return mName;
    }

    public int getOfferVersion() {
        return mOfferVersion;
    }

    /**
     * 获取完整的一个任务阶段需要的体验时长，单位毫秒，未设置时默认 5 分钟
     */
    public long getPlayDuration() {
        return mStageDuration <= 0 ? 300000 : mStageDuration;
    }

    /**
     * 获取完整的一个任务阶段需要的体验时长分钟
     */
    public long getPlayDurationMin() {
        // Integer division truncates: 450000 ms gives 7, and the 5-minute default gives 5.
        return getPlayDuration() / 60000;
    }

    /**
     * 获取特权奖励后任务奖励金币
     */
    public int getPrivilegeAssetAmount() {
        // It starts from getAssetAmount, so v2 stage rewards are multiplied too; with no context,
        // no privilege, a disabled privilege, no config for the current level or a ratio not above
        // zero, the unmultiplied amount is returned.
        int finalAssetAmount = getAssetAmount();
        Context context = MetaSDK.getInstance().getContext();
        if (context != null) {
            MetaUserPrivilege privilege = MetaUserManager.getInstance().getPrivilege(context);
            if (privilege != null && privilege.isEnableStatus()) {
                MetaUserPrivilege.Config config = privilege.getConfig(privilege.getCurrentLevel());
                if (config != null && config.getAssetRatio() > 0) {
                    // Compound assignment narrows the product back to int and drops any fraction:
                    // 15 with a ratio of 1.5 gives 22.
                    finalAssetAmount *= config.getAssetRatio();
                }
            }
        }
        return finalAssetAmount;
    }

    public String getPrivilegeAssetAmountString() {
        return NumberFormat.getInstance(Locale.getDefault()).format(getPrivilegeAssetAmount());
    }

    /**
     * 获取完整的当前这个阶段已经体验时长
     */
    public long getStageCompletedDuration() {
        return mStageCompletedDuration;
    }

    /**
     * 获取还需要锁定的体验时长，单位毫秒
     */
    public long getStageLockDuration() {
        return mStageLockDuration;
    }

    public long getStageStartTime() {
        return mStageStartTime;
    }

    /**
     * 获取完整的所有阶段需要的体验时长，单位毫秒
     */
    public long getStageTotalDuration() {
        return mStageTotalDuration;
    }

    /**
     * 获取完整的所有阶段需要的体验时长分钟
     */
    public long getStageTotalDurationMin() {
        // Truncates like getPlayDurationMin, but no default applies here, so an unset total gives
        // 0.
        return getStageTotalDuration() / 60000;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getStaticTime() {
        return mStaticTime;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTag() {
        return mTag;
    }

    public long getUnLockTime() {
        return mUnLockTime;
    }

    public int getUnLockType() {
        return mUnLockType;
    }

    public String getUnLockTypeString() {
        // Unknown or unset types, including 0, read as "No".
        switch (mUnLockType) {
            case UnLockType.Wait_Retention_Time:
                return "Wait Retention Time";
            case UnLockType.Wait_Other_Offer_Finish:
                return "Wait Other Offer Finish";
            default:
                return "No";
        }
    }

    public boolean hasExtInfo() {
        return mHasExtInfo;
    }

    public boolean hasReachedDailyMaxDuration() {
        return mHasReachedDailyMaxDuration;
    }

    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }

    public boolean isActivationCategory() {
        return Category.Activation.equals(mCategory);
    }

    public boolean isCanStart() {
        return mCanStart;
    }

    public boolean isDurationCategory() {
        return Category.isDurationCategory(mCategory);
    }

    public boolean isDurationV2Category() {
        return Category.isDurationV2Category(mCategory);
    }

    public boolean isExpire() {
        // An expire time of 0 or less means the offer never expires. Otherwise the offer is
        // expired from that server-time millisecond onward, measured with the manager's server
        // time rather than the device clock.
        return getExpireTime() > 0 && OfferWallManagerImpl.getInstance().getServerTime() >= getExpireTime();
    }

    public boolean isFinishedDurationV2Category() {
        return isDurationV2Category() && isFinishedStatus();
    }

    public boolean isFinishedStatus() {
        return Status.Finished.equals(mStatus);
    }

    public boolean isFirstStage() {
        // Only stage 1 counts, so a 0 left by missing JSON is not treated as the first stage.
        return mCurrentStage == 1;
    }

    public boolean isFirstValid() {
        return mFirstValid;
    }

    public boolean isInitStatus() {
        return Status.Init.equals(mStatus);
    }

    public boolean isInstallCategory() {
        return Category.Install.equals(mCategory);
    }

    public boolean isOnGoingStatus() {
        return Status.OnGoing.equals(mStatus);
    }

    public boolean isPrivilegeCategory() {
        return Category.Privilege.equals(mCategory);
    }

    public boolean isRewardingStatus() {
        return Status.Rewarding.equals(mStatus);
    }

    public boolean isSignInCategory() {
        return Category.SignIn.equals(mCategory);
    }

    public boolean isUnLock() {
        return mIsUnLock;
    }

    public void setCanStart(boolean canStart) {
        mCanStart = canStart;
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }

    public void setCustomData(Object customData) {
        mCustomData = customData;
    }

    public void setExtInfo(ExtInfo extInfo) {
        mExtInfo = extInfo;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setStaticTime(long staticTime) {
        mStaticTime = staticTime;
    }

    /**
     * Accepts any string, but only the values in Status are recognised by the status checks.
     */
    public void setStatus(String status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        return "MetaOffer{" +
                "mId=" + mId +
                ", mCategory='" + mCategory + '\'' +
                ", mTag='" + mTag + '\'' +
                ", mMaterial=" + mMaterial +
                ", mName='" + mName + '\'' +
                ", mAssetAmount=" + mAssetAmount +
                ", mGemTotal=" + mGemTotal +
                ", mHasExtInfo=" + mHasExtInfo +
                ", mStatus='" + mStatus + '\'' +
                ", mIsUnLock=" + mIsUnLock +
                ", mUnLockType=" + mUnLockType +
                ", mUnLockTime=" + mUnLockTime +
                ", mExpireTime=" + mExpireTime +
                ", mCompleteTime=" + mCompleteTime +
                ", mAssetTime=" + mAssetTime +
                ", mAdvertiser=" + mAdvertiser +
                ", mFirstValid=" + mFirstValid +
                ", mCurrentStage=" + mCurrentStage +
                ", mMaxStage=" + mMaxStage +
                ", mStageReward=" + mStageReward +
                ", mStageDuration=" + mStageDuration +
                ", mStageCompletedDuration=" + mStageCompletedDuration +
                ", mStageLockDuration=" + mStageLockDuration +
                ", mStageTotalDuration=" + mStageTotalDuration +
                ", mDailyMaxDuration=" + mDailyMaxDuration +
                ", mHasReachedDailyMaxDuration=" + mHasReachedDailyMaxDuration +
                ", mLastReportTime=" + mLastReportTime +
                ", mStageStartTime=" + mStageStartTime +
                ", mOfferVersion=" + mOfferVersion +
                ", mStartTime=" + mStartTime +
                ", mCurrentTime=" + mCurrentTime +
                ", mCanStart=" + mCanStart +
                ", mStaticTime=" + mStaticTime +
                ", mCustomData=" + mCustomData +
                '}';
    }


    /**
     * Holds the values compared against mCategory. isDurationCategory accepts both the deprecated
     * v1 value and v2, while the reward override in getAssetAmount applies to v2 only.
     */
    public interface Category {
        String Install = "install"; // 安装
        @Deprecated String Duration_V1 = "use_time"; // 使用时长v1
        String Duration_V2 = "use_time_v2"; // 使用时长v2
        String SignIn = "sign_in"; // 签到
        String Privilege = "privilege"; // 提权类
        String Activation = "activate"; // 激活类


        static boolean isDurationCategory(String category) {
            return isDurationV1Category(category) || isDurationV2Category(category);
        }

        static boolean isDurationV1Category(String category) {
            return Duration_V1.equals(category);
        }

        static boolean isDurationV2Category(String category) {
            return Duration_V2.equals(category);
        }
    }


    public interface Status {
        String Init = "init";
        String OnGoing = "ongoing";
        String Rewarding = "rewarding";
        String Finished = "finished";
    }


    /**
     * No check in this class compares against these tags. SignId has the same string value as
     * Category.SignIn.
     */
    public interface Tag {
        String Attribution = "attribution"; // 第三方归因
        String SignId = "sign_in"; // 签到
        String Survey = "survey"; // 调研
        String Purchase = "purchase"; // 购买
        String Duration_V2 = "app_usage_v2"; // 使用时长任务
        String Privilege = "privilege"; // 提权任务
    }


    /**
     * Read by getUnLockTypeString: 1 means waiting for another offer and 2 means waiting for
     * retention time.
     */
    public interface UnLockType {
        int Wait_Retention_Time = 2; // 解锁要等待留存时间
        int Wait_Other_Offer_Finish = 1; // 解锁要等待其他任务完成
    }


    public static class ExtInfo implements Serializable {
        @SerializedName(value = "complete_guide")
        private String mCompleteGuide;

        public String getCompleteGuide() {
            return mCompleteGuide;
        }

        @Override
        public String toString() {
            return "ExtInfo{" +
                    "mCompleteGuide='" + mCompleteGuide + '\'' +
                    '}';
        }
    }


    public static class Material implements Serializable {
        @SerializedName(value = "id")
        private String mId;
        @SerializedName(value = "title")
        private String mTitle;
        @SerializedName(value = "text")
        private String mText;
        @SerializedName(value = "icon")
        private String mIcon;

        public String getIcon() {
            return mIcon;
        }

        public String getId() {
            return mId;
        }

        /**
         * Text and title fall back to an empty string when absent, while getId and getIcon may
         * return null.
         */
        public String getText() {
            return mText == null ? "" : mText;
        }

        public String getTitle() {
            return mTitle == null ? "" : mTitle;
        }

        @Override
        public String toString() {
            return "Material{" +
                    "mId='" + mId + '\'' +
                    ", mTitle='" + mTitle + '\'' +
                    ", mText='" + mText + '\'' +
                    ", mIcon='" + mIcon + '\'' +
                    '}';
        }
    }
}
