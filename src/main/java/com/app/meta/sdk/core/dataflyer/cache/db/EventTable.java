package com.app.meta.sdk.core.dataflyer.cache.db;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.Product;

/**
 * Table of the cached events of one product, in that product's own database.
 */
public class EventTable {

    /**
     * e.g. Meta_Sdk_Event gives meta_sdk_event_table. The context argument is not used.
     */
    public static String getTableName(Context context, Product product) {
        return product.name().toLowerCase().concat("_table");
    }
}
