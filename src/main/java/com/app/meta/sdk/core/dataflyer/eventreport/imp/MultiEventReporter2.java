/*
 * Sends cached events through MetaEventManager2 in batches of up to batchSize, and waits while the
 * cache is small and the last send was recent. Each pass loads a batch and parses each cached
 * string to a JSON object in order. The parsed objects go out as one array, and the callback
 * removes them from the cache. lastReportTime feeds the throttle check and is set only in that
 * callback, so early returns leave it unchanged.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.imp;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.base.FinishCallback;
import com.app.meta.sdk.core.meta.event.sdk.MetaEventManager2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiEventReporter2 extends BaseReporter {

    public int batchSize = 10;

    public MultiEventReporter2(DataFlyerClient client, EventCache cache, Product product) {
        super(client, cache, product);
        // This runs after super, so it replaces any interval that BaseReporter's constructor set,
        // here with 10 seconds.
        reportIntervalMillis = 10 * 1000L;
    }

    @Override
    public void sendReports(final Context context) {
        final int cacheCount = cache.getCount();
        // The pass waits only when both conditions hold. For example, 4 events after 8 s waits,
        // while 12 events after 8 s, or 4 events after 25 s, go ahead.
        if (System.currentTimeMillis() - lastReportTime < 20 * 1000
                && cacheCount < 10) {
            scheduleNext();
            return;
        }
        final List<EventCache.CacheItem> itemList = cache.loadEvents(batchSize);
        if (itemList.isEmpty()) {
            scheduleNext();
            return;
        }
        logMessage("Need Report, getCache Event Size: " + itemList.size());
        JSONArray events = new JSONArray();
        final List<EventCache.CacheItem> sentList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            for (EventCache.CacheItem item : itemList) {
                jsonObject = new JSONObject(item.event);
                events.put(jsonObject);
                sentList.add(item);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            // Parsing stops at the first bad string. That item, at index sentList.size(), is
            // removed from the cache, and items after it stay cached. For example, a batch of 5
            // that fails at index 2 sends items 0 and 1 and removes item 2.
            if (sentList.size() < itemList.size()) {
                cache.removeEvents(itemList.subList(sentList.size(), sentList.size() + 1));
            }
        }
        // This is reached only when the first loaded item fails to parse, so nothing is sent.
        if (events.length() == 0) {
            scheduleNext();
            return;
        }
        logMessage("MultiReportEvent: " + events);
        sendEvents(events, new FinishCallback() {

            @Override
            public void onFinish(boolean success) {
                // Success removes every sent item in one call; failure keeps them all.
                if (success) {
                    logMessage("Send Cached Event Success, Remove From Cache");
                    cache.removeEvents(sentList);
                } else {
                    logMessage("Send Cached Event Fail");
                }
                lastReportTime = System.currentTimeMillis();
                scheduleNext();
            }
        });
    }

    /**
     * Uses the context field inherited from BaseReporter rather than a passed context, and relays
     * the result to listener only if it is non-null.
     */
    public final void sendEvents(JSONArray datas, final FinishCallback listener) {
        logMessage("doSendEvent: " + datas.toString());
        MetaEventManager2.getInstance().sendEvents(
                context, datas,
                new MetaEventManager2.FinishCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        logMessage("doSendEvent: onFinish, success: " + success);
                        if (listener != null) {
                            listener.onFinish(success);
                        }
                    }
                }
        );
    }

}
