package com.app.meta.sdk.core.meta.offerwall.offerwall;

import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.core.meta.webservice.response.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Reply with one page of the offer wall.
 */
public class OfferWallResponse extends Response<MetaOfferWall> {

    /**
     * Detail code of a failure; 0 when the server sends none.
     */
    @SerializedName("sub_code")
    public int subCode;

    public int getSubCode() {
        return subCode;
    }

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static OfferWallResponse createEmpty() {
        return new OfferWallResponse();
    }
}
