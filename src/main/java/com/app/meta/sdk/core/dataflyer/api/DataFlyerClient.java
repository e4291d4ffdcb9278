/*
 * Sets up the event pipeline for one Product and takes in its events. start builds a privacy
 * listener, an SQLite-backed EventCache and a product-specific reporter, and the two report
 * methods pass event strings to that reporter. Until start has run successfully, eventReport is
 * null and both report methods drop their input without any error.
 */
package com.app.meta.sdk.core.dataflyer.api;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.dataflyer.ProductPrivacyListener;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.EventReportFactory;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.core.dataflyer.privacydata.PrivacyDataListener;
import com.app.meta.sdk.core.dataflyer.util.ProductLogger;

import org.json.JSONObject;

public class DataFlyerClient {

    public Context applicationContext;
    public PrivacyDataListener privacyListener;

    public EventCache eventCache;
    public Product product;
    public boolean started;
    public BaseReporter eventReport;


    public DataFlyerClient(Product product) {
        this.product = product;

    }

    public BaseReporter getEventReport() {
        return eventReport;
    }

    /**
     * Synchronized, so two concurrent callers cannot both pass the started check. A null context
     * returns before started is set, so a later call with a real context can still start the
     * client.
     */
    public synchronized void start(Context context) {
        if (started) {//can start only once
            return;
        }
        if (context == null) {
            ProductLogger.getInstance(product).logError("DataFlyer", "Can't start with null context");
            return;
        }
        ProductLogger.getInstance(product).logDebug("DataFlyer", "Start");
        // Only the application context is kept, so the cache and reporter never hold on to a
        // short-lived context such as an Activity.
        this.applicationContext = context.getApplicationContext();

        privacyListener = new ProductPrivacyListener();
        privacyListener.onPrivacyUpdate(applicationContext, product);

        eventCache = new EventCache(product);
        // init has to run before the factory call, because it opens the DAO and sets the cache's
        // count; before that, count is null.
        eventCache.init(applicationContext);
        eventReport = EventReportFactory.create(this, eventCache, product);
        if (eventReport != null) {
            eventReport.start2(applicationContext);
        } else {
            ProductLogger.getInstance(product).logError("DataFlyer", "EventReportFactory createEventReport return null");
        }
        // started is set even when the factory returned null, so such a client stays inert and
        // further start calls return at once.
        started = true;
    }

    public void reportEvent(String formatEvent) {
        // Null or empty strings are dropped before they reach the reporter.
        if (eventReport != null && !TextUtils.isEmpty(formatEvent)) {
            eventReport.saveEvent(formatEvent);
        }
    }

    public void reportEventJson(JSONObject object){
        if (eventReport!=null){
            // The object is serialized with toString, so an empty object is still saved as "{}".
            eventReport.saveEvent(object.toString());
        }
    }

}
