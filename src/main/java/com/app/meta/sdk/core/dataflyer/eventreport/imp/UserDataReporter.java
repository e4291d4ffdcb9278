/*
 * Sends cached user data to ToolKits.saveUserData one item per pass. Each cached string is first
 * parsed as a JSON object. The item is removed from the cache only when the save succeeds, so a
 * failed save leaves it cached.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.imp;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.app.meta.sdk.richox.toolkits.userdata.SaveUserDataListener;

import java.util.List;

import org.json.JSONObject;

public class UserDataReporter extends BaseReporter {

    public int batchSize = 1;

    public UserDataReporter(DataFlyerClient client, EventCache cache, Product product) {
        super(client, cache, product);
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
        // Starts as an empty object, so a parse failure leaves length 0 instead of null and the
        // check below handles it.
        JSONObject userData = new JSONObject();
        try {
            userData = new JSONObject(item.event);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Unparseable strings and an empty object such as {} both end here and are deleted,
        // because there is nothing to save.
        if (userData.length() == 0) {
            cache.removeEvent(item);
            scheduleNext();
            return;
        }
        logMessage("Need Report, data: " + item.event);
        ToolKits.getInstance().saveUserData(
                context, userData,
                new SaveUserDataListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            logMessage("Send Cached Event Success, Remove From Cache");
                            cache.removeEvent(item);
                        } else {
                            logMessage("Send Cached Event Fail");
                        }
                        // Called after success and failure alike; this reporter does not set
                        // lastReportTime.
                        scheduleNext();
                    }
                }
        );
    }

}
