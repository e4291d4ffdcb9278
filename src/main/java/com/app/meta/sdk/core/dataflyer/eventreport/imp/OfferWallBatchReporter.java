/*
 * Uploads up to ten cached events per round, as one JSON object with an "events" array, through
 * the offer-wall API's reportEvent call. Items that fail to parse are left out of the array but
 * stay in the loaded list. They are therefore removed together with the sent items after a
 * successful upload, or removed as a group when no item parses at all. After a failed upload the
 * whole batch stays cached. Every return path and the upload callback end with scheduleNext, which
 * keeps the base report loop going.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.imp;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.base.FinishCallback;
import com.app.meta.sdk.core.meta.offerwall.OfferwallApi;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferWallBatchReporter extends BaseReporter {

    /**
     * Maximum number of cached items loaded and sent in one round.
     */
    public int batchSize = 10;

    public OfferWallBatchReporter(DataFlyerClient dataFlyerClient, EventCache cache, Product product) {
        super(dataFlyerClient, cache, product);
    }

    @Override
    public void sendReports(final Context context) {
        int size = this.cache.getCount();
        long now = System.currentTimeMillis();
        // Skips the round only when the cache is empty and the last report was under 1000 ms ago.
        // A non-empty cache always proceeds.
        if (now - lastReportTime < 1000 && size < 1) {
            scheduleNext();
            return;
        }

        List<EventCache.CacheItem> events = this.cache.loadEvents(this.batchSize);
        if (events.isEmpty()) {
            scheduleNext();
            return;
        }

        logMessage("Need Report, getCache Event Size: " + events.size());
        final JSONObject multiEvents = new JSONObject();
        JSONArray eventArray = new JSONArray();
        try {
            for (EventCache.CacheItem item : events) {
                try {
                    eventArray.put(new JSONObject(item.event));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
            multiEvents.put("events", eventArray);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // None of the loaded items parsed. The whole batch is removed so the same items are not
        // loaded again, and nothing is sent.
        if (eventArray.length() == 0) {
            cache.removeEvents(events);
            scheduleNext();
            return;
        }

        logMessage("MultiReportEvent: " + multiEvents);

        sendEvents(multiEvents, new FinishCallback() {
            public void onFinish(boolean reportSuccess) {
                if (reportSuccess) {
                    logMessage("Send Cached Event Success, Remove From Cache");
                    // Removes every loaded item, including any that were skipped as unparseable.
                    // Example: 10 loaded and 8 sent means all 10 leave the cache.
                    cache.removeEvents(events);
                } else {
                    logMessage("Send Cached Event Fail");
                }
                // Set after both success and failure, so the throttle measures from the end of the
                // last upload.
                lastReportTime = System.currentTimeMillis();
                scheduleNext();
            }
        });
    }

    /**
     * Serializes the batch into a JSON request body. If the offer-wall service is unavailable, the
     * callback is called synchronously with false.
     */
    public final void sendEvents(JSONObject events, FinishCallback callback) {
        logMessage("doSendEvent: " + events.toString());
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, events.toString());
        OfferwallApi offerWallService = MetaServiceManager.getInstance().getOfferWallService();
        if (null == offerWallService) {
            callback.onFinish(false);
            return;
        }
        offerWallService.reportEvent(body).enqueue(new Callback<NoDataResponse>() {

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                logError("doSendEvent: onFailure");
                t.printStackTrace();
                if (callback != null) {
                    callback.onFinish(false);
                }
            }

            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> response) {
                NoDataResponse noDataResponse = response.body();
                logMessage("doSendEvent: onResponse: " + noDataResponse);
                // Success needs a non-null body whose isSuccess is true. A null body from a
                // non-2xx response counts as failure.
                if (noDataResponse != null && noDataResponse.isSuccess()) {
                    logMessage("doSendEvent: onResponse: noDataResponse isSuccess");
                    callback.onFinish(true);
                } else {
                    logError("doSendEvent: onResponse: noDataResponse is null or fail");
                    callback.onFinish(false);
                }
            }


        });
    }
}
