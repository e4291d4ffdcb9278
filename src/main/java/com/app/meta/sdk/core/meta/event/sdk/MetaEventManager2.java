/*
 * Sends SDK analytics events by two routes: single events go to a DataFlyerClient, and batches get
 * device details added and are posted to the trace endpoint through Retrofit. One shared instance
 * holds the client, which getDataFlyer creates and starts on first use. Both init and sendEvent
 * reach the client through that method. sendEvents reports its result later through
 * FinishCallback, and it also does so right away when no trace service exists.
 */
package com.app.meta.sdk.core.meta.event.sdk;

import android.content.Context;
import android.os.Build;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.TimeZone;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MetaEventManager2 {

    private static final String TAG = "MetaEventManagerImpl";

    public static final MetaEventManager2 INSTANCE = new MetaEventManager2();

    /**
     * Stays null until the first getDataFlyer call, which sets it under the instance lock.
     */
    public DataFlyerClient dataFlyer;

    public static MetaEventManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Goes through getDataFlyer, so on the first call the client is also created at this point.
     */
    public void init(final Context context) {
        LogUtil.d(TAG, "init");
        getDataFlyer(context).start(context);
    }

    /**
     * Writes the offer wall id, brand, model, OS release, API level, default time zone id and
     * current epoch millis into request in place. Any Exception or Error, for example from the
     * config lookup, is printed and the keys after it are skipped, so request can be left partly
     * filled.
     */
    public static void addDeviceInfo(Context context, JSONObject request) {
        try {
            request.put("offerwall_id", MetaSDK.getInstance().getInitConfig().getOfferWallId());
            request.put("make", Build.BRAND);
            request.put("model", Build.MODEL);
            request.put("os_ver", Build.VERSION.RELEASE);
            request.put("os_ver_level", Build.VERSION.SDK_INT);
            request.put("timezone", TimeZone.getDefault().getID());
            request.put("timestamp", System.currentTimeMillis());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that callers racing on first use all get the same client, created and
     * started once.
     */
    public final synchronized DataFlyerClient getDataFlyer(Context context) {
        if (dataFlyer == null) {
            dataFlyer = new DataFlyerClient(Product.Meta_Sdk_Event);
            dataFlyer.start(context);
        }
        return dataFlyer;
    }

    /**
     * Builds one event object and hands it to the DataFlyer client, not to the HTTP trace
     * endpoint; event_time is the moment of this call.
     */
    public void sendEvent(Context context,
            String eventName, String eventValue,
            JSONObject eventParameters, String rtId) {

        try {
            JSONObject request = new JSONObject();
            request.put("event_name", eventName);
            request.put("event_value", eventValue);
            // In org.json a null value removes the key, so a null eventParameters or rtId leaves
            // that field out.
            request.put("event_param", eventParameters);
            request.put("event_time", System.currentTimeMillis());
            request.put("rt_id", rtId);
            LogUtil.d(TAG, "sendEvent: " + request);
            getDataFlyer(context).reportEventJson(request);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * callback gets true only when a response body exists and reports success. It gets false when
     * the service is missing, when the network call fails or when the body is empty. callback may
     * be null.
     */
    public void sendEvents(Context context, JSONArray events, final FinishCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("events", events);
            // Device fields sit beside events at the top level, as in
            // {"events":[...],"make":...,"timestamp":...}.
            addDeviceInfo(context, request);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        LogUtil.d(TAG, "sendEventImpl: request: " + request.toString());
        RequestBody requestBody = RequestBody
                .create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        EventTraceApi eventTraceApi = MetaServiceManager
                .getInstance()
                .getEventService();
        // With no service nothing is sent, and the failure is reported before this method returns.
        if (eventTraceApi == null) {
            if (callback != null) {
                callback.onFinish(false);
            }
            return;
        }
        Call<NoDataResponse> postCall = eventTraceApi.postAppTrace(requestBody);
        postCall.enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> response) {
                if (callback != null) {
                    // Retrofit gives a null body for non-2xx responses, so those count as failure.
                    NoDataResponse body = response.body();
                    LogUtil.d(TAG, "sendEventImpl onResponse: " + body);
                    boolean success = (body != null && body.isSuccess());
                    callback.onFinish(success);
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable throwable) {
                if (callback != null) {
                    callback.onFinish(false);
                }
            }
        });
    }

    public interface FinishCallback {

        void onFinish(boolean success);
    }
}
