/*
 * Gson-mapped per-scene trigger limits. SceneHelper looks up a LimitItem for a scene through
 * OSHelper, uses its delay to schedule delivery, and compares its interval and max count with a
 * SceneLimitRecord.
 */
package com.callevex.base.sdk.onesignal.scene;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SceneLimit {
    @SerializedName("item_list")
    private ArrayList<LimitItem> itemList;

    public ArrayList<LimitItem> getItemList() {
        return itemList;
    }

    @Override
    public String toString() {
        return "OSSceneLimit{" +
                "mItemList=" + itemList +
                '}';
    }

    public static class LimitItem {
        @SerializedName("id")
        private String id; // 场景限制项的 ID
        @SerializedName("interval")
        private int interval; // 场景限制项的触发间隔，单位为分钟
        @SerializedName("max_count")
        private int maxCount; // 场景限制项的最大触发次数
        @SerializedName("delay")
        private int delay; // 场景限制项的触发延迟时间，单位为秒

        public int getDelayMillis() {
            // Converts seconds to milliseconds in long, then narrows to int; for example, 5 gives
            // 5000.
            return (int) (delay * 1000L);
        }

        public String getId() {
            return id;
        }

        public int getIntervalMillis() {
            // Converts minutes to milliseconds in long, then narrows to int; for example, 30 gives
            // 1,800,000.
            return (int) (interval * 60000L);
        }

        public int getMaxCount() {
            return maxCount;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "mId='" + id + '\'' +
                    ", mInterval=" + interval +
                    ", mMaxCount=" + maxCount +
                    ", mDelay=" + delay +
                    '}';
        }
    }

}
