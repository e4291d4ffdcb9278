/*
 * Sends one cached event per round to the offer-wall API's reportOfferTime call, using its own
 * nested callback type. The upload result is forwarded to MetaOfferFinish. Unparseable events are
 * removed without being sent. Any response with a body counts as success whatever its code, which
 * removes the event; transport failures and empty bodies leave it cached for retry. Every path
 * ends with scheduleNext.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.imp;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.core.meta.event.MetaOfferFinish;
import com.app.meta.sdk.core.meta.offerwall.OfferwallApi;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferWallSingleReporter extends BaseReporter {

    /**
     * Only the first loaded item is used, so one event is handled per round.
     */
    public int batchSize = 1;

    public OfferWallSingleReporter(DataFlyerClient dataFlyerClient, EventCache cache, Product product) {
        super(dataFlyerClient, cache, product);
    }

    @Override
    public void sendReports(final Context context) {
        int size = this.cache.getCount();
        // There is no lastReportTime check. An empty cache waits one reportIntervalMillis before
        // the next check.
        if (size < 1) {
            scheduleNext();
            return;
        }

        List<EventCache.CacheItem> events = this.cache.loadEvents(this.batchSize);
        if (events.isEmpty()) {
            scheduleNext();
            return;
        }
        final EventCache.CacheItem item = events.get(0);

        // Guards against a null entry in the loaded list.
        if (null == item) {
            scheduleNext();
            return;
        }

        JSONObject eventJson = null;
        try {
            eventJson = new JSONObject(item.event);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Unparsable or empty JSON is removed from the cache and not sent.
        if (null == eventJson || eventJson.length() == 0) {
            cache.removeEvent(item);
            scheduleNext();
            return;
        }
        logMessage("Need Report, data: " + item.event);
        // Final copy so the anonymous callback can pass the parsed event on to MetaOfferFinish.
        final JSONObject event = eventJson;

        sendEvent(eventJson, new OfferWallResultCallback() {
            @Override
            public void onResult(boolean reportSuccess, int code, String message) {
                if (reportSuccess) {
                    logMessage("Send Cached Event Success, Remove From Cache");
                    cache.removeEvent(item);
                } else {
                    logMessage("Send Cached Event Fail");
                }
                // Called after both success and failure, so the listener sees every attempt on the
                // event.
                MetaOfferFinish.getInstance().callbackReportResult(event, reportSuccess, code, message);
                scheduleNext();
            }
        });
    }

    /**
     * If the offer-wall service is unavailable, the callback is called synchronously with code -1
     * and no request is made.
     */
    public final void sendEvent(JSONObject event, OfferWallResultCallback callback) {
        logMessage("doSendEvent: " + event.toString());
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, event.toString());
        OfferwallApi offerWallService = MetaServiceManager.getInstance().getOfferWallService();
        if (null == offerWallService) {
            callback.onResult(false, -1, "OfferWallService is null");
            return;
        }
        offerWallService.reportOfferTime(body).enqueue(new Callback<NoDataResponse>() {

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                logError("doSendEvent: onFailure");
                t.printStackTrace();
                if (callback != null) {
                    // Transport failures use code -1, with the exception's class name as the
                    // message.
                    callback.onResult(false, -1, t.getClass().getName());
                }
            }

            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> response) {
                NoDataResponse noDataResponse = response.body();
                logMessage("doSendEvent: onResponse: " + noDataResponse);
                if (noDataResponse != null) {
                    logMessage("doSendEvent: onResponse: noDataResponse isSuccess");
                    // Success is true for any non-null body. Example: a body code of 5000 still
                    // removes the event here, while OfferWallEventReporter would keep it.
                    callback.onResult(true, noDataResponse.getCode(), noDataResponse.getMessage());
                } else {
                    logError("doSendEvent: onResponse: noDataResponse is null or fail");
                    // With no body, as for a non-2xx response, the HTTP status code and reason
                    // phrase are passed on and the event stays cached.
                    callback.onResult(false, response.code(), response.message());
                }
            }


        });
    }


    /**
     * Same method shape as ReportResultCallback, nested here and used only by sendEvent.
     */
    public interface OfferWallResultCallback {

        void onResult(boolean reportSuccess, int code, String message);
    }
}
