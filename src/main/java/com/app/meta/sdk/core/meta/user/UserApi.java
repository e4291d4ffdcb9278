/*
 * Declares a Retrofit service where each method POSTs a RequestBody built by the caller to a user
 * endpoint path and returns a Call typed to its response class. The Call must be executed or
 * enqueued before any request is sent. The base URL and body converter come from the Retrofit
 * instance that creates this interface.
 */
package com.app.meta.sdk.core.meta.user;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * Marked deprecated, yet it shares the UserResponse2 result type with register.
     */
    @POST("api/v1/user/set_user_id")
    @Deprecated
    Call<UserResponse2> setUserId(@Body RequestBody body);

    @POST("api/v1/user/get_info")
    Call<UserInfoResponse> getInfo(@Body RequestBody body);

    @POST("api/v1/user/set_info")
    Call<NoDataResponse> setInfo(@Body RequestBody body);

    @POST("api/v1/user/register")
    Call<UserResponse2> register(@Body RequestBody body);

    @POST("api/v1/user/update")
    Call<NoDataResponse> updateUser(@Body RequestBody body);

    @POST("api/v1/user/cancel")
    Call<NoDataResponse> cancelUser(@Body RequestBody body);


    @POST("api/v1/user/get_value")
    Call<UserValueResponse> getValue(@Body RequestBody body);


    @POST("api/v1/user/get_privilege")
    Call<PrivilegeResponse> getPrivilege(@Body RequestBody body);

    @POST("api/v1/user/set_privilege")
    Call<PrivilegeResponse> setPrivilege(@Body RequestBody body);
}
