/*
 * Sends each offer wall HTTP request through the OfferwallApi supplied by MetaServiceManager,
 * building each JSON body by hand. Each outcome becomes a response object for the caller's
 * listener; when the body is missing or the call fails, an empty response carrying the HTTP code
 * or the exception details takes its place. The class also keeps four lazily started
 * DataFlyerClient reporters, a ten-minute cache of offer ext info, and the server clock. Offer
 * wall and advertiser detail replies are matched against the advertiser ids that CacheManager
 * holds for pending activation checks, and matches are reported to the MetaLogger listener and
 * dropped from that list.
 */
package com.app.meta.sdk.core.meta.offerwall.offerwall;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferRecord;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.core.cache.CacheEntry;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.eventreport.base.FinishCallback;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.TrackUrlReporter;
import com.app.meta.sdk.core.meta.offerwall.OfferwallApi;
import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserCallback;
import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserResponse;
import com.app.meta.sdk.core.meta.offerwall.offer.extinfo.ExtInfoCallback;
import com.app.meta.sdk.core.meta.offerwall.offer.extinfo.ExtInfoResponse;
import com.app.meta.sdk.core.meta.offerwall.offer.progress.ProgressCallback;
import com.app.meta.sdk.core.meta.offerwall.offer.progress.ProgressResponse;
import com.app.meta.sdk.core.meta.offerwall.offer.reward.OfferRewardCallback;
import com.app.meta.sdk.core.meta.offerwall.record.OfferRecordCallback;
import com.app.meta.sdk.core.meta.offerwall.record.OfferRecordResponse;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AppMeta OfferWall API相关请求管理类
 */
public class OfferWallManagerImpl {

    /**
     * Created eagerly when the class loads; all callers share its caches, reporters and server
     * time through getInstance.
     */
    public static final OfferWallManagerImpl instance = new OfferWallManagerImpl();

    /**
     * OfferWallManager单例
     *
     * @return OfferWallManager对象
     */
    public static OfferWallManagerImpl getInstance() {
        return instance;
    }

    /**
     * 服务器时间，为0时使用本地时间
     */
    public long serverTime;

    /**
     * Keyed by offer id. It is filled only by an ext info reply that has data and emptied only
     * when getCachedExtInfo finds an entry expired, so entries that are never read again stay in
     * the map.
     */
    public Map<Long, CacheEntry<MetaOffer.ExtInfo>> extInfoCache = new HashMap<>();

    /**
     * Each reporter stays null until its getter first runs. The getters are synchronized on this
     * instance, so concurrent first calls still create and start a single client per product.
     */
    public DataFlyerClient trackReporter;
    public DataFlyerClient eventReporter;
    public DataFlyerClient finishReporter;
    public DataFlyerClient timeReporter;

    /**
     * A newly created client is started once here with the given context; later calls return the
     * same client and ignore the context.
     */
    public final synchronized DataFlyerClient getTrackReporter(Context context) {
        if (trackReporter == null) {
            trackReporter = new DataFlyerClient(Product.Meta_OfferWall_Track);
            trackReporter.start(context);
        }
        return trackReporter;
    }

    public final synchronized DataFlyerClient getEventReporter(Context context) {
        if (eventReporter == null) {
            eventReporter = new DataFlyerClient(Product.Meta_OfferWall_Event);
            eventReporter.start(context);
        }
        return eventReporter;
    }

    public final synchronized DataFlyerClient getFinishReporter(Context context) {
        if (finishReporter == null) {
            finishReporter = new DataFlyerClient(Product.Meta_Offer_Finish);
            finishReporter.start(context);
        }
        return finishReporter;
    }

    public final synchronized DataFlyerClient getTimeReporter(Context context) {
        if (timeReporter == null) {
            timeReporter = new DataFlyerClient(Product.Meta_Offer_Time);
            timeReporter.start(context);
        }
        return timeReporter;
    }

    /**
     * Makes sure all four reporters exist before the first report. A client that its getter
     * creates here receives start twice, once inside the getter and once on this line; a client
     * that already existed receives start once more.
     */
    public void initReporters(Context context) {
        getEventReporter(context).start(context);
        getFinishReporter(context).start(context);
        getTimeReporter(context).start(context);
        getTrackReporter(context).start(context);
    }

    /**
     * Returns the cached ext info only while the entry is at most 600,000 ms old, measured from
     * the entry's stored time. E.g. for an entry stored at time T, a read at T+600000 returns it,
     * while a read at T+600001 removes the entry and returns null, so the caller fetches again.
     */
    public final MetaOffer.ExtInfo getCachedExtInfo(long offerId) {
        CacheEntry<MetaOffer.ExtInfo> cacheEntry = extInfoCache.get(offerId);
        if (cacheEntry == null) {
            return null;
        }
        // 缓存10分钟内有效
        long cacheTime = System.currentTimeMillis() - cacheEntry.getTime();
        if (cacheTime <= 10 * 60 * 1000) {
            return cacheEntry.getValue();
        } else {
            extInfoCache.remove(Long.valueOf(offerId));
            return null;
        }
    }

