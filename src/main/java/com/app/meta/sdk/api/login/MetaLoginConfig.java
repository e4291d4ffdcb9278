/*
 * Holds the settings for the login screen: a guest-support flag, three page URLs, a user Gmail
 * address and a Google server client id. It is a plain Serializable bean. MetaLoginHelper stores
 * one and passes it to LoginActivity as an Intent extra. Every field is public and also has a
 * getter and setter, so both routes read and write the same state.
 */
package com.app.meta.sdk.api.login;

import java.io.Serializable;

public class MetaLoginConfig implements Serializable {
    /**
     * Pinned so that an instance carried in an Intent extra is read back against the same class
     * version. Without it, the JVM derives an id from the class shape.
     */
    private static final long serialVersionUID = 1L;
    public boolean supportGuest;
    public String privacyUrl, termUsUrl, userDataUrl;
    public String userGmail;
    public String googleServerClientId;

    public String getGoogleServerClientId() {
        return googleServerClientId;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTermUsUrl() {
        return termUsUrl;
    }

    public String getUserDataUrl() {
        return userDataUrl;
    }

    public String getUserGmail() {
        return userGmail;
    }

    public boolean isSupportGuest() {
        return supportGuest;
    }

    public void setGoogleServerClientId(String googleServerClientId) {
        this.googleServerClientId = googleServerClientId;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setSupportGuest(boolean supportGuest) {
        this.supportGuest = supportGuest;
    }

    public void setTermUsUrl(String termUsUrl) {
        this.termUsUrl = termUsUrl;
    }

    public void setUserDataUrl(String userDataUrl) {
        this.userDataUrl = userDataUrl;
    }

    public void setUserGmail(String userGmail) {
        this.userGmail = userGmail;
    }

    /**
     * Prints every field, including the Gmail address. The labels use an m prefix that differs
     * from the field names, so a log search must use these labels.
     */
    @Override
    public String toString() {
        return "MetaLoginConfig{" +
                "mSupportGuest=" + supportGuest +
                ", mUserGmail='" + userGmail + '\'' +
                ", mPrivacyUrl='" + privacyUrl + '\'' +
                ", mTermUsUrl='" + termUsUrl + '\'' +
                ", mUserDataUrl='" + userDataUrl + '\'' +
                ", mGoogleServerClientId='" + googleServerClientId + '\'' +
                '}';
    }
}
