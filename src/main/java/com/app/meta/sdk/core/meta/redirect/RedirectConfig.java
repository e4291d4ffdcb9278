package com.app.meta.sdk.core.meta.redirect;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped retry rule for redirect hops that answer neither with a redirect nor with 200. JSON
 * keys: enable, max_retry (retries per URL), code_list (HTTP codes to retry; empty means any) and
 * host_list (hosts to retry, a host also matching its subdomains; empty means any). Missing keys
 * leave false, 0 or no list, so an empty config never retries.
 */
public class RedirectConfig {

    @SerializedName("enable")
    private boolean enable;
    @SerializedName("max_retry")
    private int maxRetry;
    @SerializedName("code_list")
    private List<Integer> codeList;
    @SerializedName("host_list")
    private List<String> hostList;

    /**
     * Whether the URL, answered with this code after retryTime retries, is worth another try.
     */
    public boolean needRetry(String url, int responseCode, int retryTime) {
        if (!enable || retryTime >= maxRetry) {
            return false;
        }
        if (codeList != null && !codeList.isEmpty() && !codeList.contains(responseCode)) {
            return false;
        }
        if (hostList != null && !hostList.isEmpty()) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            for (String item : hostList) {
                if (host.equalsIgnoreCase(item) || host.toLowerCase().endsWith("." + item.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "RedirectConfig{" +
                "mEnable=" + enable +
                ", mMaxRetry=" + maxRetry +
                ", mCodeList=" + codeList +
                ", mHostList=" + hostList +
                '}';
    }
}
