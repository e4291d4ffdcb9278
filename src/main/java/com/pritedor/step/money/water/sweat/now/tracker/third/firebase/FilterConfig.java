/*
 * Holds a process-wide switch read from the remote filter-country JSON: "enable" and "status"
 * flags plus a "filter" list of advertising IDs. The constructor loads once, and every getter
 * calls ensureLoaded, which fetches again while the stored config string is still empty.
 * shouldFilter combines the three: it answers true only when both flags are on and the cached
 * advertising ID is not in the list.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.gaid.AdvertisingIdManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterConfig {

    public static FilterConfig instance = null;

    //总开关
    public boolean enabled = false;
    //上报开关
    public boolean status = false;

    public String config;

    public List<String> filterList = new ArrayList<>();

    public FilterConfig() {
        init();
    }

    public static FilterConfig getInstance() {
        if (instance == null) {
            synchronized (FilterConfig.class) {
                if (instance == null) {
                    instance = new FilterConfig();
                }
            }
        }
        return instance;
    }


    /**
     * config is stored before parsing, so a non-empty but malformed string stops later reloads and
     * leaves the flags at their previous values.
     */
    public void load() {
        config = RemoteConfigHelper.getInstance().getFilterCountry();
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(config);
            enabled = object.optBoolean("enable", false);
            status = object.optBoolean("status", false);

            JSONArray array = object.optJSONArray("filter");
            // A missing or empty "filter" array keeps the previous list instead of clearing it; a
            // non-empty one replaces it whole.
            if (array != null && array.length() > 0) {
                filterList.clear();
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    String id = array.getString(i);
                    filterList.add(id);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public List<String> getFilterList() {
        ensureLoaded();
        return filterList;
    }

    public boolean isEnabled() {
        ensureLoaded();
        return enabled;
    }

    public boolean isStatusOn() {
        ensureLoaded();
        return status;
    }

    public final void init() {
        load();
    }

    public final void ensureLoaded() {
        if (TextUtils.isEmpty(config)) {
            load();
        }
    }


    /**
     * Example: enable true, status true, filter ["a","b"] and cached ID "c" gives true; cached ID
     * "a" gives false; either flag false gives false whatever the list holds.
     */
    public boolean shouldFilter() {
        if (isEnabled() && isStatusOn()) {
            //GAID 在过滤列表中时返回 false
            if (getFilterList() != null && getFilterList().size() > 0) {
                String gaid = AdvertisingIdManager.getCachedId();
                if (getFilterList().contains(gaid)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}
