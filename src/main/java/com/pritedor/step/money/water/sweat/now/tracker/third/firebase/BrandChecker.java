/*
 * Tells whether the device's Build.BRAND appears, ignoring case, in the brand_config array chosen
 * for the current media source. The remote entry is read and parsed on every call, with no
 * caching. An empty config, a parse error or no match all give false.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONArray;

public class BrandChecker {

    public static volatile BrandChecker instance;

    public static BrandChecker getInstance() {
        if (instance == null) {
            synchronized (BrandChecker.class) {
                if (instance == null) {
                    instance = new BrandChecker();
                }
            }
        }
        return instance;
    }

    public boolean isBrandListed() {
        String config = RemoteConfigHelper.getInstance().getBrandConfig();
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(config);
            String buildBrand = Build.BRAND;
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-string element throws ClassCastException here. That ends the scan and
                // returns false, even if a later entry would have matched.
                String model = (String) jsonArray.get(i);
                if (buildBrand.equalsIgnoreCase(model)) {
                    return true;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
