/*
 * Holds one offer-wall response: its id, request-tracking id, counts and advertiser list, with
 * methods that prune that list in place. Every pruning method mutates the same list that
 * getAdvertiserList returns, so a caller holding that list sees the removals. getAdvertiserList,
 * removeFormTypeAdvertiser and removeInstalledAdvertiser synchronize on the instance, and
 * removeDuplicateAdvertiser does not. The counts are not updated after pruning.
 */
package com.app.meta.sdk.api.offerwall;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MetaOfferWall {


    @SerializedName(value = "timestamp")
    private long timeStamp;
    @SerializedName(value = "offerwall_id")
    private String offerWallId; // 广告墙 ID
    @SerializedName(value = "rt_id")
    private String requestTrackingId; // 请求追踪 ID
    @SerializedName(value = "count")
    private int count; // 当前广告墙下的广告数量
    @SerializedName(value = "total_count")
    private int totalCount;
    @SerializedName(value = "advertisers")
    private ArrayList<MetaAdvertiser> advertisers;

    /**
     * Stamps the wall's request-tracking id onto each advertiser on every call, then returns the
     * live list rather than a copy. When the list is null, a fresh empty list is returned and not
     * kept, so anything added to it is lost.
     */
    public synchronized ArrayList<MetaAdvertiser> getAdvertiserList() {
        if (this.advertisers != null && !this.advertisers.isEmpty()) {
            for (MetaAdvertiser advertiser : advertisers) {
                advertiser.setRequestTrackingId(requestTrackingId);
            }
        }
        return this.advertisers == null ? new ArrayList<MetaAdvertiser>() : this.advertisers;
    }

    public int getCount() {
        return count;
    }

    public String getOfferWallId() {
        return offerWallId;
    }

    public String getRequestTrackingId() {
        return requestTrackingId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 删除返回列表中的重复应用商品，若有重复应用Ad则只保留一个
     */
    public void removeDuplicateAdvertiser() {
        // Keeps the first advertiser for each non-empty package name, drops the later ones and
        // keeps the order, so [A, B, A, A] becomes [A, B]. Advertisers with an empty package name
        // are never counted or removed. Any exception or error is printed and swallowed, and
        // removals already made stay in place.
        try {
            if (this.advertisers == null || this.advertisers.isEmpty()) {
                return;
            }
            LogUtil.d("MetaOfferWall", "removeDuplicateAdvertiser, originSize: " + this.advertisers.size());

            // 统计所有的同Ad出现次数
            Map<String, Integer> sameAdMap = new HashMap<>();
            for (MetaAdvertiser advertiser : this.advertisers) {
                String packageId = advertiser.getPackageName();
                if (!TextUtils.isEmpty(packageId)) {
                    // A package seen for the first time has no entry yet, so get returns null and
                    // the count starts at 1.
                    int count = 1 + (sameAdMap.get(packageId) == null ? 0 : sameAdMap.get(packageId));
                    sameAdMap.put(packageId, count);
                }
            }

            // 把同Ad次数超过1次的，保留其中一个，其余删除
            List<MetaAdvertiser> sameAdList = new ArrayList<>();
            for (String packageId : sameAdMap.keySet()) {
                Integer count = sameAdMap.get(packageId);
                if (count != null && count > 1) {
                    LogUtil.d("MetaOfferWall", "removeDuplicateAdvertiser, find same Ad: " + packageId + ", count: " + count);


                    // Counts matches in list order. The first match is skipped so it survives, and
                    // the scan stops once all count matches have been seen.
                    int actualIndexCount = 0;
                    for (int i = 0; i < this.advertisers.size(); i++) {
                        MetaAdvertiser advertiser = this.advertisers.get(i);
                        if (TextUtils.isEmpty(advertiser.getPackageName()) || !advertiser.getPackageName().equals(packageId)) {
                            continue;
                        }
                        actualIndexCount++;

                        if (actualIndexCount > 1) {
                            sameAdList.add(advertiser);
                        }
                        if (actualIndexCount == count) {
                            break;
                        }
                    }
                }
            }

            // 删除同Ad
            for (MetaAdvertiser sameAd : sameAdList) {
                Integer count = sameAdMap.get(sameAd.getPackageName());
                if (count != null && count > 1) {
                    // lastIndexOf finds the entry by equals, searching from the end, so if
                    // duplicates compare equal, a later copy is removed and the first stays.
                    this.advertisers.remove(this.advertisers.lastIndexOf(sameAd));
                }
            }

            LogUtil.d("MetaOfferWall", "removeDuplicateAdvertiser, sameAdList size: " + sameAdList.size() + ", end size: " + this.advertisers.size());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects first and removes afterwards, because removing inside the for-each would throw
     * ConcurrentModificationException; removeAll also drops any other entry equal to a collected
     * one.
     */
    public synchronized void removeFormTypeAdvertiser() {
        if (this.advertisers == null || this.advertisers.isEmpty()) {
            return;
        }
        List<MetaAdvertiser> formAdList = new ArrayList<>();
        for (MetaAdvertiser advertiser : this.advertisers) {
            if (advertiser.isFormType()) {
                formAdList.add(advertiser);
            }
        }
        this.advertisers.removeAll(formAdList);
    }

    public synchronized void removeInstalledAdvertiser(Context context) {
        if (this.advertisers == null || this.advertisers.isEmpty()) {
            return;
        }
        List<MetaAdvertiser> toBeRemovedAdvertisers = new ArrayList<>();
        for (MetaAdvertiser advertiser : this.advertisers) {
            // Only advertisers still in init status are filtered, so started ones stay even when
            // their APK is installed.
            if (advertiser.isInitStatus() && advertiser.isApkTypeAndHasInstalled(context)) {
                toBeRemovedAdvertisers.add(advertiser);

                // One offerwall_filter event is sent for each removed advertiser, tagged with the
                // wall's tracking id; if putting adv_id fails, the event still goes out with empty
                // details.
                JSONObject details = new JSONObject();
                try {
                    details.put("adv_id", advertiser.getId());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                MetaEventManager.sendEvent(context, "offerwall_filter", null, details, requestTrackingId);
            }
        }
        advertisers.removeAll(toBeRemovedAdvertisers);
    }

    @Override
    public String toString() {
        return "MetaOfferWall{" +
                "mTimeStamp=" + timeStamp +
                ", mOfferWallId='" + offerWallId + '\'' +
                ", mRequestTrackingId='" + requestTrackingId + '\'' +
                ", mCount=" + count +
                ", mTotalCount=" + totalCount +
                ", mAdvertiserList=" + advertisers +
                '}';
    }

    /**
     * Filled either by Gson from the JSON keys or locally through the constructor. The constructor
     * never sets canShow, so a locally built Status always reads as not showable.
     */
    public static class Status {
        @SerializedName(value = "can_show")
        private boolean canShow;
        @SerializedName(value = "block_code")
        private int code;
        @SerializedName(value = "message")
        private String message;

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public boolean canShow() {
            return canShow;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "mCanShow=" + canShow +
                    ", mCode=" + code +
                    ", mMessage='" + message + '\'' +
                    '}';
        }
    }
}
