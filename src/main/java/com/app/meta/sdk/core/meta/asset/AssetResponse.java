package com.app.meta.sdk.core.meta.asset;

import com.app.meta.sdk.api.asset.MetaAsset;
import com.app.meta.sdk.core.meta.webservice.response.Response;

/**
 * Reply with the user's assets.
 */
public class AssetResponse extends Response<MetaAsset> {

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static AssetResponse create() {
        return new AssetResponse();
    }
}
