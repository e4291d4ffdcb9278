/*
 * Typed response for register and bind calls, holding a MetaUser; create() makes local failure
 * results.
 */
package com.app.meta.sdk.core.meta.user;

import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.core.meta.webservice.response.Response;

public class UserResponse2 extends Response<MetaUser> {

    public static UserResponse2 create() {
        return new UserResponse2();
    }
}
