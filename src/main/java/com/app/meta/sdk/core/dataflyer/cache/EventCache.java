/*
 * Buffers event strings in a per-product SQLite table through EventDao, while an AtomicInteger
 * tracks how many rows are stored. Inserts and deletes run on a small thread pool, so callers
 * don't wait for disk I/O, but loadEvents reads synchronously on the caller's thread. init must be
 * called before anything else, because it opens the DAO and seeds the count from the table's
 * current row count. Each insert task increments the count and each removeEvents task decrements
 * it once per item passed.
 */
package com.app.meta.sdk.core.dataflyer.cache;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.db.EventDao;
import com.app.meta.sdk.core.dataflyer.util.ProductLogger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An event cache component that keeps events in a SQLite database.
 */
public class EventCache {

    /**
     * The pool has 2 core threads, up to 4 threads, and a queue of 200 tasks. Extra threads are
     * added only when the queue is full. A task that arrives when the queue is full and all 4
     * threads are busy is only logged, so its event is never written.
     */
    public ExecutorService executor;
    /**
     * Null until init runs; getCount and every task dereference it.
     */
    public AtomicInteger count;

    public EventDao dao;
    public Product product;

    public EventCache(Product product) {
        this.product = product;
        executor =new ThreadPoolExecutor(2, 4,
                30L, TimeUnit.SECONDS,
        new LinkedBlockingDeque<Runnable>(200),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        logError("Cache Event: rejected!");
                    }
                });
        dao = new EventDao(this.product);
    }

    public int getCount() {
        return count.get();
    }

    /**
     * Holds the instance lock while querying. addEvent and removeEvents hold that lock only while
     * submitting their task, but cacheEventSync's task takes it during the insert itself. So only
     * those inserts are serialized against this read.
     */
    public synchronized List<CacheItem> loadEvents(int maxCount) {
      return dao.queryEvents(maxCount);
    }

    public void init(Context context) {
        dao.init(context);
        // dao.getCount returns 0 when its query fails, so the count then starts from zero.
        count = new AtomicInteger(dao.getCount());
    }

    // Stores the given item's event in the cache.
    public synchronized void addEvent(final CacheItem item) {
        // Only item.event is written. item.eventId is ignored, and SQLite assigns a fresh _id to
        // the row.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dao.insertEvent(item.event);
                    logInfo("Cache Event Count: " + count.incrementAndGet());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void cacheEvent(final String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logInfo("cacheEvent: " + event);
                    dao.insertEvent(event);
                    logInfo("Cache Event Count: " + count.incrementAndGet());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delegates with a one-element list, so the same placeholder-based delete is used.
     */
    public void removeEvent(CacheItem item) {
        removeEvents(Collections.singletonList(item));
    }

    public synchronized void removeEvents(final List<CacheItem> items) {
        // The task reads the list later, on a pool thread, so the caller should not modify it
        // after this call.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logInfo("removeCache, size: " + items.size());
                    final int result = dao.deleteEvents(items);
                    logInfo("removeCache success, size: " + result);
                    // The count drops by items.size(), the number of items requested, not by
                    // result, the number of rows the DAO reports deleted.
                    for (int i = 0; i < items.size(); i++) {
                        count.decrementAndGet();
                    }
                    logInfo("Cache Event Count: " + count.get());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void cacheEventSync(final String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Takes the instance lock on the worker thread, so this insert and any loadEvents
                // in progress wait for each other.
                synchronized (EventCache.this) {
                    try {
                        logInfo("cacheEventSync: " + event);
                        dao.insertEvent(event);
                        logInfo("Cache Event Sync Count: " + count.incrementAndGet());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * eventId holds the row's _id, which deleteEvents matches on; event holds the stored text.
     */
    public static class CacheItem {
        public int eventId;
        public String event;
    }

    public final void logInfo(String msg) {
        ProductLogger.getInstance(product).logDebug("EventCache", msg);
    }

    public final void logError(String msg) {
        ProductLogger.getInstance(product).logError("EventCache", msg);
    }
}
