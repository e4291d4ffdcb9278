/*
 * Declares the Retrofit endpoints for badges and event reporting. Each endpoint takes a raw JSON
 * RequestBody as the POST body and returns a Call that does nothing until it is enqueued or
 * executed. The relative paths are resolved against the base URL of the Retrofit instance that
 * creates the service.
 */
package com.app.meta.sdk.core.meta.badge;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BadgeService {

    /**
     * 查询徽章进度
     */
    @POST("pw/v1/badge/progress")
    Call<BadgeResponse> queryProgress(@Body RequestBody requestBody);

    /**
     * 客户端领取勋章
     */
    @POST("pw/v1/badge/client_grant")
    Call<BadgeResponse> clientGrant(@Body RequestBody requestBody);

    /**
     * 领取徽章奖励
     */
    @POST("pw/v1/badge/receive_reward")
    Call<NoDataResponse> receiveReward(@Body RequestBody requestBody);

    /**
     * 徽章分组列表
     */
    @POST("pw/v1/badge/list")
    Call<BadgeGroupResponse> getBadgeList(@Body RequestBody requestBody);

    /**
     * 事件上报
     */
    @POST("pw/v1/event/report")
    Call<NoDataResponse> reportEvent(@Body RequestBody requestBody);

}
