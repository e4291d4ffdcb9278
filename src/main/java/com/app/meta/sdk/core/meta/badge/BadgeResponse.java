package com.app.meta.sdk.core.meta.badge;

import com.app.meta.sdk.api.badge.Badge;
import com.app.meta.sdk.core.meta.webservice.response.Response;

/**
 * Reply with one badge.
 */
public class BadgeResponse extends Response<Badge> {

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static BadgeResponse create() {
        return new BadgeResponse();
    }
}