    /**
     * 请求OfferWall列表
     *
     * @param context
     * @param param
     * @param keepPlaying
     * @param listener
     */
    public void requestOfferWall(Context context, MetaOfferWallManager.RequestOfferWallParam param, boolean keepPlaying, OfferWallCallback listener) {
        // A null task means the offer wall service is unavailable; the listener then gets an empty
        // response with an explanatory message, and no request is made.
        Call<OfferWallResponse> task = createRequestOfferWallTask(context, keepPlaying, param);
        if (task == null) {
            if (listener != null) {
                OfferWallResponse offerWallResponse = OfferWallResponse.createEmpty();
                offerWallResponse.setMessage("OfferWallService is null");
                listener.onFinish(offerWallResponse);
            }
            return;
        }

        // Synchronous requests run execute on the calling thread and handle the reply there, so
        // the caller is blocked for the whole round trip and the listener call. An IOException
        // goes to the same failure reporting that the async path uses.
        if (param.isSyncRequest()) {
            try {
                handleOfferWallResponse(context, task.execute(), param, keepPlaying, listener);
            } catch (IOException e) {
                e.printStackTrace();
                reportOfferWallFailure(e, listener);
            }
        } else {
            // Asynchronous requests finish on the thread pool through OfferWallRequestCallback,
            // which calls handleOfferWallResponse or reportOfferWallFailure.
            task.enqueue(new OfferWallRequestCallback(this, context, param, keepPlaying, listener));
        }
    }

    /**
     * Shared failure path for a sync IOException and an async onFailure. The listener gets a
     * failed response whose message is the simple exception class name, e.g.
     * SocketTimeoutException, and whose sub-message is the exception text.
     */
    public final void reportOfferWallFailure(Throwable t, OfferWallCallback listener) {
        LogUtil.e("MetaOfferWallManagerImpl", "requestOfferWall, onFailure: " + t.getMessage());
        t.printStackTrace();
        if (listener != null) {
            OfferWallResponse offerWallResponse = OfferWallResponse.createEmpty();
            offerWallResponse
                    .setFail()
                    .setMessage(t.getClass().getSimpleName())
                    .setSubMessage(t.getMessage());
            listener.onFinish(offerWallResponse);
        }
    }

    /**
     * Post-processes an offer wall reply before passing it to the listener. The order is fixed:
     * pending active advertisers are reconciled first, a success without data is downgraded, the
     * listener is notified, and only then does re-registration start for code 5402. Everything
     * sits under the listener check, so with a null listener there is no cache update and no
     * re-registration.
     */
    public final void handleOfferWallResponse(Context context, Response<OfferWallResponse> response, MetaOfferWallManager.RequestOfferWallParam param, boolean keepPlaying, OfferWallCallback listener) {
        OfferWallResponse offerWallResponse = response.body();
        LogUtil.d("MetaOfferWallManagerImpl", "requestOfferWall: onResponse: " + offerWallResponse);
        if (listener != null) {
            if (offerWallResponse != null) {
                MetaOfferWall offerWall = offerWallResponse.getData();
                if (offerWall != null) {
                    boolean hasNonInitStatus = false;
                    String status = param.getStatus();
                    // This is a substring match, so any status text containing ongoing or finished
                    // counts, e.g. ongoing on its own or a longer value that includes finished.
                    if (status != null && (status.contains("ongoing") || status.contains("finished"))) {
                        hasNonInitStatus = true;
                    }
                    LogUtil.d("MetaOfferWallManagerImpl", "keepPlaying: " + keepPlaying + ", hasNonInitStatus: " + hasNonInitStatus);

                    // Only keep-playing lists and lists with an ongoing or finished status are
                    // checked against the pending active-advertiser ids; other lists leave those
                    // ids untouched.
                    if (keepPlaying || hasNonInitStatus) {
                        List<MetaAdvertiser> advertiserList = offerWall.getAdvertiserList();
                        if (!advertiserList.isEmpty()) {
                            checkActiveAdvertisers(context, advertiserList);
                        }
                    }
                }

                // Stops the listener from receiving a success flag together with null data.
                if (offerWallResponse.isSuccess() && offerWall == null) {
                    offerWallResponse.setFail().setSubMessage("Return success but OfferWall is null");
                }

                listener.onFinish(offerWallResponse);

                // 5402: 用户ID不存在，需要重新注册
                if (offerWallResponse.getCode() == 5402) {
                    LogUtil.e("MetaOfferWallManagerImpl", "AppMeta UserIdNotExist, need registerUser again");
                    // Re-registration uses the partner user id saved in CacheManager and runs
                    // after the listener has already received the 5402 response; its outcome is
                    // only logged.
                    CacheManager cacheManager = CacheManager.INSTANCE;
                    String partnerUserId = cacheManager.getPartnerUserId(context);
                    MetaUserManager.getInstance().registerUser(context, partnerUserId, new MetaUserManager.RegisterUserListener() {
                        @Override
                        public void onSuccess(MetaUser metaUser) {
                            LogUtil.d("MetaOfferWallManagerImpl", "registerAppMetaUser onSuccess: " + metaUser);
                        }

                        @Override
                        public void onFail(int code, String message) {
                            LogUtil.d("MetaOfferWallManagerImpl", "registerAppMetaUser onFail, code: " + code + ", message: " + message);
                        }
                    });
                }

            } else {
                LogUtil.e("MetaOfferWallManagerImpl", "requestOfferWall: onResponse: response.body() is null");

                // Retrofit returns a null body for non-2xx replies, so the listener gets an empty
                // response carrying the HTTP code and status text instead, e.g. 401 with its
                // message.
                OfferWallResponse offerWallResponseResponse = OfferWallResponse.createEmpty();
                offerWallResponseResponse
                        .setCode(response.code())
                        .setMessage(response.message())
                        .setSubMessage("OfferWallResponse is null");
                listener.onFinish(offerWallResponseResponse);
            }
        }
    }

