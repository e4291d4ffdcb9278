/*
 * Wraps the badge web endpoints and a badge event reporter behind one shared instance. Each
 * request method builds a small JSON body, looks up the BadgeService from MetaServiceManager and
 * enqueues an asynchronous call. The callback then receives the server's body, or a locally
 * created response that carries either the HTTP code and reason or the failure text. Events go
 * through a lazily created DataFlyerClient for the Badge_Event product instead of the web service.
 * None of the calls retry, and each outcome ends in one callback invocation when a callback is
 * given.
 */
package com.app.meta.sdk.core.meta.badge;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Badge 接口管理
 * <p>
 * 注：带有 `Callback` 参数的 public 方法是失败不会重试的接口，接口调用失败将不会重试
 */
public class BadgeManager2 {

    private static final String TAG = "BadgeManagerImpl";

    /**
     * Created eagerly when the class loads, and getInstance only returns it.
     */
    public static final BadgeManager2 instance = new BadgeManager2();

    /**
     * Null until the first reportEvent or initApi call, after which getApi keeps returning this
     * same client.
     */
    public DataFlyerClient api;

    public static BadgeManager2 getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent callers cannot create two clients. The first call builds and
     * starts the client, and later calls return it without using their context.
     */
    public final synchronized DataFlyerClient getApi(Context context) {
        if (api == null) {
            api = new DataFlyerClient(Product.Badge_Event);
            api.start(context);
        }
        return api;
    }

