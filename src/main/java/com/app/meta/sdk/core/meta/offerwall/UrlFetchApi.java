/*
 * Retrofit GET of a caller-supplied URL, returning the raw, unparsed response body.
 */
package com.app.meta.sdk.core.meta.offerwall;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UrlFetchApi {
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);
}
