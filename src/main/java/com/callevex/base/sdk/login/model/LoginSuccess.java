/*
 * Holds the result of a successful third-party login: the returned user info and the attempt's
 * duration in milliseconds. Its setters return this so the manager can build it in one chained
 * expression.
 */
package com.callevex.base.sdk.login.model;

import com.callevex.base.sdk.login.third.UserInfo2;

public class LoginSuccess {
    public UserInfo2 userInfo;
    public long duration;

    public LoginSuccess setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public LoginSuccess setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    @Override
    public String toString() {
        return "LoginSuccess{" +
                "mUserInfo=" + userInfo +
                ", mDuration=" + duration +
                '}';
    }
}