    /**
     * Reconciles the pending active-check ids with a fresh advertiser list and writes the list
     * back only when something changed. E.g. with cached ids [10, 20, 30] and a list where 20 is
     * active and 40 has an active-fail status, 20 is reported and removed, 40 is skipped because
     * it is not pending, and [10, 30] is written back.
     */
    public final void checkActiveAdvertisers(Context context, List<MetaAdvertiser> advertiserList) {
        CacheManager cacheManager = CacheManager.INSTANCE;
        List<Long> advIdList = cacheManager.getCheckActiveAdvIdList(context);
        LogUtil.d("MetaOfferWallManagerImpl", "checkActiveAdvertiser, advIdList: " + advIdList);

        List<Long> removeAdvIdList = new ArrayList<>();
        for (MetaAdvertiser metaAdvertiser : advertiserList) {
            LogUtil.d("MetaOfferWallManagerImpl", "checkActiveAdvertiser, advId: " + metaAdvertiser.getId());
            // An advertiser is reported only once it has a definite outcome, active or
            // active-fail; pending ids with neither outcome stay for a later list.
            if (metaAdvertiser.hasActive() || metaAdvertiser.isActiveFailStatus()) {
                if (advIdList.contains(metaAdvertiser.getId())) {
                    removeAdvIdList.add(metaAdvertiser.getId());
                    // The flag passed to the listener is hasActive(), so it is true for an active
                    // advertiser and false for an active-fail one.
                    MetaLogger.getInstance().getListener().onAdvertiserActiveResult(context, metaAdvertiser, metaAdvertiser.hasActive());
                }
            }
        }
        if (!removeAdvIdList.isEmpty()) {
            advIdList.removeAll(removeAdvIdList);
            cacheManager.setCheckActiveAdvIdList(context, advIdList);
        }
    }

    /**
     * Single-advertiser counterpart of checkActiveAdvertisers, used by the advertiser detail
     * reply. The id list is changed only when the advertiser has a definite outcome and its id is
     * pending.
     */
    public final void removeActiveAdvertiser(Context context, MetaAdvertiser advertiser) {
        if (advertiser.hasActive() || advertiser.isActiveFailStatus()) {
            CacheManager cacheManager = CacheManager.INSTANCE;
            List<Long> advIdList = cacheManager.getCheckActiveAdvIdList(context);
            LogUtil.d("MetaOfferWallManagerImpl", "checkActiveAdvertiser, advId: " + advertiser.getId());
            LogUtil.d("MetaOfferWallManagerImpl", "checkActiveAdvertiser, advIdList: " + advIdList);
            if (advIdList.contains(advertiser.getId())) {
                // Long.valueOf passes the id as an object, so remove(Object) deletes it by value.
                advIdList.remove(Long.valueOf(advertiser.getId()));
                cacheManager.setCheckActiveAdvIdList(context, advIdList);
                MetaLogger.getInstance().getListener().onAdvertiserActiveResult(context, advertiser, advertiser.hasActive());
            }
        }
    }

    /**
     * Builds the offer wall request body and picks the endpoint. If an exception is thrown while
     * filling the JSON, it is printed, the body keeps only the keys put before it, and the request
     * is still created.
     */
    public final Call<OfferWallResponse> createRequestOfferWallTask(Context context, boolean keepPlaying, MetaOfferWallManager.RequestOfferWallParam param) {
        LogUtil.d("MetaOfferWallManagerImpl", "createRequestOfferWallTask, isKeepPlaying: " + keepPlaying + ", param: " + param);

        JSONObject requestBodyJson = new JSONObject();
        try {
            MetaSDK.InitConfig initConfig = MetaSDK.getInstance().getInitConfig();
            String offerWallId = param.getOfferWallId();
            // An empty or null offer wall id in the parameters falls back to the one in the SDK
            // init config.
            requestBodyJson.put("offerwall_id", TextUtils.isEmpty(offerWallId) ? initConfig.getOfferWallId() : offerWallId);
            // org.json's put removes the key when the value is null, so a null status, tag, genre,
            // search key or tracking id is left out of the body.
            requestBodyJson.put("status", param.getStatus());
            requestBodyJson.put("offset", param.getOffset());
            // count is sent only when it is positive; a count of 0 or below omits the key.
            if (param.getCount() > 0) {
                requestBodyJson.put("count", param.getCount());
            }
            requestBodyJson.put("tag", param.getTag());
            requestBodyJson.put("genre", param.getGenre());
            requestBodyJson.put("search_string", param.getSearchKey());
            requestBodyJson.put("rt_id", param.getRequestTrackingId());
            // The ast key is added only when the init config reports offline APK support.
            if (initConfig.isSupportOfflineApk()) {
                requestBodyJson.put("ast", "1,2,3");
            }
            requestBodyJson.put("time_offer_ver", 2);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "createRequestOfferWallTask: " + requestBodyJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestBodyJson.toString());

        OfferwallApi service = MetaServiceManager.getInstance().getOfferWallService();
        if (service != null) {
            // Keep-playing takes priority over search, and search is chosen only for a non-empty
            // search key; e.g. keepPlaying true with search key abc still calls
            // getKeepPlayingOfferWall.
            if (keepPlaying) {
                return service.getKeepPlayingOfferWall(requestBody);
            }
            if (!TextUtils.isEmpty(param.getSearchKey())) {
                return service.searchOfferWall(requestBody);
            }
            return service.getOfferWall(requestBody);
        }
        // A null return tells requestOfferWall that the service is unavailable.
        return null;
    }

