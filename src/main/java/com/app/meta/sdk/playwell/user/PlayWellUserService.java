/*
 * Retrofit endpoints of the PlayWell account server; each is a POST of a JSON RequestBody built by
 * PlayWellUserApi. The logins, Gmail binding and device change reply with a LoginResponse carrying
 * a user; the device account query replies with a DeviceAccountInfoResponse; logout, cancel and
 * info update reply with a NoDataResponse.
 */
package com.app.meta.sdk.playwell.user;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface PlayWellUserService {
    @POST("pw/v1/user/login/guest")
    retrofit2.Call<LoginResponse> loginGuest(@retrofit2.http.Body RequestBody body);

    /**
     * Replies with a user just like the logins, and PlayWellUserApi.changeDevice saves that user.
     */
    @POST("pw/v1/user/request/change_device")
    retrofit2.Call<LoginResponse> requestChangeDevice(@retrofit2.http.Body RequestBody body);

    @POST("pw/v1/user/logout")
    retrofit2.Call<NoDataResponse> logout(@retrofit2.http.Body RequestBody body);

    @POST("pw/v1/user/cancel")
    retrofit2.Call<NoDataResponse> cancelUser(@retrofit2.http.Body RequestBody body);

    @POST("pw/v1/user/device/account_info")
    retrofit2.Call<DeviceAccountInfoResponse> getDeviceAccountInfo(@retrofit2.http.Body RequestBody body);

    @POST("pw/v1/user/info/update")
    retrofit2.Call<NoDataResponse> updateUserInfo(@retrofit2.http.Body RequestBody body);

    @POST("pw/v1/user/login/gmail")
    retrofit2.Call<LoginResponse> loginWithGmail(@retrofit2.http.Body RequestBody body);

    @POST("pw/v1/user/bind/gmail")
    retrofit2.Call<LoginResponse> bindGmail(@retrofit2.http.Body RequestBody body);

    @POST("pw/v1/user/login/account")
    retrofit2.Call<LoginResponse> loginWithAccount(@retrofit2.http.Body RequestBody body);
}
