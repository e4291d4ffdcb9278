/*
 * Describes a user profile that Gson fills from JSON, with optional Facebook and Google account
 * details. Several answers are derived rather than stored. The invite window compares the server
 * time from the OfferWallManagerImpl singleton with the account creation time. The social getters
 * hide any entry without an email, and getLoginType is built on those filtered getters.
 */
package com.app.meta.sdk.richox.user;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.app.meta.sdk.api.user.GoogleInfo;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.google.gson.annotations.SerializedName;

public class RichOXUser {
    @SerializedName("avatar")
    private String avatarUrl;
    @SerializedName("created_at")
    private long createdTime;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("installed_at")
    private long installTime;
    @SerializedName("invitation_code")
    private String invitationCode;
    @SerializedName("inviter_id")
    private String inviterId;
    @SerializedName("name")
    private String name;
    /**
     * The alternate name lets Gson fill userId from either partner_user_id or user_id.
     */
    @SerializedName(value = "partner_user_id", alternate = "user_id")
    private String userId;
    @SerializedName("init_app_ver_code")
    private int initAppVerCode;
    @SerializedName("fb_info")
    private FacebookInfo facebookInfo;
    @SerializedName("google_info")
    private GoogleInfo googleInfo;

    // Time remaining of the one-day window after account creation in which an invite code may be entered.
    public final long getInviteTimeLeft() {
        // DAY_IN_MILLIS is 86,400,000, so createdTime and the server time must both be in
        // milliseconds. For example, a server time 3,600,000 after creation leaves 82,800,000, or
        // 23 hours. Once the day has passed the result is negative, because it is not clamped.
        return DateUtils.DAY_IN_MILLIS -
                (OfferWallManagerImpl.getInstance().getServerTime() - createdTime);
    }

    public boolean canInputInviteCode() {
        // A value of exactly zero counts as expired, and any recorded inviter blocks input even
        // inside the window.
        return getInviteTimeLeft() > 0 && !hasInviter();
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

    public GoogleInfo getGoogleInfo() {
        // A missing object and a null or empty email are both reported as null, so an entry
        // without an email counts as not linked.
        return (googleInfo != null && !TextUtils.isEmpty(googleInfo.getEmail())) ?
                googleInfo : null;
    }

    public FacebookInfo getFacebookInfo() {
        return (facebookInfo != null && !TextUtils.isEmpty(facebookInfo.getEmail())) ?
                facebookInfo : null;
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

    public LoginType getLoginType() {
        // Facebook is checked first, so a user with both accounts linked reports Facebook. An
        // entry whose email is empty falls through to the next check and can end in Guest.
        if (getFacebookInfo() != null) {
            return LoginType.Facebook;
        } else if (getGoogleInfo() != null) {
            return LoginType.Google;
        } else {
            return LoginType.Guest;
        }
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public boolean hasInviter() {
        // TextUtils.isEmpty is true for both null and "", so either one means there is no inviter.
        return !TextUtils.isEmpty(inviterId);
    }

    @Override
    public String toString() {
        // Prints the raw info fields rather than the filtered getters, so social entries with an
        // empty email still appear here.
        return "User{" +
                "mAvatarUrl='" + avatarUrl + '\'' +
                ", mCreatedTime=" + createdTime +
                ", mCountryCode='" + countryCode + '\'' +
                ", mInstallTime=" + installTime +
                ", mInvitationCode='" + invitationCode + '\'' +
                ", mInviterId='" + inviterId + '\'' +
                ", mName='" + name + '\'' +
                ", mUserId='" + userId + '\'' +
                ", mInitAppVerCode=" + initAppVerCode +
                ", mFacebookInfo=" + facebookInfo +
                ", mGoogleInfo=" + googleInfo +
                '}';
    }

    /**
     * Gson fills these public fields directly. RichOXUser treats the whole object as absent unless
     * mEmail is non-empty.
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
                    "mEmail='" + mEmail + '\'' +
                    ", mFacebookName='" + mFacebookName + '\'' +
                    ", mFacebookOpenId='" + mFacebookOpenId + '\'' +
                    ", mFirstName='" + mFirstName + '\'' +
                    ", mLastName='" + mLastName + '\'' +
                    '}';
        }
    }

    /**
     * This is derived by getLoginType rather than deserialized, and Guest is the fallback when
     * neither social entry has an email.
     */
    public enum LoginType {
        Guest,
        Facebook,
        Google;
    }
}
