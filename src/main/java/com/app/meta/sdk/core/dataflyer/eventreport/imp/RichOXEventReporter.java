/*
 * Sends up to batchSize cached events in one RichOXEvent report, with the parsed JSON objects
 * under the "events" key. When the report succeeds, the whole loaded batch is removed from the
 * cache. The throttle waits only when the cache is empty and the last send was under one second
 * ago. A pass that loads nothing also waits.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.imp;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.richox.event.RichOXEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichOXEventReporter extends BaseReporter {

    public int batchSize = 10;

    public RichOXEventReporter(DataFlyerClient client, EventCache cache, Product product) {
        super(client, cache, product);
    }

    @Override
    public void sendReports(final Context context) {
        final int cacheCount = cache.getCount();
        // cacheCount < 1 means the cache is empty, so any cached event goes ahead whatever the
        // time.
        if (System.currentTimeMillis() - lastReportTime < 1000
                && cacheCount < 1) {
            scheduleNext();
            return;
        }
        final List<EventCache.CacheItem> itemList = cache.loadEvents(batchSize);
        if (itemList.isEmpty()) {
            scheduleNext();
            return;
        }
        logMessage("Need Report, getCache Event Size: " + itemList.size());
        JSONObject report = new JSONObject();
        JSONArray events = new JSONArray();
        JSONObject jsonObject;
        // A parse failure skips that item; the other events are still sent.
        try {
            for (EventCache.CacheItem item : itemList) {
                try {
                    jsonObject = new JSONObject(item.event);
                    events.put(jsonObject);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
            report.put("events", events);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Every loaded item failed to parse, so the whole batch is dropped rather than kept for
        // another pass.
        if (events.length() == 0) {
            cache.removeEvents(itemList);
            scheduleNext();
            return;
        }
        logMessage("MultiReportEvent: " + report);
        RichOXEvent.getInstance().reportEventList(context, report, new RichOXEvent.ReportEventListener() {

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    logMessage("Send Cached Event Success, Remove From Cache");
                    // Removes all of itemList, not only the parsed items, so strings that failed
                    // to parse are removed as well.
                    cache.removeEvents(itemList);
                } else {
                    logMessage("Send Cached Event Fail");
                }
                // Set only here, after a report finishes, so the one-second check counts from the
                // last completed send.
                lastReportTime = System.currentTimeMillis();
                scheduleNext();
            }
        });
    }

}
