package com.app.meta.sdk.richox.withdraw;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.meta.webservice.response.Response;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.AssetProcessInfo;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.app.meta.sdk.richox.withdraw.model.StrategyConfig;
import com.app.meta.sdk.richox.withdraw.model.WithdrawResult;
import com.app.meta.sdk.richox.withdraw.piggybank.PiggyBankResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of RichOX assets, missions and withdraws, called by RichOXWithdraw. Paths
 * resolve against the RichOX base URL.
 */
public interface WithdrawService {

    /**
     * 获取总的资产任务信息
     */
    @POST("rox/v1/asset/info")
    Call<Response<AssetInfo>> getAssetInfo(@Body RequestBody body);

    /**
     * 获取资产任务进度
     */
    @POST("rox/v1/asset/process")
    Call<Response<AssetProcessInfo>> getAssetProcessInfo(@Body RequestBody body);

    /**
     * 执行任务，领取资产
     */
    @POST("rox/v1/mission/do")
    Call<Response<MissionResult>> doMission(@Body RequestBody body);

    @POST("rox/v1/withdraw/global")
    Call<Response<WithdrawResult>> globalWithdraw(@Body RequestBody body);

    @POST("rox/v1/withdraw/voucher")
    Call<NoDataResponse> voucher(@Body RequestBody body);

    /**
     * Sent without a body; RichOXInterceptor still posts the common fields, which identify the
     * user.
     */
    @POST("rox/v1/piggy_bank/list")
    Call<PiggyBankResponse> requestPiggyBank();

    @POST("rox/v1/piggy_bank/withdraw")
    Call<NoDataResponse> withdrawPiggyBank(@Body RequestBody body);

    /**
     * 获取提现策略. A GET whose only parameter is the AES-encrypted, Base64 query string built by
     * RichOXWithdraw.encryptParams; the reply is a bare StrategyConfig.
     */
    @GET("rox/v1/strategy/config")
    Call<StrategyConfig> getStrategyConfig(@Query("params") String params);

    /**
     * 资产兑换. On success the data is the JSON text of the exchange result.
     */
    @POST("rox/v1/asset/exchange")
    Call<NoDataResponse> exchangeAsset(@Body RequestBody body);
}
