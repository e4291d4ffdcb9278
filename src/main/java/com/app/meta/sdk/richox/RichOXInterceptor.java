/*
 * OkHttp interceptor for the client that RichOXService builds. It adds the app id and encoding
 * headers to every request. For non-GET requests it merges RichOXService.addCommonBody's fields
 * into the JSON body and sends it GZIP-compressed and AES-encrypted with RichOXService's key and
 * IV. Replies marked aesgzip are turned back into plain bytes; unlike the PlayWell interceptor,
 * their JSON is only logged.
 */
package com.app.meta.sdk.richox;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.util.AESUtil;
import com.app.meta.sdk.core.util.GZIPUtil;
import com.app.meta.sdk.core.util.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RichOXInterceptor implements Interceptor {

    /**
     * Only appId is read in this class; context is passed to addCommonBody.
     */
    public Context context;
    public String appId;

    public RichOXInterceptor(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // GET requests keep their missing body and only get headers; their x-ssp-ce value is
        // "aes", while requests with a body use "aesgzip".
        if (request.method().equalsIgnoreCase("GET")) {
            request = request.newBuilder()
                    .header("x-app-id", appId)
                    .header("x-ssp-ce", "aes")
                    .header("x-ssp-ae", "aesgzip")
                    .build();
        } else {
            String bodyContent = MetaConfig.requestBodyToString(request.body());
            String newBodyContent = null;
            try {
                JSONObject body;
                // An empty body becomes an empty object, so a POST without a body still carries
                // all the common fields.
                if (!TextUtils.isEmpty(bodyContent)) {
                    body = new JSONObject(bodyContent);
                } else {
                    body = new JSONObject();
                }
                // addCommonBody catches its own errors, so a failure there can leave only part of
                // the common fields in the body.
                RichOXService.addCommonBody(context, body);
                newBodyContent = body.toString();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(newBodyContent)) {
                bodyContent = newBodyContent;
            }
            LogUtil.d("RichOXInterceptor", "request body is: " + bodyContent);

            // If encryption fails, the compressed data is sent as is
            byte[] aesData = null;
            try {
                // If compression throws, aesData stays null and an empty body is sent.
                aesData = GZIPUtil.compress(bodyContent);
                aesData = AESUtil.encrypt(aesData, RichOXService.getKey(), RichOXService.getIV());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            byte[] bodyData = aesData != null ? aesData : new byte[]{};
            RequestBody body = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), bodyData);

            request = request.newBuilder()
                    .header("x-app-id", appId)
                    .header("Content-Type", "application/json")
                    .header("Accept-Encoding", "identity")
                    .header("x-ssp-ce", "aesgzip")
                    .header("x-ssp-ae", "aesgzip")
                    .method(request.method(), body)
                    .build();
        }

        // The same request is then sent on down the chain.
        Response response = chain.proceed(request);
        String contentEncoding = response.header("x-ssp-ce");
        // Only marked replies are rewritten; all others pass through unchanged.
        if ("aesgzip".equalsIgnoreCase(contentEncoding)) {
            byte[] responseData = null;
            try {
                if (response.body() != null) {
                    // Each step overwrites responseData only when it returns, so a failed step
                    // leaves the previous step's bytes.
                    responseData = response.body().bytes();
                    responseData = AESUtil.decrypt(responseData, RichOXService.getKey(), RichOXService.getIV());
                    responseData = GZIPUtil.uncompress(responseData);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            responseData = responseData != null ? responseData : new byte[]{};
            String responseContent = new String(responseData, StandardCharsets.UTF_8);
            LogUtil.d("RichOXInterceptor", "response body is: " + responseContent);

            // bytes() has consumed the original body, so a new body built from the processed bytes
            // must replace it.
            ResponseBody newBody = ResponseBody.create(response.body().contentType(), responseData);
            response = response.newBuilder()
                    .body(newBody)
                    .build();
        }
        return response;
    }
}
