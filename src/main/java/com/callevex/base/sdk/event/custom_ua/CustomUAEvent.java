/*
 * Describes one event condition of a rule: an event name, optional property name/value pairs, a
 * validity period since registration and a required trigger count. isMatchEvent first applies the
 * period and count gates, then matchesEventValue compares the name and each configured property as
 * strings. Any exception along the way yields false.
 */
package com.callevex.base.sdk.event.custom_ua;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;
import com.callevex.base.sdk.util.Logger;

public class CustomUAEvent {

    /**
     * 平台
     */
    @SerializedName("platform")
    private String mPlatform;

    /**
     * 事件名
     */
    @SerializedName("event_name")
    private String mEventName;

    /**
     * 事件属性（为空时只匹配事件名）
     */
    @SerializedName("event_props")
    private ArrayList<EventProp> mPropList;

    /**
     * 定义事件有效期，注册后在有效期内匹配成功
     * 0：一直有效
     */
    @SerializedName("period")
    private long mPeriod;


    /**
     * 事件打点次数
     * 0：默认1次
     */
    @SerializedName("times")
    private int mTimes;

    public String getEventName() {
        return mEventName;
    }

    /**
     * 0：默认1次
     */
    public int getTriggerTimes() {
        // A missing or non-positive times value counts as 1, so at least one trigger is always
        // needed.
        if (mTimes <= 0) {
            return 1;
        }
        return mTimes;
    }

    /**
     * @param registerPassTime 从用户注册到现在过了多长时间
     */
    public boolean isMatchEvent(
        String eventName,
        JSONObject eventValue, int hasTriggerTimes, long registerPassTime) {
        // mPeriod is compared directly with registerPassTime, which CustomUAReport measures in
        // milliseconds; a period of 0 or less disables the check.
        try {
            // 注册时间超过有效期，则不监测这个事件
            if (mPeriod > 0 && registerPassTime > mPeriod) {
                Logger.warn("CustomUAEvent", "registerPassTime > period");
                return false;
            }

            // 事件打点次数，如果当前打点没达到目标次数，则直接返回
            if (hasTriggerTimes < getTriggerTimes()) {
                // Example: with times 3 and only 2 triggers so far, the check stops here without
                // looking at the name.
                Logger.warn("CustomUAEvent", "hasTriggerTimes < times");
                return false;
            }

            boolean isMatchEvent = matchesEventValue(eventName, eventValue);
            if (isMatchEvent) {
                Logger.debug("CustomUAEvent", "isMatchEvent, eventName: " + eventName + ", "
                    + "eventValue: " + eventValue + ", hasTriggerTimes: " + hasTriggerTimes
                    + ", registerPassTime: " + registerPassTime);
            }
            return isMatchEvent;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean matchesEventValue(String eventName, JSONObject eventValue) {

        // Names must match exactly; a null configured name matches only a null argument.
        if (!TextUtils.equals(mEventName, eventName)) {
            return false;
        }

        // 即便只有1个eventName，没有eventValue，也可以监测一些事件行为
        if (mPropList == null || mPropList.isEmpty()) {
            return true;
        }

        // When properties are configured but there are no values to check them against, the
        // condition fails.
        if (eventValue == null || eventValue.length() == 0) {
            Logger.warn("CustomUAEvent", "don't has eventValue");
            return false;
        }

        // 逐个属性验证事件
        for (EventProp eventProp : mPropList) {
            // optString turns a missing key into an empty string and turns numbers or booleans
            // into text. So a configured "1" matches a JSON 1, and an empty configured value
            // matches an absent key.
            String originValue = eventValue.optString(eventProp.getName());
            if (!TextUtils.equals(originValue, eventProp.getValue())) {
                Logger.warn("CustomUAEvent", "find diff propValue, origin: " + originValue
                    + ", config: " + eventProp.getValue());
                return false;
            }
        }

        return true;
    }

    /**
     * A name/value pair read from event_props; both parts are compared as plain strings.
     */
    public static class EventProp {
        /**
         * 属性名
         */
        @SerializedName("name")
        String name;
        /**
         * 属性值
         */
        @SerializedName("value")
        String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Props{" +
                "mName='" + name + '\'' +
                ", mValue='" + value + '\'' +
                '}';
        }
    }


    @Override
    public String toString() {
        return "CustomUAEvent{" +
            "mPlatform='" + mPlatform + '\'' +
            ", mEventName='" + mEventName + '\'' +
            ", mPropList=" + mPropList +
            ", mPeriod=" + mPeriod +
            ", mTimes=" + mTimes +
            '}';
    }
}
