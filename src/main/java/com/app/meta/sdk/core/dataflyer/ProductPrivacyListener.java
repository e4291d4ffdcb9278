package com.app.meta.sdk.core.dataflyer;

import android.content.Context;

import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.privacydata.PrivacyDataListener;

/**
 * The {@link PrivacyDataListener} used by the data flyer client.
 */
public class ProductPrivacyListener implements PrivacyDataListener {

    public ProductPrivacyListener() {
    }

    /**
     * Does nothing, so calling it from DataFlyerClient.start() has no privacy side effects.
     */
    @Override
    public void onPrivacyUpdate(Context context, Product product) {
    }
}
