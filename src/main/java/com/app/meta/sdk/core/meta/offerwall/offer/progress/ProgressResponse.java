package com.app.meta.sdk.core.meta.offerwall.offer.progress;

import com.app.meta.sdk.api.offerwall.MetaOfferProgress;
import com.app.meta.sdk.core.meta.webservice.response.Response;

import java.util.List;

/**
 * Reply with the progress of the offers of one advertiser. Gson fills the list as an ArrayList.
 */
public class ProgressResponse extends Response<List<MetaOfferProgress>> {

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static ProgressResponse createEmpty() {
        return new ProgressResponse();
    }
}
