// Stand-in for RangersAppLog (com.bytedance.applog), which no registry serves.
package com.bytedance.applog;

import org.json.JSONObject;

/** Told when the SDK's ids are loaded or change, and of remote config (none here). */
public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
                       String oldSsid, String newSsid);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}
