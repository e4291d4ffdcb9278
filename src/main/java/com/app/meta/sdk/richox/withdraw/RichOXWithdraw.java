/*
 * Wraps the withdraw web service from RichOXService: each public method builds a request, enqueues
 * it asynchronously through Retrofit, and reports the outcome through a callback. Most requests
 * are a JSON body, but the strategy config request is an AES-encrypted parameter string. Most
 * asset and withdraw requests send strategy_id plus the strategy_version that CacheManager holds
 * for that id. That version is stored only when requestStrategyConfig succeeds, so if it runs
 * first the later requests carry the version, and otherwise they leave the field out.
 * requestAssetInfo also caches the returned AssetInfo, which getCacheAssetInfo reads back, and
 * passes its timestamp to OfferWallManagerImpl as server time. WithdrawCallback methods report
 * success or a code and message, while the voucher and piggy bank methods hand a response object
 * to an onFinish listener on every outcome.
 */
package com.app.meta.sdk.richox.withdraw;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.meta.webservice.response.Response;
import com.app.meta.sdk.core.util.AESUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.RichOXService;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.AssetProcessInfo;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.app.meta.sdk.richox.withdraw.model.StrategyConfig;
import com.app.meta.sdk.richox.withdraw.model.WithdrawResult;
import com.app.meta.sdk.richox.withdraw.piggybank.PiggyBankResponse;
import com.app.meta.sdk.richox.withdraw.piggybank.RequestPiggyBankListener;
import com.app.meta.sdk.richox.withdraw.piggybank.WithdrawPiggyBankListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Shared through the eagerly created instance; it holds no mutable fields, so per-request state
 * lives only in method locals and the anonymous callbacks.
 */
public class RichOXWithdraw {

    private static final String TAG = "RichOXWithdraw";

    public static final RichOXWithdraw instance = new RichOXWithdraw();

    public static RichOXWithdraw getInstance() {
        return instance;
    }

