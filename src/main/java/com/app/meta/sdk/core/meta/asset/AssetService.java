package com.app.meta.sdk.core.meta.asset;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service of the user's assets on the offer-wall server. The body is a JSON object the
 * caller builds.
 */
public interface AssetService {

    @POST("api/v1/asset/get")
    Call<AssetResponse> getAsset(@Body RequestBody requestBody);
}
