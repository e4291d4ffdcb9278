package com.app.meta.sdk.api.asset;

import android.content.Context;

import com.app.meta.sdk.core.meta.asset.AssetManager;
import com.app.meta.sdk.core.meta.asset.AssetResponse;
import com.app.meta.sdk.core.util.LogUtil;

public class MetaAssetManager {


    /**
     * Eager shared instance. getInstance returns this same object, and the class keeps no
     * per-request state.
     */
    public static final MetaAssetManager instance = new MetaAssetManager();


    public static MetaAssetManager getInstance() {
        return instance;
    }// end of getInstance


    public void requestAsset(Context context, final RequestAssetListener listener) {
        LogUtil.d("MetaAssetManager", "requestAsset");
        // A null listener drops the result. Otherwise each finished request calls exactly one of
        // onSuccess or onFail.
        AssetManager.requestAsset(context, new AssetManager.AssetCallback() {
            @Override
            public void onFinish(AssetResponse response) {
                LogUtil.d("MetaAssetManager", "requestAsset onFinish: " + response);
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess(response.getData());
                    } else {
                        // The code and message are passed through from the failed response
                        // unchanged.
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }// end of onFinish
        });
    }// end of requestAsset


    /**
     * Result callback for requestAsset.
     */
    public interface RequestAssetListener {

        /**
         * successful callback
         *
         * @param metaAsset 资产信息
         */
        void onSuccess(MetaAsset metaAsset);

        /**
         * failure callback
         *
         * @param code    异常码
         * @param message 异常信息
         */
        void onFail(int code, String message);
    }// end of interface RequestAssetListener
}// end of class MetaAssetManager
