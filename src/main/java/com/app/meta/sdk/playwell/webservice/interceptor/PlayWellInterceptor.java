/*
 * OkHttp interceptor for PlayWell requests. It adds the app id, an encoding marker and the stored
 * user token as headers to every request. For non-GET requests it also merges the common PlayWell
 * parameters into the JSON body, then compresses it with GZIP and encrypts it with AES using the
 * PlayWell id and value from MetaServiceManager. Replies marked aesgzip are decrypted and
 * uncompressed; their timestamp updates the offer-wall server time and their code is checked
 * before the plain body replaces the encrypted one.
 */
package com.app.meta.sdk.playwell.webservice.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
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

public class PlayWellInterceptor implements Interceptor {

    /**
     * Used to read the token, add the common parameters and reach the invalid-token listener; the
     * same interceptor serves every request.
     */
    public Context context;
    public String appId;

    public PlayWellInterceptor(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The token is read again for each request, so a login or logout affects the next call
        // without rebuilding the client; with no token, an empty header is sent.
        String token = PlayWellUserManager.getInstance().getUserToken(context);

        if (request.method().equalsIgnoreCase("GET")) {
            request = request.newBuilder()
                    .header("x-app-id", appId)
                    .header("x-ssp-ce", "aesgzip")
                    .header("x-access-token", TextUtils.isEmpty(token) ? "" : token)
                    .build();
        } else {
            // If the text is not JSON (for example an empty body), parsing throws, newBodyContent
            // stays null and the original text is sent instead.
            String bodyContent = MetaConfig.requestBodyToString(request.body());

            String newBodyContent = null;
            try {
                JSONObject body = new JSONObject(bodyContent);
                MetaServiceManager.putCommonParams(context, body, MetaServiceManager.HeaderType.PlayWell);

                newBodyContent = body.toString();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(newBodyContent)) {
                bodyContent = newBodyContent;
            }
            LogUtil.d("PlayWellInterceptor", "request body is: " + bodyContent);

            // If encryption fails, the compressed data is sent as is
            byte[] aesData = null;
            try {
                // Compression runs first and encryption second. If compression throws, aesData
                // stays null and an empty body is sent.
                aesData = GZIPUtil.compress(bodyContent);
                aesData = AESUtil.encrypt(aesData, MetaServiceManager.getPlayWellId(), MetaServiceManager.getPlayWellValue());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            byte[] bodyData = aesData != null ? aesData : new byte[]{};
            RequestBody body = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), bodyData);

            request = request.newBuilder()
                    .header("x-app-id", appId)
                    .header("x-ssp-ce", "aesgzip")
                    .header("x-access-token", TextUtils.isEmpty(token) ? "" : token)
                    .header("Content-Type", "application/json")
                    .method(request.method(), body)
                    .build();
        }

        Response response = chain.proceed(request);
        String contentEncoding = response.header("x-ssp-ce");
        // Only replies carrying this marker are rewritten; all others pass through unchanged.
        if ("aesgzip".equalsIgnoreCase(contentEncoding)) {
            byte[] responseData = null;
            // Each step overwrites responseData only when it returns, so a failed decrypt leaves
            // the raw bytes and a failed uncompress leaves the decrypted bytes; only a missing
            // body gives an empty array.
            try {
                if (response.body() != null) {
                    responseData = response.body().bytes();
                    responseData = AESUtil.decrypt(responseData, MetaServiceManager.getPlayWellId(), MetaServiceManager.getPlayWellValue());
                    responseData = GZIPUtil.uncompress(responseData);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            responseData = responseData != null ? responseData : new byte[]{};
            String responseContent = new String(responseData, StandardCharsets.UTF_8);
            LogUtil.d("PlayWellInterceptor", "response body is: " + responseContent);
            try {
                if (!TextUtils.isEmpty(responseContent)) {
                    JSONObject object = new JSONObject(responseContent);
                    // optLong returns 0 when timestamp is absent, and that 0 is still passed to
                    // setServerTime.
                    long time = object.optLong("timestamp");
                    OfferWallManagerImpl.getInstance().setServerTime(time);
                    // The server no longer accepts this session's token: the host ends the session.
                    if (object.optInt("code") == AppMetaCode.CodeInvalidToken) {
                        MetaLogger.getInstance().getListener().onPwTokenInvalid(context);
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            // bytes() has already consumed the original body, so the response must get a new body
            // built from the processed bytes, with the original content type kept.
            ResponseBody newBody = ResponseBody.create(response.body().contentType(), responseData);
            response = response.newBuilder()
                    .body(newBody)
                    .build();
        }
        return response;
    }
}
