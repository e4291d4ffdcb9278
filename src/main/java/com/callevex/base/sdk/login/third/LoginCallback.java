/*
 * Reports a third-party sign-in outcome: user info, or an error message.
 */
package com.callevex.base.sdk.login.third;

public interface LoginCallback {
    /**
     * 成功回调
     */
    void onSuccess(UserInfo2 userInfo);

    /**
     * @param message 错误信息
     */
    void onFailure(String message);
}
