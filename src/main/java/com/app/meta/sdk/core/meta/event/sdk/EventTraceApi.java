/*
 * Declares the HTTP endpoint that uploads a batch of app trace events as a raw JSON request body.
 */
package com.app.meta.sdk.core.meta.event.sdk;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EventTraceApi {

    @POST("api/v1/event/app_trace")
    Call<NoDataResponse> postAppTrace(@Body RequestBody requestBody);

}
