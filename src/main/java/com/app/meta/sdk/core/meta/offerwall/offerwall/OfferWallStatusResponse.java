package com.app.meta.sdk.core.meta.offerwall.offerwall;

import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.core.meta.webservice.response.Response;

/**
 * Reply with the status of the offer wall.
 */
public class OfferWallStatusResponse extends Response<MetaOfferWall.Status> {

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static OfferWallStatusResponse createEmpty() {
        return new OfferWallStatusResponse();
    }
}
