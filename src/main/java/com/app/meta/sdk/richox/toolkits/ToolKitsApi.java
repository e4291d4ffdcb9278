package com.app.meta.sdk.richox.toolkits;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.richox.toolkits.userdata.UserDataResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the RichOX user data store (a key/value store per user), created by
 * ToolKitsService. Paths resolve against the RichOX base URL.
 */
public interface ToolKitsApi {

    /**
     * Body {"key": ...}; the reply's data is the stored entry, or null when the key was never
     * saved.
     */
    @POST("rox/v1/toolkits/user_data/get")
    Call<UserDataResponse> getUserData(@Body RequestBody body);

    /**
     * Body {"user_data": {key: value, ...}}; every pair is stored in one call.
     */
    @POST("rox/v1/toolkits/user_data/save")
    Call<NoDataResponse> saveUserData(@Body RequestBody body);
}
