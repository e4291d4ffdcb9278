package com.app.meta.sdk.richox.event;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint that receives a batch of RichOX app events as {"events": [...]}.
 */
public interface AppEventService {

    @POST("rox/v1/event/report")
    Call<NoDataResponse> reportEvents(@Body RequestBody body);
}
