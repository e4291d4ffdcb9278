package com.app.meta.sdk.richox.user;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.richox.invite.StudentsResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of RichOX users. Every call is a POST whose JSON body RichOXUserManager builds;
 * RichOXInterceptor adds the common fields and encodes it. Paths resolve against the RichOX base
 * URL.
 */
public interface UserService {

    @POST("rox/v1/user/register_guest")
    Call<UserResponse> registerViaGuest(@Body RequestBody body);

    @POST("rox/v1/user/register_facebook")
    Call<UserResponse> registerViaFacebook(@Body RequestBody body);

    @POST("rox/v1/user/register_google")
    Call<UserResponse> registerViaGoogle(@Body RequestBody body);

    /**
     * 绑定邀请人
     */
    @POST("rox/v1/user/bind_inviter")
    Call<NoDataResponse> bindInviter(@Body RequestBody body);

    @POST("rox/v1/user/bind_sns")
    Call<UserResponse> bindSnsAccount(@Body RequestBody body);

    @POST("rox/v1/user/bind_ta_info")
    Call<NoDataResponse> bindTAInfo(@Body RequestBody body);

    @POST("rox/v1/user/bind_wallet")
    Call<NoDataResponse> bindWallet(@Body RequestBody body);

    @POST("rox/v1/user/info")
    Call<UserResponse> requestUser(@Body RequestBody body);

    /**
     * 查询邀请的学生
     */
    @POST("rox/v1/user/students")
    Call<StudentsResponse> requestStudents(@Body RequestBody body);

    @POST("rox/v1/user/cancel")
    Call<NoDataResponse> cancelUser(@Body RequestBody body);
}
