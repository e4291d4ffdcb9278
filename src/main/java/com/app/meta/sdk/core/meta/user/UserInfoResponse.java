/*
 * Typed server response for the user info endpoint; create() builds instances for locally reported
 * failures.
 */
package com.app.meta.sdk.core.meta.user;

import com.app.meta.sdk.api.user.MetaUserInfo;
import com.app.meta.sdk.core.meta.webservice.response.Response;

public class UserInfoResponse extends Response<MetaUserInfo> {

    public static UserInfoResponse create() {
        return new UserInfoResponse();
    }
}
