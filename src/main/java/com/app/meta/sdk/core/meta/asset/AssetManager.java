/*
 * Sends an empty JSON body to the asset service and reports the outcome once through a callback,
 * with no retry. The service comes from MetaServiceManager. When the service is null, the callback
 * gets a response carrying a message and no request is made. Replies that are missing,
 * unsuccessful or without data are replaced by a fresh response marked as failed, and network
 * failures are handled the same way.
 */
package com.app.meta.sdk.core.meta.asset;

import android.content.Context;

import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.util.LogUtil;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Meta Asset 接口管理
 * <p>
 * 注：带有 `AssetCallback` 参数的 public 方法是失败不会重试的接口，接口调用失败将不会重试
 */
public class AssetManager {

    public static void requestAsset(Context context, final AssetCallback callback) {

        // The body is an empty JSON object, so the request carries no parameters.
        JSONObject requestData = new JSONObject();
        String request = requestData.toString();
        LogUtil.d("MetaAssetManagerImpl", "requestAsset: request: " + request);

        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request);
        AssetService assClientAPI = MetaServiceManager.getInstance().getAssetService();
        if (assClientAPI == null) {
            // A null callback is allowed: the request still runs, and only the result is dropped.
            if (callback != null) {
                AssetResponse response = AssetResponse.create();
                response.setMessage("AssetService is null");
                callback.onFinish(response);
            }
            // Return right after notifying, because there is no service to enqueue on and the
            // caller has already had its one result.
            return;
        }
        assClientAPI.getAsset(requestBody).enqueue(new Callback<AssetResponse>() {
            @Override
            public void onResponse(Call<AssetResponse> call, Response<AssetResponse> response) {
                LogUtil.d("MetaAssetManagerImpl", "requestAsset: onResponse");
                AssetResponse assetResponse = response.body();
                // All three checks must pass before the server's own response is handed on.
                // Otherwise the caller sees a generic failed response and the server's message is
                // not passed along.
                if (assetResponse == null || !assetResponse.isSuccess() || assetResponse.getData() == null) {
                    LogUtil.e("MetaAssetManagerImpl", "requestAsset, assetResponse is null");
                    if (callback != null) {
                        AssetResponse errorResponse = AssetResponse.create();
                        errorResponse.setFail();
                        callback.onFinish(errorResponse);
                    }
                } else {
                    LogUtil.d("MetaAssetManagerImpl", "requestAsset, assetResponse is: " + assetResponse);
                    if (callback != null) {
                        callback.onFinish(assetResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<AssetResponse> call, Throwable t) {
                LogUtil.d("MetaAssetManagerImpl", "requestAsset: onFailure");
                // Transport errors end here, and the callback gets the same failed response as for
                // a bad reply, without the throwable's message.
                t.printStackTrace();
                if (callback != null) {
                    AssetResponse errorResponse = AssetResponse.create();
                    errorResponse.setFail();
                    callback.onFinish(errorResponse);
                }
            }
        });
    }

    public interface AssetCallback {
        void onFinish(AssetResponse response);
    }

}
