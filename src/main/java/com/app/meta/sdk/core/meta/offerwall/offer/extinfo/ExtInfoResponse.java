package com.app.meta.sdk.core.meta.offerwall.offer.extinfo;

import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.core.meta.webservice.response.Response;

/**
 * Reply with the extra information of one offer.
 */
public class ExtInfoResponse extends Response<MetaOffer.ExtInfo> {

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static ExtInfoResponse createEmpty() {
        return new ExtInfoResponse();
    }
}
