package com.app.meta.sdk.core.meta.offerwall.record;

import com.app.meta.sdk.api.offerwall.MetaOfferRecord;
import com.app.meta.sdk.core.meta.webservice.response.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Reply with the finished-offer record of the user.
 */
public class OfferRecordResponse extends Response<MetaOfferRecord> {

    /**
     * Server time of the reply in milliseconds; 0 when the server sends none.
     */
    @SerializedName("timestamp")
    public long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static OfferRecordResponse NULL() {
        return new OfferRecordResponse();
    }
}
