package com.app.meta.sdk.api.user.playwell;

/**
 * PlayWell 相关的返回码
 */
public interface PlayWellCode {

    /**
     * 登录方式不正确
     */
    int WRONG_LOGIN_MODE = 5410;

    /**
     * 绑定的 Gmail 不一致
     */
    int BIND_GMAIL_INCONSISTENT = 5411;

    /**
     * 切换设备后的 Gmail 登录
     */
    int DEVICE_CHANGE_GMAIL_LOGIN = 5413;

    /**
     * 校验 Google token 失败
     */
    int VERIFY_GOOGLE_TOKEN_FAIL = 5412;

    /**
     * RichOX 绑定 Gmail 失败
     */
    int RICH_BIND_GMAIL_FAIL = 5414;
}