    /**
     * Joins every entry as key=value with '&' between pairs, then AES-encrypts the text with
     * RichOXService's key and IV and returns it as Base64. Values go through StringBuilder.append,
     * so a null value becomes the text null. With a HashMap the pair order follows the map's
     * iteration order, not insertion order; for {strategy_id=7, strategy_version=1.0} the plain
     * text is strategy_id=7&strategy_version=1.0 or the two pairs reversed.
     */
    public final String encryptParams(Map<String, Object> params) {
        String postParams = null;
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            Set<String> sets = params.keySet();
            for (String key : sets) {
                builder.append(key);
                builder.append("=");
                builder.append(params.get(key));
                builder.append("&");
            }
        }
        // The loop appends '&' after every pair, so exactly one trailing '&' is cut here; a null
        // or empty map leaves an empty string, which is still encrypted.
        postParams = builder.toString();
        if (postParams.endsWith("&")) {
            postParams = postParams.substring(0, postParams.length() - 1);
        }
        return AESUtil.encryptWithBase64(postParams, RichOXService.getKey(), RichOXService.getIV());
    }

    /**
     * 获取总的资产任务信息
     */
    public void requestAssetInfo(Context context, int strategyId, final WithdrawCallback<AssetInfo> callback) {
        JSONObject postJson = new JSONObject();
        // JSONObject.put can throw JSONException; catching it lets the request still go out with
        // whatever fields were added before the failure.
        try {
            postJson.put("strategy_id", strategyId);
            // The version comes from the cache that requestStrategyConfig fills; when nothing is
            // cached the key is left out rather than sent as an empty string.
            String assetStrategyVersion = CacheManager.INSTANCE.getStrategyVersion(context, strategyId);
            if (!TextUtils.isEmpty(assetStrategyVersion)) {
                postJson.put("strategy_version", assetStrategyVersion);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "requestAssetInfo: " + postJson);
        // The JSON text is sent as the raw request body with the shared JSON media type.
        RequestBody requestBodyRoute = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, postJson.toString());
        RichOXService.getInstance().getWithdrawService().getAssetInfo(requestBodyRoute).enqueue(new Callback<Response<AssetInfo>>() {
            @Override
            public void onResponse(Call<Response<AssetInfo>> call, retrofit2.Response<Response<AssetInfo>> response) {
                Response<AssetInfo> responseBody = response.body();
                // Because the body is checked before the HTTP status, a non-2xx reply that
                // Retrofit could not parse into a body is reported as -2, not as its status code.
                if (responseBody == null) {
                    callback.onFailed(-2, "response or response body is null");
                    return;
                }
                // Two levels of success: isSuccessful is the HTTP status range, isSuccess is the
                // service's own flag inside the body, and a body-level failure forwards the
                // server's code and message.
                if (response.isSuccessful()) {
                    if (responseBody.isSuccess()) {
                        AssetInfo data = responseBody.getData();
                        // saveAssetInfo is called before the null check, so a successful reply
                        // with null data is still passed to the cache.
                        CacheManager.INSTANCE.saveAssetInfo(context, data);
                        if (data != null) {
                            // Aligns the offer wall clock with the server timestamp carried by
                            // this reply.
                            OfferWallManagerImpl.getInstance().setServerTime(data.mCurrentTimestamp);
                        }
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(responseBody.getCode(), responseBody.getMessage());
                    }
                } else {
                    callback.onFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Response<AssetInfo>> call, Throwable t) {
                // -1 marks a call that produced no HTTP response, such as a network error or a
                // failure while converting the reply.
                callback.onFailed(-1, t.getMessage());
            }
        });
    }

    public AssetInfo getCacheAssetInfo(Context context) {
        return CacheManager.INSTANCE.getAssetInfo(context);
    }

    /**
     * 获取资产任务进度
     */
    public void requestAssetProcessInfo(Context context, int strategyId, String taskId, final WithdrawCallback<AssetProcessInfo> callback) {
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("strategy_id", strategyId);
            String assetStrategyVersion = CacheManager.INSTANCE.getStrategyVersion(context, strategyId);
            if (!TextUtils.isEmpty(assetStrategyVersion)) {
                postJson.put("strategy_version", assetStrategyVersion);
            }
            // A null taskId drops this key, since JSONObject.put with a null value removes the
            // mapping.
            postJson.put("asset_task_id", taskId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "requestAssetProcessInfo: " + postJson);
        RequestBody requestBodyRoute = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, postJson.toString());
        RichOXService.getInstance().getWithdrawService().getAssetProcessInfo(requestBodyRoute).enqueue(new Callback<Response<AssetProcessInfo>>() {
            @Override
            public void onResponse(Call<Response<AssetProcessInfo>> call, retrofit2.Response<Response<AssetProcessInfo>> response) {
                Response<AssetProcessInfo> responseBody = response.body();
                // Same error mapping as requestAssetInfo: -2 for a missing body, the server's code
                // for a body-level failure, the HTTP code otherwise; nothing from this reply is
                // cached.
                if (responseBody == null) {
                    callback.onFailed(-2, "response or response body is null");
                    return;
                }
                if (response.isSuccessful()) {
                    if (responseBody.isSuccess()) {
                        AssetProcessInfo data = responseBody.getData();
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(responseBody.getCode(), responseBody.getMessage());
                    }
                } else {
                    callback.onFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Response<AssetProcessInfo>> call, Throwable t) {
                callback.onFailed(-1, t.getMessage());
            }
        });
    }

    /**
     * 执行完任务，领取资产
     *
     * @param startTimestamp 奖励数量，为 0 时不上报
     */
    public void doMission(Context context, int strategyId, String taskId, int startTimestamp, final WithdrawCallback<MissionResult> completeCallback) {
        LogUtil.d(TAG, "doMission");
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("asset_task_id", taskId);
            postJson.put("strategy_id", strategyId);
            String assetStrategyVersion = CacheManager.INSTANCE.getStrategyVersion(context, strategyId);
            if (!TextUtils.isEmpty(assetStrategyVersion)) {
                postJson.put("strategy_version", assetStrategyVersion);
            }
            if (startTimestamp != 0) {
                postJson.put("prize_amount", startTimestamp);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "doMission: " + postJson);
        RequestBody requestBodyRoute = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, postJson.toString());
        // The reply is handled like requestAssetProcessInfo, with results going to
        // completeCallback and no cache update.
        RichOXService.getInstance().getWithdrawService().doMission(requestBodyRoute).enqueue(new Callback<Response<MissionResult>>() {
            @Override
            public void onResponse(Call<Response<MissionResult>> call, retrofit2.Response<Response<MissionResult>> response) {
                LogUtil.d(TAG, "doMission, onResponse: " + response);
                Response<MissionResult> responseBody = response.body();
                if (responseBody == null) {
                    completeCallback.onFailed(-2, "response or response body is null");
                    return;
                }
                if (response.isSuccessful()) {
                    if (responseBody.isSuccess()) {

                        MissionResult data = responseBody.getData();
                        completeCallback.onSuccess(data);
                    } else {
                        completeCallback.onFailed(responseBody.getCode(), responseBody.getMessage());
                    }
                } else {
                    completeCallback.onFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Response<MissionResult>> call, Throwable t) {
                completeCallback.onFailed(-1, t.getMessage());
            }
        });
    }


    public void globalWithdraw(Context context, int strategyId, String taskId, GlobalWithdrawInfo withdrawInfo, final WithdrawCallback<WithdrawResult> callback) {
        LogUtil.d(TAG, "generalWithdraw");
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("strategy_id", strategyId);
            String assetStrategyVersion = CacheManager.INSTANCE.getStrategyVersion(context, strategyId);
            if (!TextUtils.isEmpty(assetStrategyVersion)) {
                postJson.put("strategy_version", assetStrategyVersion);
            }
            postJson.put("withdraw_task_id", taskId);
            // With a null withdrawInfo only the strategy fields and withdraw_task_id are sent.
            // When it is present, payee_account and wallet_channel are put unconditionally, while
            // the name parts, extended info and remark are added only when non-empty, so blank
            // values never reach the body as empty strings.
            if (withdrawInfo != null) {
                postJson.put("payee_account", withdrawInfo.getPayeeAccount());
                postJson.put("wallet_channel", withdrawInfo.getWalletChannel());
                if (!TextUtils.isEmpty(withdrawInfo.getPayeeName())) {
                    postJson.put("payee_name", withdrawInfo.getPayeeName());
                }
                if (!TextUtils.isEmpty(withdrawInfo.getPayeeFirstName())) {
                    postJson.put("payee_first_name", withdrawInfo.getPayeeFirstName());
                }
                if (!TextUtils.isEmpty(withdrawInfo.getPayeeMiddleName())) {
                    postJson.put("payee_middle_name", withdrawInfo.getPayeeMiddleName());
                }
                if (!TextUtils.isEmpty(withdrawInfo.getPayeeLastName())) {
                    postJson.put("payee_last_name", withdrawInfo.getPayeeLastName());
                }
                if (!TextUtils.isEmpty(withdrawInfo.getExtendedInfo())) {
                    postJson.put("extended_info", withdrawInfo.getExtendedInfo());
                }
                if (!TextUtils.isEmpty(withdrawInfo.getPayRemark())) {
                    postJson.put("pay_remark", withdrawInfo.getPayRemark());
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "globalWithdraw: " + postJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, postJson.toString());
        RichOXService.getInstance().getWithdrawService().globalWithdraw(requestBody).enqueue(new Callback<Response<WithdrawResult>>() {
            @Override
            public void onResponse(Call<Response<WithdrawResult>> call, retrofit2.Response<Response<WithdrawResult>> response) {

                Response<WithdrawResult> rspBody = response.body();
                // Same three-way error mapping as the other WithdrawCallback methods, with -2
                // checked before the HTTP status.
                if (rspBody == null) {
                    callback.onFailed(-2, "response or response body is null");
                    return;
                }
                if (response.isSuccessful()) {
                    if (rspBody.isSuccess()) {
                        WithdrawResult result = rspBody.getData();
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(rspBody.getCode(), rspBody.getMessage());
                    }
                } else {
                    callback.onFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Response<WithdrawResult>> call, Throwable t) {
                callback.onFailed(-1, t.getMessage());
            }
        });
    }


    /**
     * 请求提现请求
     */
    public void voucher(Context context, int strategyId, String taskId, String voucherType, String skuId, String email, String comment,
                        VoucherListener callback) {
        LogUtil.d(TAG, "voucher");
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("strategy_id", strategyId);
            String assetStrategyVersion = CacheManager.INSTANCE.getStrategyVersion(context, strategyId);
            if (!TextUtils.isEmpty(assetStrategyVersion)) {
                postJson.put("strategy_version", assetStrategyVersion);
            }
            postJson.put("withdraw_task_id", taskId);
            postJson.put("voucher_type", voucherType);
            postJson.put("sku_id", skuId);
            postJson.put("email", email);
            // All five voucher fields are put unconditionally: a null argument drops its key
            // because put with null removes the mapping, while an empty string is sent as it is.
            postJson.put("comment", comment);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "voucher: " + postJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, postJson.toString());
        RichOXService.getInstance().getWithdrawService().voucher(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, retrofit2.Response<NoDataResponse> response) {
                NoDataResponse responseBody = response.body();
                LogUtil.d(TAG, "voucher onResponse: " + responseBody);
                // The listener is optional; when present it always gets a NoDataResponse, either
                // the parsed body or an object from NULL(), so callers read the code and message
                // instead of handling a separate error path.
                if (callback != null) {
                    if (responseBody != null) {
                        callback.onFinish(responseBody);
                    } else {
                        // Retrofit gives no body for non-2xx or unparsable replies, so the HTTP
                        // status code and message are copied in to tell the caller why the call
                        // failed.
                        NoDataResponse nullResponse = NoDataResponse.NULL();
                        nullResponse.setCode(response.code());
                        nullResponse.setMessage(response.message());
                        callback.onFinish(nullResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.e(TAG, "voucher onFailure");
                t.printStackTrace();
                if (callback != null) {
                    // A transport failure has no HTTP status, so only the exception message is set
                    // and the code stays as NULL() creates it.
                    NoDataResponse nullResponse = NoDataResponse.NULL();
                    nullResponse.setMessage(t.getMessage());
                    callback.onFinish(nullResponse);
                }
            }
        });
    }


    /**
     * Single result hook for voucher; it is called on success and on every failure path whenever a
     * listener was passed.
     */
    public interface VoucherListener {
        void onFinish(NoDataResponse response);
    }


    public void requestPiggyBank(Context context, RequestPiggyBankListener callback) {
        // This request sends no body and no strategy fields.
        RichOXService.getInstance().getWithdrawService().requestPiggyBank().enqueue(new Callback<PiggyBankResponse>() {
            @Override
            public void onResponse(Call<PiggyBankResponse> call, retrofit2.Response<PiggyBankResponse> response) {
                PiggyBankResponse responseBody = response.body();
                LogUtil.d(TAG, "requestPiggyBank: onResponse: " + responseBody);
                // A missing body and a transport failure both produce PiggyBankResponse.NULL(),
                // and unlike voucher no HTTP code or message is attached, so the listener cannot
                // tell these cases apart from the response alone.
                if (callback != null) {
                    if (responseBody != null) {
                        callback.onFinish(responseBody);
                    } else {
                        LogUtil.e(TAG, "requestPiggyBank: onResponse: response.body() is null");
                        callback.onFinish(PiggyBankResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<PiggyBankResponse> call, Throwable t) {
                LogUtil.e(TAG, "requestPiggyBank: onFailure");
                t.printStackTrace();
                if (callback != null) {
                    callback.onFinish(PiggyBankResponse.NULL());
                }
            }
        });
    }

    public void withdrawPiggyBank(Context context, int piggyBankId, WithdrawPiggyBankListener callback) {
        JSONObject postJson = new JSONObject();
        try {
            // The piggy bank id is the only field sent; no strategy data is included.
            postJson.put("piggy_bank_id", piggyBankId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "withdrawPiggyBank: " + postJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, postJson.toString());
        RichOXService.getInstance().getWithdrawService().withdrawPiggyBank(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, retrofit2.Response<NoDataResponse> response) {
                NoDataResponse responseBody = response.body();
                LogUtil.d(TAG, "withdrawPiggyBank: onResponse: " + responseBody);
                // Both a missing body and a transport failure end in NoDataResponse.NULL() with no
                // code or message set here, unlike voucher, which copies the HTTP status into it.
                if (callback != null) {
                    if (responseBody != null) {
                        callback.onFinish(responseBody);
                    } else {
                        LogUtil.e(TAG, "withdrawPiggyBank: onResponse: response.body() is null");
                        callback.onFinish(NoDataResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.e(TAG, "withdrawPiggyBank: onFailure");
                t.printStackTrace();
                if (callback != null) {
                    callback.onFinish(NoDataResponse.NULL());
                }
            }
        });
    }

    /**
     * 获取提现策略
     */
    public void requestStrategyConfig(Context context, int mStrategyId, final WithdrawCallback<StrategyConfig> callback) {
        LogUtil.d(TAG, "requestStrategyConfig");
        JSONObject postJson = new JSONObject();
        // The common body fields are copied into a map so they can be encrypted together with the
        // strategy fields; the encrypted string is passed to getStrategyConfig as one argument
        // instead of a JSON body.
        RichOXService.addCommonBody(context, postJson);
        HashMap<String, Object> params = new HashMap<>();
        for (Iterator<String> iter = postJson.keys(); iter.hasNext(); ) {
            String key = iter.next();
            params.put(key, postJson.opt(key));
        }
        // These puts come after the copy, so strategy_id and strategy_version replace any common
        // field with the same name.
        params.put("strategy_id", mStrategyId);
        // A fixed version 1.0 is sent instead of the cached one, so this request does not depend
        // on the cache, which it fills itself below.
        params.put("strategy_version", "1.0");
        String strategyVersion = encryptParams(params);
        RichOXService.getInstance().getWithdrawService().getStrategyConfig(strategyVersion).enqueue(new Callback<StrategyConfig>() {

            @Override
            public void onResponse(Call<StrategyConfig> call, retrofit2.Response<StrategyConfig> response) {
                if (response.body() == null) {
                    callback.onFailed(-2, "response or response body is null");
                    return;
                }
                // StrategyConfig has no service success flag here, so any 2xx reply with a parsed
                // body counts as success.
                if (response.isSuccessful()) {
                    // Storing the returned version for this strategy id is what lets the other
                    // requests add strategy_version for it.
                    CacheManager.INSTANCE.saveStrategyVersion(context, mStrategyId, response.body().mStrategy.mStrategyVersion);
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<StrategyConfig> call, Throwable t) {
                callback.onFailed(-1, t.getMessage());
            }
        });

    }

    public void exchangeAsset(Context context, int strategyId, String exchangeId, int assetNumber, WithdrawCallback<String> callback) {
        LogUtil.d(TAG, "exchangeAsset");
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("strategy_id", strategyId);
            String assetStrategyVersion = CacheManager.INSTANCE.getStrategyVersion(context, strategyId);
            if (!TextUtils.isEmpty(assetStrategyVersion)) {
                postJson.put("strategy_version", assetStrategyVersion);
            }
            postJson.put("exchange_id", exchangeId);
            // For example, exchangeAsset(ctx, 3, "e1", 0, cb) sends only strategy_id 3,
            // exchange_id e1 and any cached version, with no exchange_coin.
            if (assetNumber != 0) {
                postJson.put("exchange_coin", assetNumber);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "exchangeAsset: " + postJson);
        RequestBody requestBodyRoute = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, postJson.toString());
        RichOXService.getInstance().getWithdrawService().exchangeAsset(requestBodyRoute).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, retrofit2.Response<NoDataResponse> response) {
                LogUtil.d(TAG, "doMission, onResponse: " + response);
                // Unlike the other WithdrawCallback methods, the HTTP status is checked before the
                // body, so a non-2xx reply reports its status code even though no body was parsed.
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        callback.onFailed(-2, "response or response body is null");
                        return;
                    }
                    NoDataResponse responseBody = response.body();
                    if (responseBody.isSuccess()) {
                        Object data = responseBody.getData();
                        // Success data is handed over as its string form, or null when absent.
                        callback.onSuccess(data != null ? data.toString() : null);
                    } else {
                        // A body-level failure forwards the server's code and message, the same as
                        // in the other WithdrawCallback methods.
                        callback.onFailed(responseBody.getCode(), responseBody.getMessage());
                    }
                } else {
                    callback.onFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                t.printStackTrace();
                // -1 again marks a call that produced no HTTP response at all.
                callback.onFailed(-1, t.getMessage());
            }
        });
    }
}
