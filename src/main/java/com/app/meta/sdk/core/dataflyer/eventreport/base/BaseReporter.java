/*
 * Base for reporters that drain an EventCache on a background thread. Every report attempt runs as
 * message 1 on a Handler bound to a HandlerThread named after the product. start2 posts the first
 * message. reportIfNetworkAvailable then either waits for the network or calls the subclass's
 * sendReports, and subclasses call scheduleNext to queue the next attempt. Nothing else here
 * re-posts message 1, so a sendReports path that returns without calling scheduleNext ends the
 * loop.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.util.ProductLogger;
import com.app.meta.sdk.core.util.NetworkUtil;

public abstract class BaseReporter {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String tag = getClass().getSimpleName();

    public EventCache cache;
    public Product product;
    public HandlerThread handlerThread;
    public Handler handler;
    public boolean started;
    /**
     * Delay before the next attempt once a round has finished.
     */
    public long reportIntervalMillis = 1000L;
    /**
     * Written and read only by subclasses, which use it to throttle rounds.
     */
    public long lastReportTime;
    /**
     * Delay before checking connectivity again while the device is offline.
     */
    public long networkRetryMillis = 5000L;
    /**
     * Null until start2 assigns it, which happens before the first message is posted, so
     * handleMessage reads a set value on that path.
     */
    public Context context;

    public BaseReporter(DataFlyerClient dataFlyerClient, EventCache cache, Product product) {
        this.cache = cache;
        this.product = product;
        // The thread is created and started here, so every reporter instance owns a running thread
        // even if start2 is never called.
        this.handlerThread = new HandlerThread(product.name().toLowerCase());
        this.handlerThread.start();

        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // message 1 triggers a report attempt
                if (msg.what == 1) {
                    reportIfNetworkAvailable(context);
                }

            }
        };
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Runs on the handler thread. When offline it only re-posts itself after networkRetryMillis
     * (5000 ms by default) and never calls sendReports.
     */
    public final void reportIfNetworkAvailable(final Context context) {
        if (!NetworkUtil.isNetworkConnected(context.getApplicationContext())) {
            logMessage("Network Not Connected");
            handler.sendEmptyMessageDelayed(1, networkRetryMillis);
        } else {
            sendReports(context);
        }
    }

    public void logMessage(String message) {
        ProductLogger.getInstance(product).logDebug(this.tag, message);
    }

    public void logError(String message) {
        ProductLogger.getInstance(product).logDebug(this.tag, message);
    }

    public void logWarning(String message) {
        ProductLogger.getInstance(product).logError(this.tag, message);
    }

    public void scheduleNext() {
        this.handler.sendEmptyMessageDelayed(1, reportIntervalMillis);
    }

    public void saveEvent(String event) {
        this.cache.cacheEvent(event);
    }

    public abstract void sendReports(Context context);

    /**
     * Synchronized, so concurrent callers start the loop only once. A second call just logs and
     * returns. The application context is stored rather than the given one.
     */
    public synchronized void start2(Context context) {
        if (this.started) {
            ProductLogger.getInstance(this.product).logDebug(this.tag, "Has Started");
            return;
        }
        ProductLogger.getInstance(this.product).logDebug(this.tag, "Start");
        this.started = true;
        this.context = context.getApplicationContext();
        // The first attempt is posted with no delay; later ones are spaced by scheduleNext.
        this.handler.sendEmptyMessage(1);
    }

}
