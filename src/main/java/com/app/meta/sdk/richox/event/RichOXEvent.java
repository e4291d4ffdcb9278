package com.app.meta.sdk.richox.event;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.RichOXService;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * RichOX app events (a name and an integer value). Events without a listener are queued in the
 * RichOX_Event DataFlyer, whose RichOXEventReporter sends them in batches through reportEventList;
 * an event with a listener is sent at once as a batch of one.
 */
public class RichOXEvent {
    private static final String TAG = "RichOXEvent";

    public static final RichOXEvent INSTANCE = new RichOXEvent();

    public DataFlyerClient dataFlyer;

    public static RichOXEvent getInstance() {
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
            dataFlyer = new DataFlyerClient(Product.RichOX_Event);
            dataFlyer.start(context);
        }
        return dataFlyer;
    }

    /**
     * One event record; the time is the device time when the event was reported.
     */
    public final JSONObject buildEvent(String eventName, int value) {
        JSONObject event = new JSONObject();
        try {
            event.put("event_name", eventName);
            event.put("value", value);
            event.put("event_time", System.currentTimeMillis());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * Queued; the DataFlyer keeps it until the server has taken it.
     */
    public void reportEvent(Context context, String eventName, int value) {
        JSONObject event = buildEvent(eventName, value);
        LogUtil.d(TAG, "reportEvent: " + event);
        getDataFlyer(context).reportEventJson(event);
    }

    /**
     * Sent at once, not queued, so the listener learns whether the server took it.
     */
    public void reportEvent(Context context, String eventName, int value, ReportEventListener listener) {
        JSONObject report = new JSONObject();
        try {
            JSONArray events = new JSONArray();
            events.put(buildEvent(eventName, value));
            report.put("events", events);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        reportEventList(context, report, listener);
    }

    /**
     * Posts {"events": [...]}. The listener gets true only for a success code, false for a
     * missing body, a failure code, a transport failure or an SDK that has not been initialised.
     */
    public void reportEventList(Context context, JSONObject report, final ReportEventListener listener) {
        LogUtil.d(TAG, "reportEventList: request: " + report);
        AppEventService service = RichOXService.getInstance().getAppEventService();
        if (service == null) {
            LogUtil.e(TAG, "reportEventList: RichOXService not init");
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, report.toString());
        service.reportEvents(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> rsp) {
                NoDataResponse response = rsp.body();
                LogUtil.d(TAG, "reportEventList: onResponse: " + response);
                if (listener != null) {
                    listener.onFinish(response != null && response.isSuccess());
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.d(TAG, "reportEventList: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });
    }

    public interface ReportEventListener {
        void onFinish(boolean success);
    }
}
