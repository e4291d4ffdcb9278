package com.app.meta.sdk.core.dataflyer.privacydata;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.Product;

/**
 * Told by DataFlyerClient when a product starts, so that it can apply the privacy settings that
 * concern the product's data.
 */
public interface PrivacyDataListener {
    void onPrivacyUpdate(Context context, Product product);
}
