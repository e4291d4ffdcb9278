/*
 * Decides whether the cached advertising ID is on a remote blocklist given as a JSON array of
 * strings. The list loads when the singleton is built and again on each isBlocked call while the
 * stored config string is empty.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.gaid.AdvertisingIdManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GaidBlackList {

    public static GaidBlackList instance = null;

    public String config;

    public List<String> blackList = new ArrayList<>();

    public GaidBlackList() {
        init();
    }

    public static GaidBlackList getInstance() {
        if (instance == null) {
            synchronized (GaidBlackList.class) {
                if (instance == null) {
                    instance = new GaidBlackList();
                }
            }
        }
        return instance;
    }

    public final void init() {
        loadBlackList();
    }

    public boolean isBlocked() {
        if (TextUtils.isEmpty(config)) {
            loadBlackList();
        }

        // The check is an exact, case-sensitive string match against every entry in the list.
        String gaid = AdvertisingIdManager.getCachedId();
        if (blackList.contains(gaid)) {
            return true;
        }

        return false;
    }


    public final void loadBlackList() {
        config = RemoteConfigHelper.getInstance().getFilterUser();
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            // Entries are appended to the existing list; a string that is not a JSON array is
            // caught and adds nothing.
            JSONArray array = new JSONArray(config);
            if (array.length() > 0) {
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    String gaid = array.getString(i);
                    blackList.add(gaid);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