    /**
     * 获取游戏详细信息
     *
     * @param context
     * @param offerId
     * @param listener
     */
    public void requestOfferExtInfo(Context context, long offerId, ExtInfoCallback listener) {
        // Serves the result from the cache when a fresh entry exists. A hit calls the listener
        // right away on the calling thread with code 0 and makes no request.
        LogUtil.d("MetaOfferWallManagerImpl", "requestOfferExtInfo");

        MetaOffer.ExtInfo cache = getCachedExtInfo(offerId);
        if (cache != null) {
            LogUtil.d("MetaOfferWallManagerImpl", "requestOfferExtInfo, find in cache");
            if (listener != null) {
                ExtInfoResponse extInfoResponse = ExtInfoResponse.createEmpty();
                extInfoResponse.setData(cache).setCode(0);
                listener.onFinish(extInfoResponse);
            }
            return;
        }

        // On a cache miss, the body uses the offer wall id from the init config, not one supplied
        // by the caller.
        JSONObject requestBodyJson = new JSONObject();
        try {
            MetaSDK.InitConfig initConfig = MetaSDK.getInstance().getInitConfig();
            requestBodyJson.put("offerwall_id", initConfig.getOfferWallId());
            requestBodyJson.put("offer_id", offerId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "requestOfferExtInfo: " + requestBodyJson);

        MetaServiceManager serviceManager = MetaServiceManager.getInstance();
        OfferwallApi service = serviceManager.getOfferWallService();
        if (service == null) {
            if (listener != null) {
                ExtInfoResponse extInfoResponse = ExtInfoResponse.createEmpty();
                extInfoResponse.setMessage("OfferWallService is null");
                listener.onFinish(extInfoResponse);
            }
            return;
        }
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestBodyJson.toString());
        Call<ExtInfoResponse> task = service.getOfferExtInfo(requestBody);
        task.enqueue(new Callback<ExtInfoResponse>() {
            @Override
            public void onResponse(Call<ExtInfoResponse> call, Response<ExtInfoResponse> response) {
                ExtInfoResponse extInfoResponse = response.body();
                LogUtil.d("MetaOfferWallManagerImpl", "requestOfferExtInfo: onResponse: " + extInfoResponse);
                if (listener != null) {
                    // A reply without data is treated like a missing body, e.g. a 200 reply with
                    // null data reaches the listener as an empty response with code 200. Only a
                    // reply with data is cached, and only when a listener is present, since the
                    // cache write sits inside the listener check.
                    if (extInfoResponse != null && extInfoResponse.getData() != null) {
                        CacheEntry<MetaOffer.ExtInfo> cacheEntry = new CacheEntry<>();
                        cacheEntry.setValue(extInfoResponse.getData());
                        extInfoCache.put(offerId, cacheEntry);
                        listener.onFinish(extInfoResponse);
                    } else {
                        LogUtil.e("MetaOfferWallManagerImpl", "requestOfferExtInfo: onResponse: extInfoResponse is null");
                        ExtInfoResponse extInfoResponseResponse = ExtInfoResponse.createEmpty();
                        extInfoResponseResponse
                                .setCode(response.code())
                                .setMessage(response.message())
                                .setSubMessage("OfferExtInfoResponse is null");
                        listener.onFinish(extInfoResponseResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<ExtInfoResponse> call, Throwable t) {
                LogUtil.e("MetaOfferWallManagerImpl", "requestOfferExtInfo: onFailure");
                t.printStackTrace();

                // The failure response names the simple exception class and carries its message.
                ExtInfoResponse extInfoResponse = ExtInfoResponse.createEmpty();
                extInfoResponse
                        .setMessage(t.getClass().getSimpleName())
                        .setSubMessage(t.getMessage());
                if (listener != null) {
                    listener.onFinish(extInfoResponse);
                }
            }
        });
    }

    /**
     * 获取游戏进度
     *
     * @param context
     * @param offerWallId
     * @param offerId
     * @param listener
     */
    public void requestOfferProgress(Context context, String offerWallId, long offerId, ProgressCallback listener) {
        // Fetches progress using the offer wall id passed by the caller. Results are not cached,
        // so each call with an available service sends a request.
        LogUtil.d("MetaOfferWallManagerImpl", "requestOfferProgress");

        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("offerwall_id", offerWallId);
            requestBodyJson.put("offer_id", offerId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "requestOfferProgress: " + requestBodyJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestBodyJson.toString());

        MetaServiceManager serviceManager = MetaServiceManager.getInstance();
        OfferwallApi service = serviceManager.getOfferWallService();
        if (service == null) {
            if (listener != null) {
                ProgressResponse progressResponse = ProgressResponse.createEmpty();
                progressResponse.setMessage("OfferWallService is null");
                listener.onFinish(progressResponse);
            }
            return;
        }

        Call<ProgressResponse> task = service.getOfferProgress(requestBody);
        task.enqueue(new Callback<ProgressResponse>() {
            @Override
            public void onResponse(Call<ProgressResponse> call, Response<ProgressResponse> response) {
                ProgressResponse progressResponse = response.body();
                LogUtil.d("MetaOfferWallManagerImpl", "requestOfferProgress: onResponse: " + progressResponse);
                if (listener != null) {
                    // A non-null body is passed through unchanged, whatever its success flag or
                    // data.
                    if (progressResponse != null) {
                        listener.onFinish(progressResponse);
                    } else {
                        LogUtil.e("MetaOfferWallManagerImpl", "requestOfferProgress: onResponse: progressResponse is null");
                        ProgressResponse progressResponseResponse = ProgressResponse.createEmpty();
                        progressResponseResponse
                                .setCode(response.code())
                                .setMessage(response.message())
                                .setSubMessage("MetaOfferProgressResponse is null");
                        listener.onFinish(progressResponseResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProgressResponse> call, Throwable t) {
                LogUtil.e("MetaOfferWallManagerImpl", "requestOfferProgress: onFailure");
                t.printStackTrace();

                ProgressResponse progressResponse = ProgressResponse.createEmpty();
                progressResponse
                        .setMessage(t.getClass().getSimpleName())
                        .setSubMessage(t.getMessage());
                if (listener != null) {
                    listener.onFinish(progressResponse);
                }
            }
        });
    }

    /**
     * 广告上报事件
     *
     * @param context           context
     * @param name              事件名称
     * @param offerWallId       offerWallId
     * @param advertiserId      广告商ID
     * @param offerId           广告ID
     * @param requestTrackingId 请求跟踪ID
     */
    public void reportEvent(Context context, String name, String offerWallId, long advertiserId, long offerId, String requestTrackingId) {
        // Queues the event on the event reporter; delivery is handled by DataFlyerClient.
        DataFlyerClient eventReporter = getEventReporter(context);
        JSONObject msgDataJson = new JSONObject();
        try {
            msgDataJson.put("event_name", name);
            msgDataJson.put("offerwall_id", offerWallId);
            msgDataJson.put("advertiser_id", advertiserId);
            // offer_id is left out for ids of 0 or below, so an event with offerId 0 carries only
            // advertiser_id.
            if (offerId > 0) {
                msgDataJson.put("offer_id", offerId);
            }
            msgDataJson.put("rt_id", requestTrackingId);
            // event_time uses the device clock, not getServerTime.
            msgDataJson.put("event_time", System.currentTimeMillis());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "reportEvent: " + msgDataJson);
        eventReporter.reportEventJson(msgDataJson);
    }

    /**
     * 领取奖励
     *
     * @param context
     * @param offerWallId
     * @param offerId
     * @param listener
     */
    public void receiveOfferReward(Context context, String offerWallId, long offerId, OfferRewardCallback listener) {
        // Claims the reward for one offer; the reply goes to the listener, and no field of this
        // class changes.
        LogUtil.d("MetaOfferWallManagerImpl", "receiveOfferReward");

        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("offerwall_id", offerWallId);
            requestBodyJson.put("offer_id", offerId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "receiveOfferReward: " + requestBodyJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestBodyJson.toString());

        OfferwallApi service = MetaServiceManager.getInstance().getOfferWallService();
        if (service == null) {
            if (listener != null) {
                NoDataResponse noDataResponse = NoDataResponse.NULL();
                noDataResponse.setMessage("OfferWallService is null");
                listener.onFinish(noDataResponse);
            }
            return;
        }

        Call<NoDataResponse> task = service.claimReward(requestBody);
        task.enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> response) {
                NoDataResponse noDataResponse = response.body();
                LogUtil.d("MetaOfferWallManagerImpl", "receiveOfferReward: onResponse: " + noDataResponse);
                if (listener != null) {
                    if (noDataResponse != null) {
                        listener.onFinish(noDataResponse);
                    } else {
                        LogUtil.e("MetaOfferWallManagerImpl", "receiveOfferReward: onResponse: noDataResponse is null");
                        NoDataResponse noDataResponseResponse = NoDataResponse.NULL();
                        // A missing body yields the HTTP code and the status text with a note
                        // appended; e.g. a 404 gives code 404 and the message Not Found,
                        // NoDataResponse is null.
                        noDataResponseResponse
                                .setCode(response.code())
                                .setMessage(response.message() + ", NoDataResponse is null");
                        listener.onFinish(noDataResponseResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.e("MetaOfferWallManagerImpl", "requestOfferRecord: onFailure");
                t.printStackTrace();

                // The failure response carries only the exception text as its message.
                NoDataResponse noDataResponse = NoDataResponse.NULL();
                noDataResponse.setMessage(t.getMessage());
                if (listener != null) {
                    listener.onFinish(noDataResponse);
                }
            }
        });
    }

    /**
     * 获取历史记录
     *
     * @param context
     * @param param
     * @param listener
     */
    public void requestOfferRecord(Context context, MetaOfferWallManager.RequestOfferRecordParam param, OfferRecordCallback listener) {
        // Shares body building and reply handling with requestOfferRecordSync, so both produce the
        // same response for the same reply; only the way it is delivered differs.
        Call<OfferRecordResponse> task = createRequestOfferRecordTask(context, param);
        if (task == null) {
            if (listener != null) {
                OfferRecordResponse recordResponse = OfferRecordResponse.NULL();
                recordResponse.setMessage("OfferWallService is null");
                listener.onFinish(recordResponse);
            }
            return;
        }

        task.enqueue(new Callback<OfferRecordResponse>() {
            @Override
            public void onFailure(Call<OfferRecordResponse> call, Throwable t) {
                LogUtil.e("MetaOfferWallManagerImpl", "requestOfferRecord: onFailure");
                t.printStackTrace();
                // Failure responses come from createRecordFailureResponse, the same as for a sync
                // IOException.
                OfferRecordResponse recordResponse = createRecordFailureResponse(t);
                if (listener != null) {
                    listener.onFinish(recordResponse);
                }
            }

            @Override
            public void onResponse(Call<OfferRecordResponse> call, Response<OfferRecordResponse> response) {
                OfferRecordResponse recordResponse = handleRecordResponse(response);
                if (listener != null) {
                    listener.onFinish(recordResponse);
                }
            }
        });

    }

    /**
     * Blocking variant that runs the call on the calling thread and returns the response instead
     * of calling a listener, so it needs a thread that may wait on the network.
     */
    public OfferRecordResponse requestOfferRecordSync(Context context, MetaOfferWallManager.RequestOfferRecordParam param) {
        Call<OfferRecordResponse> task = createRequestOfferRecordTask(context, param);
        if (task == null) {
            OfferRecordResponse recordResponse = OfferRecordResponse.NULL();
            recordResponse.setMessage("OfferWallService is null");
            return recordResponse;
        }
        try {
            return handleRecordResponse(task.execute());
        } catch (IOException e) {
            e.printStackTrace();
            return createRecordFailureResponse(e);
        }
    }

    /**
     * Unlike the offer wall body, count is always sent, advertiser_id is sent only when nonzero,
     * and the offer wall id comes from the parameters with no fallback to the config.
     */
    public Call<OfferRecordResponse> createRequestOfferRecordTask(Context context, MetaOfferWallManager.RequestOfferRecordParam param) {
        LogUtil.d("MetaOfferWallManagerImpl", "createRequestOfferRecordTask");

        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("offerwall_id", param.getOfferWallId());

            if (param.getAdvertiserId() != 0) {
                requestBodyJson.put("advertiser_id", param.getAdvertiserId());
            }

            requestBodyJson.put("category", param.getCategory());
            requestBodyJson.put("offset", param.getOffset());
            requestBodyJson.put("count", param.getCount());
            requestBodyJson.put("time_offer_ver", 2);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "createRequestOfferRecordTask: " + requestBodyJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestBodyJson.toString());

        MetaServiceManager serviceManager = MetaServiceManager.getInstance();
        OfferwallApi service = serviceManager.getOfferWallService();
        if (service == null) {
            // A null return tells both record callers that the service is unavailable.
            return null;
        }

        return service.getFinishedRecord(requestBody);
    }

    /**
     * Normalizes a record reply. When data is present, the response's timestamp is copied onto it;
     * when data is missing, the response becomes a failure and a note is appended to its message.
     */
    public final OfferRecordResponse handleRecordResponse(Response<OfferRecordResponse> response) {
        OfferRecordResponse recordResponse = response.body();
        LogUtil.d("MetaOfferWallManagerImpl", "requestOfferRecord: onResponse: " + recordResponse);
        if (recordResponse != null) {
            MetaOfferRecord data = recordResponse.getData();
            if (data == null) {
                recordResponse.setFail();
                recordResponse.appendMessage("OfferRecord is fail");
            } else {
                // Gives the record data the same timestamp as the reply that carried it.
                data.setTimeStamp(recordResponse.getTimeStamp());
            }
            return recordResponse;

        } else {
            LogUtil.e("MetaOfferWallManagerImpl", "requestOfferRecord: onResponse: recordResponse is null");
            // A null body, as for a non-2xx reply, becomes a response with the HTTP code and the
            // status text with a note appended.
            OfferRecordResponse recordResponseResponse = OfferRecordResponse.NULL();
            recordResponseResponse
                    .setCode(response.code())
                    .setMessage(response.message() + ", OfferRecordResponse is null");
            return recordResponseResponse;
        }
    }

    /**
     * Builds the failure record response from the simple exception class name and the exception
     * text.
     */
    public final OfferRecordResponse createRecordFailureResponse(Throwable t) {
        OfferRecordResponse recordResponse = OfferRecordResponse.NULL();
        recordResponse
                .setMessage(t.getClass().getSimpleName())
                .setSubMessage(t.getMessage());
        return recordResponse;
    }

    /**
     * 从服务器获取广告商详情
     *
     * @param context           上下文
     * @param offerWallId       offerWallId
     * @param advertiserId      广告商ID
     * @param requestTrackingId 请求跟踪ID
     * @param listener          监听者
     */
    public void requestAdvertiserDetail(Context context, String offerWallId, long advertiserId, String requestTrackingId, AdvertiserCallback listener) {
        // Requests one advertiser's detail. The reply is handled off the callback thread by
        // AdvertiserDetailCallback, which receives advertiserId so a reply with id 0 can still be
        // matched to this request.
        LogUtil.d("MetaOfferWallManagerImpl", "requestAdvertiserDetail");

        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("offerwall_id", offerWallId);
            // rt_id is sent only when a tracking id is given.
            if (requestTrackingId != null) {
                requestBodyJson.put("rt_id", requestTrackingId);
            }
            requestBodyJson.put("advertiser_id", advertiserId);
            requestBodyJson.put("time_offer_ver", 2);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "requestAdvertiserDetail: " + requestBodyJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestBodyJson.toString());

        MetaServiceManager serviceManager = MetaServiceManager.getInstance();
        OfferwallApi service = serviceManager.getOfferWallService();
        if (service == null) {
            if (listener != null) {
                AdvertiserResponse advertiserResponse = AdvertiserResponse.createEmpty();
                advertiserResponse.setMessage("OfferWallService is null");
                listener.onFinish(advertiserResponse);
            }
            return;
        }
        // The advertiser detail comes from the getOfferList endpoint of OfferwallApi.
        Call<AdvertiserResponse> task = service.getOfferList(requestBody);
        task.enqueue(new AdvertiserDetailCallback(this, listener, advertiserId, context));
    }

    /**
     * 从服务器获取Offerwall运行状态
     *
     * @param context
     * @param listener
     */
    public void requestOfferWallStatus(Context context, OfferWallStatusCallback listener) {
        // Fetches the running status of the offer wall whose id comes from the init config.
        LogUtil.d("MetaOfferWallManagerImpl", "requestOfferWallStatus");

        JSONObject requestBodyJson = new JSONObject();
        try {
            MetaSDK.InitConfig initConfig = MetaSDK.getInstance().getInitConfig();
            requestBodyJson.put("offerwall_id", initConfig.getOfferWallId());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "requestOfferWallStatus: " + requestBodyJson);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestBodyJson.toString());

        MetaServiceManager serviceManager = MetaServiceManager.getInstance();
        OfferwallApi service = serviceManager.getOfferWallService();
        if (service == null) {
            if (listener != null) {
                OfferWallStatusResponse response = OfferWallStatusResponse.createEmpty();
                response.setMessage("OfferWallService is null");
                listener.onFinish(response);
            }
            return;
        }

        Call<OfferWallStatusResponse> task = service.getOfferwallStatus(requestBody);
        task.enqueue(new Callback<OfferWallStatusResponse>() {
            @Override
            public void onResponse(Call<OfferWallStatusResponse> call, Response<OfferWallStatusResponse> response) {
                OfferWallStatusResponse offerWallStatusResponse = response.body();
                LogUtil.d("MetaOfferWallManagerImpl", "requestOfferWallStatus: onResponse: " + offerWallStatusResponse);
                if (listener != null) {
                    if (offerWallStatusResponse != null) {
                        // When status data is missing, a success becomes a failure and an already
                        // failed response keeps its state; in both cases a note is appended to the
                        // message.
                        if (offerWallStatusResponse.getData() == null) {
                            if (offerWallStatusResponse.isSuccess()) {
                                offerWallStatusResponse.setFail();
                            }
                            offerWallStatusResponse.appendMessage("OfferWall.Status is null");
                        }
                        listener.onFinish(offerWallStatusResponse);
                    } else {

                        // A null body becomes a response with the HTTP code and the status text
                        // with a note appended.
                        OfferWallStatusResponse statusResponse = OfferWallStatusResponse.createEmpty();
                        statusResponse
                                .setCode(response.code())
                                .setMessage(response.message() + ", OfferWallStatusResponse is null");
                        listener.onFinish(statusResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<OfferWallStatusResponse> call, Throwable t) {
                LogUtil.e("MetaOfferWallManagerImpl", "requestOfferWallStatus, onFailure: " + t.getMessage());
                t.printStackTrace();
                if (listener != null) {
                    OfferWallStatusResponse offerWallStatusResponse = OfferWallStatusResponse.createEmpty();
                    // The failure response carries only the exception text.
                    offerWallStatusResponse.setMessage(t.getMessage());
                    listener.onFinish(offerWallStatusResponse);
                }
            }
        });
    }

    /**
     * 上报URL
     *
     * @param context
     * @param url
     */
    public void trackUrl(Context context, String url) {
        // Queues the URL on the track reporter, and DataFlyerClient delivers it.
        LogUtil.d("MetaOfferWallManagerImpl", "trackUrl: " + url);
        DataFlyerClient trackReporter = getTrackReporter(context);
        trackReporter.reportEvent(url);
    }

    /**
     * 立即上报URL
     *
     * @param context
     * @param url
     */
    public void trackUrlImmediately(Context context, String url) {
        // Sends the URL at once through the track reporter's TrackUrlReporter instead of queueing
        // it; the result is only logged.
        LogUtil.d("MetaOfferWallManagerImpl", "trackUrlImmediately: " + url);
        DataFlyerClient trackReporter = getTrackReporter(context);
        ((TrackUrlReporter) trackReporter.getEventReport()).trackUrl(url, new FinishCallback() {
            @Override
            public void onFinish(boolean success) {
                LogUtil.d("MetaOfferWallManagerImpl", "trackUrlImmediately success: " + success);
            }
        });
    }

    /**
     * 按list的顺序依次上报URL
     *
     * @param context
     * @param urls
     */
    public void trackUrls(Context context, List<String> urls) {
        // A null or empty list does nothing; otherwise the URLs are queued in list order, one
        // trackUrl call each.
        if (urls != null && !urls.isEmpty()) {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                trackUrl(context, url);
            }
        }
    }

    /**
     * 按list的顺序依次立即上报URL
     *
     * @param context
     * @param urls
     */
    public void trackUrlsImmediately(Context context, List<String> urls) {
        // A null or empty list does nothing; otherwise each URL goes through trackUrlImmediately
        // in list order.
        if (urls != null && !urls.isEmpty()) {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                trackUrlImmediately(context, url);
            }
        }
    }

    /**
     * 上报广告完成结果
     *
     * @param context
     * @param offerWallId
     * @param advertiserId
     * @param offerId
     */
    public void reportOfferFinish(Context context, String offerWallId, long advertiserId, long offerId, String offerCategory, String requestTrackingId) {
        // A finish report needs an offer wall id and a nonzero offer id; otherwise the call only
        // logs and returns, before the reporter is created.
        if (TextUtils.isEmpty(offerWallId) || offerId == 0) {
            LogUtil.e("MetaOfferWallManagerImpl", "reportOfferFinish fail, offerWallId is empty or offerId is 0!");
            return;
        }

        // Unlike reportEvent, finish reports add no event time.
        DataFlyerClient finishReporter = getFinishReporter(context);
        JSONObject msgDataJson = new JSONObject();
        try {
            msgDataJson.put("offerwall_id", offerWallId);
            msgDataJson.put("advertiser_id", advertiserId);
            msgDataJson.put("offer_id", offerId);
            msgDataJson.put("category", offerCategory);
            msgDataJson.put("rt_id", requestTrackingId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "reportOfferFinish: " + msgDataJson);
        finishReporter.reportEventJson(msgDataJson);
    }

    /**
     * 上报广告时间
     *
     * @param context
     * @param offerWallId
     * @param advertiserId
     * @param offerId
     * @param offerCategory
     * @param stage
     * @param reportDuration
     */
    public void reportOfferTime(Context context, String offerWallId, long advertiserId, long offerId, String offerCategory, int stage, long reportDuration) {
        // Same guard as reportOfferFinish: an empty offer wall id or an offer id of 0 skips the
        // report.
        if (TextUtils.isEmpty(offerWallId) || offerId == 0) {
            LogUtil.e("MetaOfferWallManagerImpl", "reportOfferTime fail, offerWallId is empty or offerId is 0!");
            return;
        }

        DataFlyerClient timeReporter = getTimeReporter(context);
        JSONObject msgDataJson = new JSONObject();
        try {
            msgDataJson.put("offerwall_id", offerWallId);
            msgDataJson.put("advertiser_id", advertiserId);
            msgDataJson.put("offer_id", offerId);
            msgDataJson.put("category", offerCategory);
            // stage and report_duration are passed through as given, with no range check here.
            msgDataJson.put("stage", stage);
            msgDataJson.put("report_duration", reportDuration);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MetaOfferWallManagerImpl", "reportOfferTime: " + msgDataJson);
        timeReporter.reportEventJson(msgDataJson);
    }

    /**
     * 设置服务器时间
     *
     * @param serverTime
     */
    public void setServerTime(long serverTime) {
        // Values of 0 or below are ignored, which keeps 0 as the marker for having no server time;
        // once a positive time is stored, this method cannot set it back to 0.
        if (serverTime > 0) {
            LogUtil.d("MetaOfferWallManagerImpl", "setServerTime: " + serverTime);
            this.serverTime = serverTime;
        }
    }

    /**
     * 获取当前最新服务器时间，如果无法接收到服务器时间，则使用本地时间
     */
    public long getServerTime() {
        // Returns the stored value as it is, without adding the time elapsed since it was set;
        // e.g. after setServerTime(5000), each call returns 5000 until a newer positive value is
        // set.
        return serverTime == 0 ? System.currentTimeMillis() : serverTime;
    }
}
