/*
 * Holds an on/off flag and a list of store package names, read from JSON through Gson. getDefault
 * parses a built-in JSON string the first time it is called and then reuses that object.
 */
package com.app.meta.sdk.core.meta.install;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserInstallerConfig {

    /**
     * JSON key "enable"; the JSON key for the list below is "market_list", not the field name.
     */
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("market_list")
    private List<String> appList;

    public static AdvertiserInstallerConfig defaultConfig;

    /**
     * If parsing throws, it falls back to a blank instance, where enable is false and getAppList
     * is empty.
     */
    public static AdvertiserInstallerConfig getDefault() {
        if (defaultConfig == null) {
            try {
                Gson gson = new Gson();
                defaultConfig = gson.fromJson(DEFAULT_CONFIG_STRING,
                        AdvertiserInstallerConfig.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        if (defaultConfig == null) {
            defaultConfig = new AdvertiserInstallerConfig();
        }
        return defaultConfig;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * A null list gives a new empty list, so items added to the result are not kept; otherwise the
     * stored list itself is returned.
     */
    public List<String> getAppList() {
        if (appList == null) {
            return new ArrayList<>();
        }
        return appList;
    }

    public void setAppList(List<String> appList) {
        this.appList = appList;
    }

    /**
     * Enabled by default, with eight store package names.
     */
    private static String DEFAULT_CONFIG_STRING = "{\n"
            + "  \"enable\": true,\n"
            + "  \"market_list\": [\n"
            + "    \"com.android.vending\",\n"
            + "    \"com.huawei.appmarket\",\n"
            + "    \"com.xiaomi.market\",\n"
            + "    \"com.xiaomi.mipicks\",\n"
            + "    \"com.oppo.market\",\n"
            + "    \"com.heytap.market\",\n"
            + "    \"com.vivo.appstore\",\n"
            + "    \"com.tmobile.pr.adapt\"\n"
            + "  ]\n"
            + "}";

    @Override
    public String toString() {
        return "AppSourceConfig{" +
                "mEnable=" + enable +
                ", mAppList=" + appList +
                '}';
    }
}
