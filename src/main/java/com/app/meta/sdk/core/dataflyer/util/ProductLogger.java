/*
 * Gives each Product one shared logger that writes Android debug and error logs under a
 * per-product tag, and only while LogUtil reports logging as enabled. getInstance builds the
 * logger on the first request for a product and caches it in a static map, so later calls return
 * the same object.
 */
package com.app.meta.sdk.core.dataflyer.util;

import android.util.Log;

import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * ProductLogger<br/>
 * 提供DataFlyer的日志输出
 *
 */
public final class ProductLogger {

    public static Map<Product, ProductLogger> instances = new HashMap<>();

    public String tag;
    public String prefix;

    /**
     * Synchronized so that two threads asking for the same new product cannot both create and
     * store a logger.
     */
    public synchronized static ProductLogger getInstance(Product product) {
        if (!instances.containsKey(product)) {
            instances.put(product, new ProductLogger(product));
        }
        return instances.get(product);
    }

    public ProductLogger(Product product) {
        this.tag = "DF_" + product.name();
        // For Product.Badge_Event the prefix is "[DF_Badge_Event 2.8.15] : ", and each call
        // appends classType to it to form the Log tag.
        this.prefix = "[" + tag + " 2.8.15] : ";
    }

    public void logDebug(String classType, String message) {
        if (isEnabled()) {
            Log.d(prefix + classType, message, null);
        }
    }


    public void logError(String classType, String message) {
        logError(classType, message, null);
    }

    public void logError(String classType, String message, Throwable err) {
        if (isEnabled()) {
            Log.e(prefix + classType, message, err);
        }
    }

    public final boolean isEnabled() {
        return LogUtil.isEnable();
    }
}
