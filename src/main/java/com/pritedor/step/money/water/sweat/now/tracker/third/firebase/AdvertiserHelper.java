/*
 * Turns the advertiser-weight JSON array from RemoteConfigHelper into a map of Advertiser entries
 * keyed by advertiser id. The string is read and parsed again on every getAdvertisers call, so
 * each call returns a fresh map. Null means no usable data.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiserHelper {

    public static volatile AdvertiserHelper instance;

    public AdvertiserHelper() {
    }

    /**
     * Double-checked locking: the volatile field makes a finished instance visible to other
     * threads, and the inner null check stops two threads that both saw null from each creating
     * one.
     */
    public static AdvertiserHelper getInstance() {
        if (instance == null) {
            synchronized (AdvertiserHelper.class) {
                if (instance == null) {
                    instance = new AdvertiserHelper();
                }
            }
        }
        return instance;
    }

    public HashMap<Long, Advertiser> getAdvertisers() {

        String json = RemoteConfigHelper.getInstance().getAdvertiserWeight();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            // An empty array falls through to the final return, so "[]" yields null rather than an
            // empty map.
            if (jsonArray.length() > 0) {
                int size = jsonArray.length();
                HashMap<Long, Advertiser> advertisers = new HashMap<>();
                for (int i = 0; i < size; ++i) {
                    // Each element is guarded on its own, so an element that is not an object
                    // fails the cast and is skipped while the others are kept.
                    try {
                        JSONObject item = (JSONObject) jsonArray.get(i);
                        if (item != null) {
                            Advertiser advertiser = new Advertiser();
                            // Missing fields default to 0, "" and 0. When ids repeat, the later
                            // entry replaces the earlier one: two items with id 5 and weights 3
                            // then 7 leave one entry with weight 7.
                            long adId = item.optLong("advertiser_id");
                            advertiser.setAdvertiserId(adId);
                            advertiser.setPkgName(item.optString("pkg_name"));
                            advertiser.setWeight(item.optInt("weight"));
                            advertisers.put(adId, advertiser);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                }
                return advertisers;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return null;
    }

    public class Advertiser {
        public long advertiserId;
        public String pkgName;
        public int weight;

        public void setAdvertiserId(long advertiserId) {
            this.advertiserId = advertiserId;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }
    }
}
