/*
 * Retrofit service for the offerwall backend. Each call is a POST whose RequestBody the caller
 * builds, sent to a path relative to the base URL of the Retrofit instance. The calls return
 * Retrofit Call objects, so a caller can run them synchronously with execute or asynchronously
 * with enqueue. Replies are parsed into typed response classes; endpoints that return no payload
 * use NoDataResponse.
 */
package com.app.meta.sdk.core.meta.offerwall;

import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserResponse;
import com.app.meta.sdk.core.meta.offerwall.offer.extinfo.ExtInfoResponse;
import com.app.meta.sdk.core.meta.offerwall.offer.progress.ProgressResponse;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallResponse;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallStatusResponse;
import com.app.meta.sdk.core.meta.offerwall.record.OfferRecordResponse;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OfferwallApi {

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path instead of
     * replacing that path.
     */
    @POST("api/v1/offerwall/offer/list")
    Call<AdvertiserResponse> getOfferList(@Body RequestBody requestBody);

    @POST("api/v1/event/report")
    Call<NoDataResponse> reportEvent(@Body RequestBody requestBody);

    /**
     * The keep-playing list, the main list and search all share OfferWallResponse, so one parsing
     * path can handle all three replies.
     */
    @POST("api/v1/offerwall/keepplaying")
    Call<OfferWallResponse> getKeepPlayingOfferWall(@Body RequestBody requestBody);

    @POST("api/v1/offerwall/list")
    Call<OfferWallResponse> getOfferWall(@Body RequestBody requestBody);

    @POST("api/v1/offerwall/offer/ext_info")
    Call<ExtInfoResponse> getOfferExtInfo(@Body RequestBody requestBody);

    @POST("api/v1/offerwall/offer/progress")
    Call<ProgressResponse> getOfferProgress(@Body RequestBody requestBody);

    /**
     * Reward claims, finishing, time reports and events return NoDataResponse, so a caller can
     * only tell success from the call outcome, not from a body.
     */
    @POST("api/v1/offerwall/offer/reward")
    Call<NoDataResponse> claimReward(@Body RequestBody requestBody);

    @POST("api/v1/offerwall/status")
    Call<OfferWallStatusResponse> getOfferwallStatus(@Body RequestBody requestBody);

    @POST("api/v1/offerwall/search")
    Call<OfferWallResponse> searchOfferWall(@Body RequestBody requestBody);

    @POST("api/v1/offerwall/offer/finish")
    Call<NoDataResponse> finishOffer(@Body RequestBody requestBody);

    @POST("api/v1/offerwall/offer/timereport")
    Call<NoDataResponse> reportOfferTime(@Body RequestBody requestBody);

    @POST("api/v1/offerwall/offer/finished_record")
    Call<OfferRecordResponse> getFinishedRecord(@Body RequestBody requestBody);
}
