/*
 * Typed server response for both privilege endpoints; create() builds instances for locally
 * reported results.
 */
package com.app.meta.sdk.core.meta.user;

import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.meta.webservice.response.Response;

public class PrivilegeResponse extends Response<MetaUserPrivilege> {
    public static PrivilegeResponse create() {
        return new PrivilegeResponse();
    }
}
