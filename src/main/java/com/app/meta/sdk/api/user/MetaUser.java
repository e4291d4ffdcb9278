/*
 * Server-side user profile that Gson fills from the JSON keys in the annotations, plus values
 * derived from it. getAegisId prefers the current user's server ag_id from MetaUserManager and
 * falls back to AegisCache. The invite window is measured from createdAt against the offerwall's
 * server time. The social account getters treat an account without an email as absent.
 */
package com.app.meta.sdk.api.user;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.core.cache.AegisCache;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.google.gson.annotations.SerializedName;

public class MetaUser {

    /**
     * 返回该用户在服务器中的唯一user_id
     */
    @SerializedName("user_id")
    private String userId;

    /**
     * Server copy of the Aegis id; read through getAegisId rather than a getter.
     */
    @SerializedName("ag_id")
    private String agId;

    @SerializedName("send_mmp_event")
    private boolean sendMMPEvent;

    @SerializedName("avatar")
    private String avatarUrl;

    /**
     * Subtracted from the offerwall server time and compared with a 24 h value in milliseconds, so
     * both must be milliseconds.
     */
    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("installed_at")
    private long installedAt;

    @SerializedName("invitation_code")
    private String invitationCode;

    @SerializedName("inviter_id")
    private String inviterId;

    @SerializedName("name")
    private String name;

    @SerializedName("partner_user_id")
    private String partnerUserId;

    @SerializedName("init_app_ver_code")
    private int initAppVerCode;

    @SerializedName("fb_info")
    private FacebookInfo facebookInfo;

    @SerializedName("google_info")
    private GoogleInfo googleInfo;

    /**
     * Static, and it never throws: it returns "" if the user lookup fails before any value is set,
     * and otherwise whatever the server or the cache provides.
     */
    public static String getAegisId(Context context) {
        String aegId = "";
        try {
            MetaUser user = MetaUserManager.getInstance().getUser(context);
            if (user != null) {
                aegId = user.agId;
            }

            // Covers both a missing user and a user whose server id is null or empty.
            if (TextUtils.isEmpty(aegId)) {
                aegId = AegisCache.INSTANCE.getAegisId(context);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return aegId;
    }

    public static String getShuMengId(Context context) {
        return AegisCache.INSTANCE.getSmId(context);
    }

    /**
     * 邀请剩余时间
     */
    public final long getInviteRemainingTime() {
        // 86,400,000 ms minus the time since creation; a user created 20 h ago (72,000,000 ms) has
        // 14,400,000 ms (4 h) left. Past 24 h the result turns negative, since nothing clamps it.
        return (24 * 60 * 60 * 1000L) - (OfferWallManagerImpl.getInstance().getServerTime() - createdAt);
    }

    /**
     * 是否可输入邀请码
     */
    public boolean canInputInviteCode() {
        // At exactly 24 h the remaining time is 0, so input closes; an inviter already set also
        // closes it.
        return getInviteRemainingTime() > 0 && !hasInviter();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getCreatedTime() {
        return createdAt;
    }

    public FacebookInfo getFacebookInfo() {
        // Returns null when the account is missing or its email is null or empty, so callers see
        // an email-less account as not linked.
        return facebookInfo == null || TextUtils.isEmpty(facebookInfo.getEmail()) ? null : facebookInfo;
    }

    public GoogleInfo getGoogleInfo() {
        return googleInfo == null || TextUtils.isEmpty(googleInfo.getEmail()) ? null : googleInfo;
    }

    public int getInitAppVerCode() {
        return initAppVerCode;
    }

    public long getInstallTime() {
        return installedAt;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getInviterId() {
        return inviterId;
    }

    public String getName() {
        return name;
    }

    public String getPartnerUserId() {
        return partnerUserId;
    }

    /**
     * 返回该用户在服务器中的唯一user_id
     */
    public String getUserId() {
        return userId;
    }

    public boolean hasInviter() {
        // A null or empty inviter id both count as no inviter.
        return !TextUtils.isEmpty(inviterId);
    }

    public boolean isSendMMPEvent() {
        return sendMMPEvent;
    }

    @Override
    public String toString() {
        // Calls getAegisId and getShuMengId with the SDK context, so each log line triggers those
        // lookups; the server ag_id and the resolved id are printed side by side.
        return "MetaUser{" +
                "mUserId='" + userId + '\'' +
                ", mAegisId Server='" + agId + '\'' +
                ", mAegisId='" + getAegisId(MetaSDK.getInstance().getContext()) + '\'' +
                ", ShuMengId='" + getShuMengId(MetaSDK.getInstance().getContext()) + '\'' +
                ", mSendMMPEvent=" + sendMMPEvent +
                ", mAvatarUrl='" + avatarUrl + '\'' +
                ", mCreatedTime=" + createdAt +
                ", mCountryCode='" + countryCode + '\'' +
                ", mInstallTime=" + installedAt +
                ", mInvitationCode='" + invitationCode + '\'' +
                ", mInviterId='" + inviterId + '\'' +
                ", mName='" + name + '\'' +
                ", mPartnerUserId='" + partnerUserId + '\'' +
                ", mInitAppVerCode=" + initAppVerCode +
                ", mFacebookInfo=" + facebookInfo +
                ", mGoogleInfo=" + googleInfo +
                '}';
    }

    /**
     * Public fields filled by Gson; MetaUser only returns it when an email is present.
     */
    public static class FacebookInfo {
        @SerializedName("email")
        public String mEmail;

        @SerializedName("fb_name")
        public String mFacebookName;

        @SerializedName("fb_openid")
        public String mFacebookOpenId;

        @SerializedName("first_name")
        public String mFirstName;

        @SerializedName("last_name")
        public String mLastName;

        /**
         * 返回用户邮箱
         */
        public String getEmail() {
            return mEmail;
        }

        /**
         * 返回用户全名
         */
        public String getFacebookName() {
            return mFacebookName;
        }

        /**
         * 返回用于唯一标识用户的id
         */
        public String getFacebookOpenId() {
            return mFacebookOpenId;
        }

        /**
         * 返回用户名
         */
        public String getFirstName() {
            return mFirstName;
        }

        /**
         * 返回用户姓
         */
        public String getLastName() {
            return mLastName;
        }

        @Override
        public String toString() {
            return "FacebookInfo{" +
                    "mEmail='" + mEmail + '\'' +
                    ", mFacebookName='" + mFacebookName + '\'' +
                    ", mFacebookOpenId='" + mFacebookOpenId + '\'' +
                    ", mFirstName='" + mFirstName + '\'' +
                    ", mLastName='" + mLastName + '\'' +
                    '}';
        }
    }
}
