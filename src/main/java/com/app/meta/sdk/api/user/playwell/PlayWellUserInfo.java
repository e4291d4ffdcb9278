/*
 * Carries a PlayWell user profile that Gson builds from JSON, keyed by each field's serialized
 * name, with nested Facebook, Google and exchange-asset records. It is Serializable, so it can
 * travel through Java serialization along with its nested Facebook and asset types. Most getters
 * return raw fields. The Facebook and Google getters hide records that have no email, and the test
 * GAID getter never returns null. Whether an invite code may still be entered is derived from the
 * creation time, the server clock held by the offer-wall manager singleton, and whether an inviter
 * is already recorded.
 */
package com.app.meta.sdk.api.user.playwell;

import android.text.TextUtils;

import com.app.meta.sdk.api.user.GoogleInfo;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户基本信息
 */
public class PlayWellUserInfo implements Serializable {

    /**
     * This stays at 1 so stored serialized forms keep deserializing. Changing it makes older forms
     * fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * PlayWell 用户 id
     */
    @SerializedName("playwell_uid")
    private String playWellUserId;

    /**
     * 用户登录 token
     */
    @SerializedName("token")
    private String token;

    /**
     * RichOX 用户的 uid
     */
    @SerializedName("asset_uid")
    private String richOXUId;

    /**
     * Meta 用户的 uid
     */
    @SerializedName("offer_uid")
    private String metaUId;

    /**
     * Aegis 用户的 uid
     */
    @SerializedName("aegis_uid")
    private String aegisUId;

    /**
     * 是否发送 MMP 事件
     */
    @SerializedName("send_mmp_event")
    private boolean sendMMPEvent;

    /**
     * 测试用的 GAID
     */
    @SerializedName("gaid")
    private String testGaid;

    /**
     * 用户头像 url 地址
     */
    @SerializedName("avatar")
    private String avatarUrl;

    /**
     * 用户信息创建时间
     */
    @SerializedName("created_at")
    private long createdTime;

    /**
     * 用户国家码
     */
    @SerializedName("country_code")
    private String countryCode;

    /**
     * 应用安装时间
     */
    @SerializedName("installed_at")
    private long installTime;

    /**
     * 用户的邀请码
     */
    @SerializedName("invitation_code")
    private String invitationCode;

    /**
     * 邀请人的 id
     */
    @SerializedName("inviter_id")
    private String inviterId;

    /**
     * 用户名称，玩家昵称
     */
    @SerializedName("name")
    private String name;

    /**
     * 首次安装的应用版本号
     */
    @SerializedName("init_app_ver_code")
    private int initAppVerCode;

    /**
     * Facebook 登陆信息
     */
    @SerializedName("fb_info")
    private FacebookInfo facebookInfo;

    /**
     * Gmail 登陆信息
     */
    @SerializedName("google_info")
    private GoogleInfo googleInfo;

    /**
     * 是否展示兑换资产
     */
    @SerializedName("show_asset_info")
    private boolean showAssetInfo;

    /**
     * 兑换资产信息
     */
    @SerializedName("asset_info")
    private List<ExchangeAssetInfo> exchangeAssetInfos;

    /**
     * 用户创建后 24 小时内的剩余时间，用于判断是否还能填写邀请码
     */
    public final long remainingInviteWindow() {
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int before it is widened to long for
        // the subtraction, so createdTime must be in milliseconds on the same clock as
        // getServerTime. For example, a user created 3,600,000 ms before server time gets
        // 86,400,000 - 3,600,000 = 82,800,000 (23 hours). A missing created_at leaves 0, which
        // makes the result deeply negative.
        return 24 * 60 * 60 * 1000 - (OfferWallManagerImpl.getInstance().getServerTime() - createdTime);
    }

    public boolean canInputInviteCode() {
        // The comparison is strict, so a remaining time of exactly 0 already closes the window. An
        // existing inviter blocks entry even while time remains.
        return remainingInviteWindow() > 0 && !hasInviter();
    }

