/*
 * Describes an offer whose advertiser app is waiting to be installed. The public constructor
 * copies the offer id and tag from the MetaOffer and every other value from the MetaAdvertiser.
 * Two instances count as equal when their package names match, which lets hashed sets and list
 * lookups treat an offer as one installing app.
 */
package com.app.meta.sdk.core.meta.install;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;

import java.util.ArrayList;
import java.util.Objects;

public class InstallingOffer {

    /**
     * Row id column; INTEGER PRIMARY KEY AUTOINCREMENT in the InstallingOffer table.
     */
    public int id;

    public String mOfferWallId;

    public long mOfferId;

    public String mOfferTag;

    public String mPackageName;

    public long mAdvertiseId;

    public String mAdvertiserGenre;

    public long mAdvertiserInstallCount;

    public float mAdvertiserScore;

    public String mAdvertiserMonetization;

    /**
     * Event tracking URLs, stored as JSON text through StringListConverter.
     */
    public ArrayList<String> mEventTrackList;

    public String mRtId;

    public int mAppStoreType;

    public InstallingOffer() {

    }

    /**
     * advertiser and offer must be non-null; every value except the offer id and tag comes from
     * advertiser.
     */
    public InstallingOffer(MetaOffer offer, MetaAdvertiser advertiser) {
        mOfferWallId = advertiser.getOfferWallId();
        mOfferId = offer.getId();
        mOfferTag = offer.getTag();
        mPackageName = advertiser.getPackageName();
        mAdvertiseId = advertiser.getId();
        mAdvertiserGenre = advertiser.getGenre();
        mAdvertiserInstallCount = advertiser.getInstallCount();
        mAdvertiserScore = advertiser.getScore();
        mAdvertiserMonetization = advertiser.getMonetization();
        mAppStoreType = advertiser.getAppStoreType();
        mEventTrackList = advertiser.getEventTrackingUrlList();
        mRtId = advertiser.getRequestTrackingId();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof InstallingOffer)) return false;
        InstallingOffer that = (InstallingOffer) object;
        // Only the package name counts: two offers with different offer ids for the same package
        // are equal, and two null names are equal too.
        return Objects.equals(mPackageName, that.mPackageName);
    }

    @Override
    public int hashCode() {
        // Hashes the package name alone so that it stays consistent with equals.
        return Objects.hash(this.mPackageName);
    }

    @Override
    public String toString() {
        return "InstallingOffer{" +
                "id=" + id +
                ", mOfferWallId='" + mOfferWallId + '\'' +
                ", mOfferId=" + mOfferId +
                ", mOfferTag='" + mOfferTag + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mAdvertiseId=" + mAdvertiseId +
                ", mAdvertiserGenre='" + mAdvertiserGenre + '\'' +
                ", mAdvertiserInstallCount=" + mAdvertiserInstallCount +
                ", mAdvertiserScore=" + mAdvertiserScore +
                ", mAdvertiserMonetization='" + mAdvertiserMonetization + '\'' +
                ", mEventTrackList=" + mEventTrackList +
                ", mRtId='" + mRtId + '\'' +
                ", mAppStoreType=" + mAppStoreType +
                '}';
    }
}
