/*
 * Holds one offer's identity, its advertiser's attributes and its remaining lock or play duration,
 * with Gson names on most fields. An instance is built in one of two ways. The constructor takes
 * an advertiser and an offer, copies the identity fields, then calls updateFromOffer for the time
 * window and remaining duration. fromMetaOfferProgress takes an advertiser and a progress record,
 * leaving tag and category empty, status null and all times zero. Equality and hashing use only
 * offer id and package name.
 */
package com.app.meta.sdk.core.meta.duration;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferProgress;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DurationOffer {
    @SerializedName("offerwall_id")
    private String mOfferWallId;
    @SerializedName("adv_id")
    private long mAdvertiserId;
    @SerializedName("offer_id")
    private long mOfferId;
    @SerializedName("offer_tag")
    private String mOfferTag;
    @SerializedName("offer_category")
    private String mOfferCategory;
    @SerializedName("offer_status")
    private String mOfferStatus;
    /**
     * Stage number: the offer's current stage, or the progress record's stage in the factory path.
     */
    @SerializedName("index")
    private int mIndex;
    @SerializedName("pkg")
    private String mPackageName;

    // 广告主信息
    // 广告主类型
    @SerializedName("adv_genre")
    public String mAdvertiserGenre;
    // 广告主下载量
    @SerializedName("adv_install_count")
    public long mAdvertiserInstallCount;
    // 广告商评分
    @SerializedName("adv_score")
    public float mAdvertiserScore;
    // 广告商变现方式
    @SerializedName("adv_monetization")
    public String mAdvertiserMonetization;
    // 广告商应用商城，详情见 MetaAdvertiser
    @SerializedName("ast")
    public int mAppStoreType;

    @SerializedName("start_time")
    private long mStartTime;
    @SerializedName("end_time")
    private long mEndTime;
    /**
     * Remaining duration after subtracting the completed stage time, never below zero; see
     * updateFromOffer.
     */
    @SerializedName("duration")
    private long mDuration;

    /**
     * currentTime and staticTime have no SerializedName, so Gson uses these field names as they
     * are. No constructor or updater here sets them; callers fill them through the setters.
     */
    public long currentTime;
    public long staticTime;

    /**
     * Calls updateFromOffer last, so start, end and duration match this offer at construction.
     */
    public DurationOffer(MetaAdvertiser advertiser, MetaOffer offer) {
        mOfferWallId = advertiser.getOfferWallId();
        mAdvertiserId = advertiser.getId();
        mOfferId = offer.getId();
        this.mOfferTag = offer.getTag();
        this.mOfferCategory = offer.getCategory();
        mOfferStatus = offer.getStatus();
        this.mIndex = offer.getCurrentStage();
        this.mPackageName = advertiser.getPackageName();
        this.mAdvertiserGenre = advertiser.getGenre();
        this.mAdvertiserInstallCount = advertiser.getInstallCount();
        this.mAdvertiserScore = advertiser.getScore();
        this.mAdvertiserMonetization = advertiser.getMonetization();
        this.mAppStoreType = advertiser.getAppStoreType();
        updateFromOffer(offer);
    }

    /**
     * Used by fromMetaOfferProgress; every field keeps its Java default until it is set.
     */
    public DurationOffer() {
    }

    /**
     * Progress data supplies no tag, category, status or times here. Tag and category become empty
     * strings, status stays null, and start, end and duration stay 0.
     */
    public static DurationOffer fromMetaOfferProgress(MetaAdvertiser advertiser, MetaOfferProgress offerProgress) {
        DurationOffer offer = new DurationOffer();
        offer.mOfferWallId = advertiser.getOfferWallId();
        offer.mAdvertiserId = advertiser.getId();
        offer.mOfferId = offerProgress.getOfferId();
        offer.mOfferTag = "";
        offer.mOfferCategory = "";
        offer.mIndex = offerProgress.getStage();
        offer.mPackageName = advertiser.getPackageName();
        offer.mAdvertiserGenre = advertiser.getGenre();
        offer.mAdvertiserInstallCount = advertiser.getInstallCount();
        offer.mAdvertiserScore = advertiser.getScore();
        offer.mAdvertiserMonetization = advertiser.getMonetization();
        offer.mAppStoreType = advertiser.getAppStoreType();
        return offer;
    }

    /**
     * Uses the lock duration when it is 0 or more, otherwise the play duration, then subtracts the
     * completed part and clamps the result at 0. Example: lock -1, play 600000, completed 200000
     * gives 400000; with completed 700000 the result is 0. The method is final, so the call from
     * the constructor can't reach an override.
     */
    public final void updateFromOffer(MetaOffer metaOffer) {
        long duration = metaOffer.getStageLockDuration() >= 0 ? metaOffer.getStageLockDuration() : metaOffer.getPlayDuration();
        duration = duration - metaOffer.getStageCompletedDuration();
        if (duration <= 0) {
            duration = 0;
        }
        mStartTime = metaOffer.getStartTime();
        mEndTime = metaOffer.getExpireTime();
        mDuration = duration;
    }

    /**
     * Two instances are equal when offer id and package name match, even if stage, status or times
     * differ, so differently updated copies of one offer match in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DurationOffer)) return false;
        DurationOffer offer = (DurationOffer) o;
        return mOfferId == offer.mOfferId && Objects.equals(mPackageName, offer.mPackageName);
    }

    public String getAdvertiserGenre() {
        return mAdvertiserGenre;
    }

    public long getAdvertiserId() {
        return mAdvertiserId;
    }

    public long getAdvertiserInstallCount() {
        return mAdvertiserInstallCount;
    }

    public String getAdvertiserMonetization() {
        return mAdvertiserMonetization;
    }

    public float getAdvertiserScore() {
        return mAdvertiserScore;
    }

    public int getAppStoreType() {
        return mAppStoreType;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getOfferCategory() {
        return mOfferCategory;
    }

    public long getOfferId() {
        return mOfferId;
    }

    public String getOfferStatus() {
        return mOfferStatus;
    }

    public String getOfferTag() {
        return mOfferTag;
    }

    public String getOfferWallId() {
        return mOfferWallId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getStaticTime() {
        return staticTime;
    }

    /**
     * Hashes the same two fields that equals compares, keeping the equals/hashCode contract;
     * change both together.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mOfferId, mPackageName);
    }

    /**
     * Only the exact lowercase string "finished" counts; a null status, as left by
     * fromMetaOfferProgress, gives false.
     */
    public boolean isFinishedStatus() {
        return "finished".equals(mOfferStatus);
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setStaticTime(long staticTime) {
        this.staticTime = staticTime;
    }

    @Override
    public String toString() {
        return "DurationOffer{" +
                "mOfferWallId=" + mOfferWallId +
                ", mAdvertiserId=" + mAdvertiserId +
                ", mOfferId=" + mOfferId +
                ", mOfferTag='" + mOfferTag + '\'' +
                ", mOfferCategory='" + mOfferCategory + '\'' +
                ", mOfferStatus='" + mOfferStatus + '\'' +
                ", mIndex=" + mIndex +
                ", mPackageName='" + mPackageName + '\'' +
                ", mAdvertiserGenre='" + mAdvertiserGenre + '\'' +
                ", mAdvertiserInstallCount=" + mAdvertiserInstallCount +
                ", mAdvertiserScore=" + mAdvertiserScore +
                ", mAdvertiserMonetization='" + mAdvertiserMonetization + '\'' +
                ", mAppStoreType=" + mAppStoreType +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mDuration=" + mDuration +
                ", mCurrentTime=" + currentTime +
                ", mStaticTime=" + staticTime +
                '}';
    }
}
