package com.app.meta.sdk.core.meta.webservice.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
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

/**
 * The offer-wall server's counterpart of PlayWellInterceptor: adds the app id and the encoding
 * header to every request. Non-GET JSON bodies get the common parameters (Meta key names) merged
 * in, then are gzip-compressed and AES-encrypted with the appmeta key pair of the config asset.
 * Responses marked with x-ssp-ce "aesgzip" are decoded the same way, and their "timestamp" becomes
 * the server time.
 */
public class HeaderAppIdInterceptor implements Interceptor {

    public Context context;
    public String appId;

    public HeaderAppIdInterceptor(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (request.method().equalsIgnoreCase("GET")) {
            request = request.newBuilder()
                    .header("x-app-id", appId)
                    .header("x-ssp-ce", "aesgzip")
                    .build();
        } else {
            // A body that is not a JSON object is sent without the common parameters.
            String bodyContent = MetaConfig.requestBodyToString(request.body());
            try {
                JSONObject body = new JSONObject(bodyContent);
                MetaServiceManager.putCommonParams(context, body, MetaServiceManager.HeaderType.Meta);
                bodyContent = body.toString();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            LogUtil.d("HeaderAppIdInterceptor", "request body is: " + bodyContent);

            // If compression or encryption throws, an empty body is sent.
            byte[] bodyData = new byte[]{};
            try {
                byte[] gzipData = GZIPUtil.compress(bodyContent);
                bodyData = AESUtil.encrypt(gzipData, MetaServiceManager.getAppMetaId(), MetaServiceManager.getAppMetaValue());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), bodyData);

            request = request.newBuilder()
                    .header("x-app-id", appId)
                    .header("x-ssp-ce", "aesgzip")
                    .header("Content-Type", "application/json")
                    .method(request.method(), body)
                    .build();
        }

        Response response = chain.proceed(request);
        if (!"aesgzip".equalsIgnoreCase(response.header("x-ssp-ce")) || response.body() == null) {
            return response;
        }
        // bytes() consumes the body, so the response is rebuilt even when decoding fails; an
        // undecodable reply then reaches the converter as an empty body.
        byte[] responseData = new byte[]{};
        try {
            byte[] encrypted = response.body().bytes();
            byte[] gzipData = AESUtil.decrypt(encrypted, MetaServiceManager.getAppMetaId(), MetaServiceManager.getAppMetaValue());
            responseData = GZIPUtil.uncompress(gzipData);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        String responseContent = new String(responseData, StandardCharsets.UTF_8);
        LogUtil.d("HeaderAppIdInterceptor", "response body is: " + responseContent);
        try {
            if (!TextUtils.isEmpty(responseContent)) {
                JSONObject object = new JSONObject(responseContent);
                OfferWallManagerImpl.getInstance().setServerTime(object.optLong("timestamp"));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        ResponseBody newBody = ResponseBody.create(response.body().contentType(), responseData);
        return response.newBuilder().body(newBody).build();
    }
}
