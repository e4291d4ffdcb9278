package com.app.meta.sdk.core.meta.badge;

import com.app.meta.sdk.api.badge.BadgeInfo;
import com.app.meta.sdk.core.meta.webservice.response.Response;

/**
 * Reply with the badge groups.
 */
public class BadgeGroupResponse extends Response<BadgeInfo> {

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static BadgeGroupResponse create() {
        return new BadgeGroupResponse();
    }
}
