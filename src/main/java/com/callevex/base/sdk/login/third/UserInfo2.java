/*
 * Plain holder for a signed-in user's id and the id token Google returns; toString prints both
 * fields.
 */
package com.callevex.base.sdk.login.third;

/*用户信息*/
public class UserInfo2 {
    /*用户id*/
    public String userId;
    /*google登录返回的idToken*/
    public String token;

    @Override
    public String toString() {
        return "UserInfo{" +
                "mUserId='" + userId + '\'' +
                ", mToken='" + token + '\'' +
                '}';
    }

}
