package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.GemsExchange;

import java.util.List;

/**
 * The gems exchange offers of gems_exchange_config, read again on each call.
 */
public class GemsExchangeConfig {

    public static volatile GemsExchangeConfig instance;

    public GemsExchangeConfig() {
    }

    public static GemsExchangeConfig getInstance() {
        if (instance == null) {
            synchronized (GemsExchangeConfig.class) {
                if (instance == null) {
                    instance = new GemsExchangeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Null when the config has no array for the media source or "default", or does not parse.
     */
    public List<GemsExchange> getExchangeList() {
        String json = RemoteConfigHelper.getInstance().getGemsExchangeConfig();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<GemsExchange>>() {
            }.getType());
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }
}
