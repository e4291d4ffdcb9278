package com.app.meta.sdk.richox.toolkits;

import android.content.Context;

import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.toolkits.userdata.GetUserDataListener;
import com.app.meta.sdk.richox.toolkits.userdata.SaveUserDataListener;
import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.app.meta.sdk.richox.toolkits.userdata.UserDataResponse;

import java.util.Iterator;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's key/value store on the RichOX server. Every saved or fetched value is also kept in
 * the local cache, which getCachedUserData reads without a request. A save without a listener is
 * queued in the RichOX_Toolkits_UserData DataFlyer, whose UserDataReporter retries it until the
 * server accepts it.
 */
public class ToolKits {
    private static final String TAG = "ToolKits";

    public static final ToolKits INSTANCE = new ToolKits();

    public DataFlyerClient dataFlyer;

    public static ToolKits getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        LogUtil.d(TAG, "init");
        getDataFlyer(context);
    }

    /**
     * Synchronized so concurrent first callers create and start only one client.
     */
    public final synchronized DataFlyerClient getDataFlyer(Context context) {
        if (dataFlyer == null) {
            dataFlyer = new DataFlyerClient(Product.RichOX_Toolkits_UserData);
            dataFlyer.start(context);
        }
        return dataFlyer;
    }

    /**
     * The value last saved or fetched on this device for the key; "" when there is none.
     */
    public String getCachedUserData(Context context, String key) {
        return CacheManager.INSTANCE.getRichoxToolkit(context, key);
    }

    /**
     * The listener always gets a response: the server's, or UserDataResponse.NULL() with the
     * reason. A fetched value replaces the cached one.
     */
    public void getUserData(final Context context, final String key, final GetUserDataListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "getUserData: request: " + json);
        ToolKitsApi api = ToolKitsService.getInstance().getToolKitsApi();
        if (api == null) {
            LogUtil.e(TAG, "getUserData: ToolKitsService not init");
            if (listener != null) {
                listener.onFinish(UserDataResponse.NULL("ToolKitsService not init"));
            }
            return;
        }
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        api.getUserData(requestBody).enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> rsp) {
                UserDataResponse response = rsp.body();
                LogUtil.d(TAG, "getUserData: onResponse: " + response);
                if (response == null) {
                    response = UserDataResponse.NULL(rsp.code() + ", " + rsp.message() + ", response.body() is null");
                } else if (response.isSuccess()) {
                    UserData data = response.getData();
                    if (data != null && data.getValue() != null) {
                        CacheManager.INSTANCE.saveRichoxToolkit(context, key, data.getValue());
                    }
                }
                if (listener != null) {
                    listener.onFinish(response);
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                LogUtil.d(TAG, "getUserData: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(UserDataResponse.NULL(t.getMessage()));
                }
            }
        });
    }

    /**
     * Caches the value and queues it for the server. Delivery is retried by the DataFlyer, so
     * nothing is reported back.
     */
    public void saveUserData(Context context, String key, String value) {
        LogUtil.d(TAG, "saveUserData: key: " + key + ", value: " + value);
        CacheManager.INSTANCE.saveRichoxToolkit(context, key, value);
        JSONObject userData = new JSONObject();
        try {
            userData.put(key, value);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        getDataFlyer(context).reportEventJson(userData);
    }

    /**
     * Caches the value and sends it at once; the listener gets the outcome.
     */
    public void saveUserData(Context context, String key, String value, SaveUserDataListener listener) {
        LogUtil.d(TAG, "saveUserData: key: " + key + ", value: " + value);
        CacheManager.INSTANCE.saveRichoxToolkit(context, key, value);
        JSONObject userData = new JSONObject();
        try {
            userData.put(key, value);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        saveUserData(context, userData, listener);
    }

    /**
     * Sends every key/value pair of userData in one request. Values are sent as strings. The cache
     * is not touched here: the string overloads cached the values when they were saved, and a
     * queued older value must not overwrite a newer one.
     */
    public void saveUserData(Context context, JSONObject userData, final SaveUserDataListener listener) {
        JSONObject json = new JSONObject();
        try {
            JSONObject values = new JSONObject();
            for (Iterator<String> iter = userData.keys(); iter.hasNext(); ) {
                String key = iter.next();
                values.put(key, userData.optString(key));
            }
            json.put("user_data", values);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "saveUserData: request: " + json);
        ToolKitsApi api = ToolKitsService.getInstance().getToolKitsApi();
        if (api == null) {
            LogUtil.e(TAG, "saveUserData: ToolKitsService not init");
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        api.saveUserData(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> rsp) {
                NoDataResponse response = rsp.body();
                LogUtil.d(TAG, "saveUserData: onResponse: " + response);
                if (listener != null) {
                    listener.onFinish(response != null && response.isSuccess());
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.d(TAG, "saveUserData: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });
    }
}
