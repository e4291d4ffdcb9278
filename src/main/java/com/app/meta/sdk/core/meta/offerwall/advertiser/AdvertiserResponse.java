package com.app.meta.sdk.core.meta.offerwall.advertiser;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.meta.webservice.response.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Reply with one advertiser and its offers.
 */
public class AdvertiserResponse extends Response<MetaAdvertiser> {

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
    public static AdvertiserResponse createEmpty() {
        return new AdvertiserResponse();
    }
}