    public String getAegisUId() {
        return aegisUId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public List<ExchangeAssetInfo> getExchangeAssetInfos() {
        return exchangeAssetInfos;
    }

    public FacebookInfo getFacebookInfo() {
        // A Facebook record without an email is treated as not bound and yields null, so callers
        // can use a null check to mean "no Facebook login."
        return facebookInfo != null && !TextUtils.isEmpty(facebookInfo.getEmail()) ? facebookInfo : null;
    }

    public GoogleInfo getGoogleInfo() {
        // Same rule as Facebook: Google info is exposed only when its email is non-empty,
        // otherwise null.
        return googleInfo != null && !TextUtils.isEmpty(googleInfo.getEmail()) ? googleInfo : null;
    }

    public int getInitAppVerCode() {
        return initAppVerCode;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getInviterId() {
        return inviterId;
    }

    public String getMetaUId() {
        return metaUId;
    }

    public String getName() {
        return name;
    }

    public String getPlayWellUserId() {
        return playWellUserId;
    }

    public String getRichOXUId() {
        return richOXUId;
    }

    public String getTestGaid() {
        // A null or empty GAID both come back as "", so callers never receive null.
        return !TextUtils.isEmpty(testGaid) ? testGaid : "";
    }

    public String getToken() {
        return token;
    }

    public boolean hasInviter() {
        // Null and empty inviter ids both count as having no inviter, and this feeds
        // canInputInviteCode.
        return !TextUtils.isEmpty(inviterId);
    }

    public boolean isSendMMPEvent() {
        return sendMMPEvent;
    }

    public boolean isShowAssetInfo() {
        return showAssetInfo;
    }

    @Override
    public String toString() {
        // This prints the raw Facebook and Google fields, so it shows them even when the getters
        // would return null.
        return "PlayWellUserInfo{" +
                "mPlayWellUserId=\'" + playWellUserId + '\'' +
                ", mToken=\'" + token + '\'' +
                ", mRichOXUId=\'" + richOXUId + '\'' +
                ", mMetaUId=\'" + metaUId + '\'' +
                ", mAegisUId=\'" + aegisUId + '\'' +
                ", mSendMMPEvent=" + sendMMPEvent +
                ", mTestGaid=" + testGaid +
                ", mAvatarUrl=\'" + avatarUrl + '\'' +
                ", mCreatedTime=" + createdTime +
                ", mCountryCode=\'" + countryCode + '\'' +
                ", mInstallTime=" + installTime +
                ", mInvitationCode=\'" + invitationCode + '\'' +
                ", mInviterId=\'" + inviterId + '\'' +
                ", mName=\'" + name + '\'' +
                ", mInitAppVerCode=" + initAppVerCode +
                ", mFacebookInfo=" + facebookInfo +
                ", mGoogleInfo=" + googleInfo +
                ", mShowAssetInfo=" + showAssetInfo +
                ", mExchangeAssetInfos=" + exchangeAssetInfos +
                '}';
    }

    /**
     * This is the Gson target for "fb_info". Its fields are public and also have getters, and
     * getEmail is what the outer getFacebookInfo checks before exposing the record.
     */
    public static class FacebookInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Facebook 绑定的邮箱地址
         */
        @SerializedName("email")
        public String mEmail;

        /**
         * Facebook 绑定的账号名
         */
        @SerializedName("fb_name")
        public String mFacebookName;

        /**
         * Facebook 登陆的Id
         */
        @SerializedName("fb_openid")
        public String mFacebookOpenId;

        /**
         * Facebook 用户的名
         */
        @SerializedName("first_name")
        public String mFirstName;

        /**
         * Facebook 用户的姓
         */
        @SerializedName("last_name")
        public String mLastName;

        public String getEmail() {
            return mEmail;
        }

        public String getFacebookName() {
            return mFacebookName;
        }

        public String getFacebookOpenId() {
            return mFacebookOpenId;
        }

        public String getFirstName() {
            return mFirstName;
        }

        public String getLastName() {
            return mLastName;
        }

        @Override
        public String toString() {
            return "FacebookInfo{" +
                    "mEmail=\'" + mEmail + '\'' +
                    ", mFacebookName=\'" + mFacebookName + '\'' +
                    ", mFacebookOpenId=\'" + mFacebookOpenId + '\'' +
                    ", mFirstName=\'" + mFirstName + '\'' +
                    ", mLastName=\'" + mLastName + '\'' +
                    '}';
        }
    }

    /**
     * This is one entry of "asset_info", giving an asset name with old and new prize amounts.
     * Amounts missing from the JSON stay at the int default of 0.
     */
    public static class ExchangeAssetInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("asset_name")
        private String assetName;

        @SerializedName("new_prize_amount")
        private int newPrizeAmount;

        @SerializedName("old_prize_amount")
        private int oldPrizeAmount;

        public String getAssetName() {
            return assetName;
        }

        public int getNewPrizeAmount() {
            return newPrizeAmount;
        }

        public int getOldPrizeAmount() {
            return oldPrizeAmount;
        }

        @Override
        public String toString() {
            return "ExchangeAssetInfo{" +
                    "mAssetName='" + assetName + '\'' +
                    ", mNewPrizeAmount=" + newPrizeAmount +
                    ", mOldPrizeAmount=" + oldPrizeAmount +
                    '}';
        }
    }

}
