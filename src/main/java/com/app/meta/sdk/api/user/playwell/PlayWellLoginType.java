package com.app.meta.sdk.api.user.playwell;

/**
 * Values are exact lower-case strings, so compare with equals.
 */
public interface PlayWellLoginType {
    /**
     * 登录方式
     */
    String GUEST = "guest";         // 游客
    String PHONE = "phone";         // 手机
    String ACCOUNT = "account";     // 账号
    String FACEBOOK = "facebook";   // Facebook
    String GMAIL = "gmail";         // Gmail
}