    /**
     * 请求 徽章组 列表
     *
     * @param context 上下文
     */
    public void requestBadgeGroup(Context context, final int offset, final int count, final GroupCallback callback) {
        // offset and count are sent as given, with no range check, so offset 20 and count 10 give
        // a body holding exactly those two keys with those values.
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("offset", offset);
            requestData.put("count", count);
        } catch (Exception | Error ignore) {
            ignore.printStackTrace();
        }
        LogUtil.d(TAG, "requestBadgeGroup: request: " + requestData);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestData.toString());
        BadgeService badgeClientAPI = MetaServiceManager.getInstance().getBadgeService();
        // A missing service short-circuits: the callback gets a fresh response with an explanatory
        // message, synchronously on the caller's thread, and no request is made.
        if (badgeClientAPI == null) {
            if (callback != null) {
                BadgeGroupResponse response = BadgeGroupResponse.create();
                response.setMessage("BadgeService is null");
                callback.onFinish(response);
            }
            return;
        }
        // enqueue returns at once and the result reaches the callback later through Retrofit, so
        // this method never blocks on the network.
        badgeClientAPI.getBadgeList(requestBody).enqueue(new Callback<BadgeGroupResponse>() {
            @Override
            public void onResponse(Call<BadgeGroupResponse> call, Response<BadgeGroupResponse> response) {
                LogUtil.d(TAG, "requestBadgeGroupList onResponse: " + response.body());
                BadgeGroupResponse badgeGroupResponse = response.body();
                // Any non-null body is passed on as it is, even one that reports a server-side
                // error, so callers must check its status themselves.
                if (badgeGroupResponse != null) {
                    if (callback != null) {
                        callback.onFinish(badgeGroupResponse);
                    }
                } else if (callback != null) {
                    BadgeGroupResponse errorResponse = BadgeGroupResponse.create();
                    errorResponse.setCode(response.code());
                    errorResponse.setMessage(response.message() + ", badgeGroupResponse is null");
                    callback.onFinish(errorResponse);
                }
            }

            @Override
            public void onFailure(Call<BadgeGroupResponse> call, Throwable t) {
                LogUtil.e(TAG, "requestBadgeGroupList: onFailure");
                t.printStackTrace();
                if (callback != null) {
                    BadgeGroupResponse errorResponse = BadgeGroupResponse.create();
                    // Network failures keep only the throwable's message, and no code is set
                    // because no HTTP status was received.
                    errorResponse.setMessage(t.getMessage());
                    callback.onFinish(errorResponse);
                }
            }
        });
    }

    /**
     * 领取徽章奖励
     *
     * @param context 上下文
     */
    public void getBadgeReward(Context context, final int badgeId, final NoDataCallback callback) {
        // Follows the same flow as requestBadgeGroup, with the badge id as the only body field and
        // NoDataResponse.NULL() as the local fallback object.
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("badge_id", badgeId);
        } catch (Exception | Error ignore) {
            ignore.printStackTrace();
        }
        LogUtil.d(TAG, "getBadgeReward: request: " + requestData);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestData.toString());
        BadgeService badgeClientAPI = MetaServiceManager.getInstance().getBadgeService();
        if (badgeClientAPI == null) {
            if (callback != null) {
                NoDataResponse response = NoDataResponse.NULL();
                response.setMessage("BadgeService is null");
                callback.onFinish(response);
            }
            return;
        }
        badgeClientAPI.receiveReward(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> response) {
                LogUtil.d(TAG, "receiveBadgeReward onResponse: " + response.body());
                NoDataResponse badgeGroupResponse = response.body();
                if (badgeGroupResponse != null) {
                    if (callback != null) {
                        callback.onFinish(badgeGroupResponse);
                    }
                } else if (callback != null) {
                    // Same fallback as in requestBadgeGroup: the HTTP code and reason are copied
                    // into a new NoDataResponse so the caller can tell an empty body from a
                    // network failure.
                    NoDataResponse errorResponse = NoDataResponse.NULL();
                    errorResponse.setCode(response.code());
                    errorResponse.setMessage(response.message() + ", noDataResponse is null");
                    callback.onFinish(errorResponse);
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.e(TAG, "receiveBadgeReward: onFailure");
                t.printStackTrace();
                if (callback != null) {
                    NoDataResponse errorResponse = NoDataResponse.NULL();
                    errorResponse.setMessage(t.getMessage());
                    callback.onFinish(errorResponse);
                }
            }
        });
    }

    /**
     * 客户端上报领取勋章
     *
     * @param context 上下文
     */
    public void clientObtainBadge(Context context, final int badgeId, final ObtainCallback callback) {
        // Uses the same body shape as getBadgeReward but posts it to the client_grant endpoint and
        // expects a BadgeResponse in return.
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("badge_id", badgeId);
        } catch (Exception | Error ignore) {
            ignore.printStackTrace();
        }
        LogUtil.d(TAG, "clientObtainBadge: request: " + requestData);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestData.toString());
        BadgeService badgeClientAPI = MetaServiceManager.getInstance().getBadgeService();
        if (badgeClientAPI == null) {
            if (callback != null) {
                BadgeResponse response = BadgeResponse.create();
                response.setMessage("BadgeService is null");
                callback.onFinish(response);
            }
            return;
        }
        badgeClientAPI.clientGrant(requestBody).enqueue(new Callback<BadgeResponse>() {
            @Override
            public void onResponse(Call<BadgeResponse> call, Response<BadgeResponse> response) {
                LogUtil.d(TAG, "clientObtainBadge onResponse: " + response.body());
                BadgeResponse badgeGroupResponse = response.body();
                if (badgeGroupResponse != null) {
                    if (callback != null) {
                        callback.onFinish(badgeGroupResponse);
                    }
                } else if (callback != null) {
                    // A null body becomes a BadgeResponse carrying the HTTP code and the reason
                    // followed by ", badgeResponse is null".
                    BadgeResponse errorResponse = BadgeResponse.create();
                    errorResponse.setCode(response.code());
                    errorResponse.setMessage(response.message() + ", badgeResponse is null");
                    callback.onFinish(errorResponse);
                }
            }

            @Override
            public void onFailure(Call<BadgeResponse> call, Throwable t) {
                LogUtil.e(TAG, "clientObtainBadge: onFailure");
                t.printStackTrace();
                if (callback != null) {
                    BadgeResponse errorResponse = BadgeResponse.create();
                    errorResponse.setMessage(t.getMessage());
                    callback.onFinish(errorResponse);
                }
            }
        });
    }

    /**
     * 查询徽章进度
     *
     * @param context 上下文
     */
    public void requestCanShowBadge(Context context, final CanShowCallback callback) {
        // The body is an empty JSON object, so the server gets no parameters and answers from its
        // own state.
        JSONObject requestData = new JSONObject();
        LogUtil.d(TAG, "requestCanShowBadge");
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestData.toString());
        BadgeService badgeClientAPI = MetaServiceManager.getInstance().getBadgeService();
        if (badgeClientAPI == null) {
            if (callback != null) {
                BadgeResponse response = BadgeResponse.create();
                response.setMessage("BadgeService is null");
                callback.onFinish(response);
            }
            return;
        }
        badgeClientAPI.queryProgress(requestBody).enqueue(new Callback<BadgeResponse>() {
            @Override
            public void onResponse(Call<BadgeResponse> call, Response<BadgeResponse> response) {
                LogUtil.d(TAG, "requestCanShowBadge onResponse: " + response.body());
                BadgeResponse badgeGroupResponse = response.body();
                if (badgeGroupResponse != null) {
                    if (callback != null) {
                        callback.onFinish(badgeGroupResponse);
                    }
                } else if (callback != null) {
                    // Same null-body handling as clientObtainBadge, because both methods share the
                    // BadgeResponse type.
                    BadgeResponse errorResponse = BadgeResponse.create();
                    errorResponse.setCode(response.code());
                    errorResponse.setMessage(response.message() + ", badgeResponse is null");
                    callback.onFinish(errorResponse);
                }
            }

            @Override
            public void onFailure(Call<BadgeResponse> call, Throwable t) {
                LogUtil.e(TAG, "requestCanShowBadge: onFailure");
                t.printStackTrace();
                if (callback != null) {
                    BadgeResponse errorResponse = BadgeResponse.create();
                    errorResponse.setMessage(t.getMessage());
                    callback.onFinish(errorResponse);
                }
            }
        });
    }

    /**
     * 徽章SDK 上报事件
     */
    public void reportEvent(Context context, final String eventKey, final String eventValue) {
        // getApi creates and starts the client on first use, so an event can be reported without
        // calling initApi first.
        DataFlyerClient client = getApi(context);
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("event_name", eventKey);
            requestData.put("event_value", eventValue);
            // event_ts is the local wall-clock time, in epoch milliseconds, at the moment of this
            // call.
            requestData.put("event_ts", System.currentTimeMillis());
        } catch (Exception | Error ignore) {
            ignore.printStackTrace();
        }
        LogUtil.d(TAG, "reportEvent: " + requestData);
        // Delivery is left to DataFlyerClient. This method returns nothing and does not call the
        // reportEvent endpoint of BadgeService.
        client.reportEventJson(requestData);
    }

    public void initApi(Context context) {
        // Lets callers create the event client and call start on it with their context before the
        // first reportEvent.
        getApi(context).start(context);
    }

    /**
     * Each callback below is invoked once per request, either from the null-service path or from
     * Retrofit's response or failure handler.
     */
    public interface GroupCallback {
        void onFinish(BadgeGroupResponse response);
    }

    public interface NoDataCallback {
        void onFinish(NoDataResponse response);
    }

    public interface ObtainCallback {
        void onFinish(BadgeResponse response);
    }

    public interface CanShowCallback {
        void onFinish(BadgeResponse response);
    }

}
