/*
 * Holds the banner_ongoing_config entry, parsed by Gson into an enabled flag, a mode and an item
 * list. It is loaded once, when the lazy singleton is built, and callers read the fields through
 * the getters; later remote fetches don't refresh them. If the entry is empty, or the parse fails
 * or yields null, the defaults stay: disabled, mode -1 and items null.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old.RecommendInfo;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old.RecommendItem;

import java.util.List;

public class RecommendCache {
    public static volatile RecommendCache instance;

    public boolean enabled = false;
    public int mode = -1;
    public List<RecommendItem> items;

    public RecommendCache() {
        loadFromConfig();
    }

    public static RecommendCache getInstance() {
        if (instance == null) {
            synchronized (RecommendCache.class) {
                if (instance == null) {
                    instance = new RecommendCache();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        return mode;
    }

    public List<RecommendItem> getItems() {
        return items;
    }

    public final void loadFromConfig() {
        String jsonStr = RemoteConfigHelper.getInstance().getBannerOngoingConfig();
        if (TextUtils.isEmpty(jsonStr)) {
            enabled = false;
            return;
        }
        try {
            RecommendInfo recommendInfo = new Gson().fromJson(jsonStr, RecommendInfo.class);
            if (recommendInfo != null) {
                enabled = recommendInfo.enabled;
                // mode takes RecommendInfo.maxShown, so getMode returns that count.
                mode = recommendInfo.maxShown;
                items = recommendInfo.items;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
