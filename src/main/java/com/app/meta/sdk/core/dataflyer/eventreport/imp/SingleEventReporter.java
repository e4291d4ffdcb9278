/*
 * Sends cached entries one at a time as user info through MetaUserRequests.setUserInfo, with the
 * interval set to 5 seconds in the constructor. Each pass takes the first loaded item and deletes
 * it if its string is empty. Otherwise the raw string is sent, and the item is removed only on a
 * successful response, so a failed item stays cached. No lastReportTime throttle is kept here.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.imp;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.core.meta.user.MetaUserRequests;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

import java.util.List;

public class SingleEventReporter extends BaseReporter {

    public int batchSize = 1;

    public SingleEventReporter(DataFlyerClient client, EventCache cache, Product product) {
        super(client, cache, product);
        reportIntervalMillis = 5 * 1000L;
    }

    @Override
    public void sendReports(final Context context) {
        if (cache.getCount() < 1) {
            scheduleNext();
            return;
        }
        final List<EventCache.CacheItem> itemList = cache.loadEvents(batchSize);
        if (itemList.isEmpty()) {
            scheduleNext();
            return;
        }
        final EventCache.CacheItem item = itemList.get(0);
        if (item == null) {
            scheduleNext();
            return;
        }
        final String data = item.event;
        // An empty or null entry has nothing to send, so it is deleted instead of being left
        // cached.
        if (TextUtils.isEmpty(data)) {
            cache.removeEvent(item);
            scheduleNext();
            return;
        }
        logMessage("Need Report, data: " + item.event);
        MetaUserRequests.setUserInfo(
                getContext(), data,
                new MetaUserRequests.UserInfoSetListener() {
                    @Override
                    public void onFinish(NoDataResponse response) {
                        logMessage("doSendEvent: onResponse: " + response);
                        // response is used without a null check, so setUserInfo must pass a
                        // non-null NoDataResponse.
                        if (response.isSuccess()) {
                            logMessage("Send Cached Event Success, Remove From Cache");
                            cache.removeEvent(item);
                        } else {
                            logMessage("Send Cached Event Fail");
                        }
                        scheduleNext();
                    }
                }
        );
    }
}
