package com.app.meta.sdk.ui.invite;

/**
 * Invite settings the host passes in MetaSDK.InitConfig. The share URL is appended to the share
 * texts; while it is empty the share entries stay hidden.
 */
public class InviteConfig {

    public String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public String toString() {
        return "InviteConfig{" +
                "mShareUrl='" + shareUrl + '\'' +
                '}';
    }
}
