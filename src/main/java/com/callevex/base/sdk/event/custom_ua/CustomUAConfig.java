/*
 * Builds one attribution rule from its JSON config and tests whether the user currently satisfies
 * it. parse lets Gson fill the top-level fields, then walks config_list and turns each entry into
 * a CustomUAEvent when it has an event_name, or into a CustomUAProps when only props_name is set,
 * collecting them in conditions. matches evaluates each condition against cached trigger counts or
 * stored properties and combines the results according to judge_logic.
 */
package com.callevex.base.sdk.event.custom_ua;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.callevex.base.sdk.cache.CacheManager2;

public class CustomUAConfig {

    @SerializedName("type")
    private String type;// 类型（这里是 event_v2）

    @SerializedName("period")
    private long period;

    @SerializedName("platform")
    private String platform;

    @SerializedName("judge_logic")
    private String judgeLogic;

    /**
     * Holds CustomUAEvent and CustomUAProps objects in config_list order; entries with neither
     * name, or that fail to parse, are left out.
     */
    public ArrayList<Object> conditions = new ArrayList<>();

    public long getPeriod() {
        return period;
    }

    public String getPlatform() {
        return platform;
    }

    public static CustomUAConfig parse(JSONObject configJSONObject) {

        // event_v2
        CustomUAConfig customUAConfig = new Gson().fromJson(configJSONObject.toString(),
            CustomUAConfig.class);
        // 解析事件 or 属性
        JSONArray jsonArray = configJSONObject.optJSONArray("config_list");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Entries that are not JSON objects yield null here and are skipped.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    // 这里加个判断是要区分，解析的是 事件 还是 属性
                    String eventName = jsonObject.optString("event_name");
                    String propsName = jsonObject.optString("props_name");
                    // An entry that has both names counts as an event, and its props_name is not
                    // read.
                    if (!TextUtils.isEmpty(eventName)) {
                        // 存在事件
                        CustomUAEvent customUAEvent = new Gson().fromJson(jsonObject.toString(),
                            CustomUAEvent.class);
                        customUAConfig.conditions.add(customUAEvent);
                    } else if (!TextUtils.isEmpty(propsName)) {
                        // 存在属性
                        CustomUAProps customUAProps = new Gson().fromJson(jsonObject.toString(),
                            CustomUAProps.class);
                        customUAConfig.conditions.add(customUAProps);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
        return customUAConfig;
    }

    /**
     * @param originEvent      事件名
     * @param originEventValue 事件值
     */
    public boolean matches(
        Context context, String originEvent,
        JSONObject originEventValue, long registerPassTime) {
        try {
            if (conditions == null || conditions.isEmpty()) {
                return false;
            }

            int matchCount = 0;
            for (Object object : conditions) {
                if (object instanceof CustomUAEvent) {
                    CustomUAEvent event = (CustomUAEvent) object;
                    // checkEvent increments this count before any rule is tested, so the count
                    // includes the current event.
                    int hasTriggerTimes = CacheManager2.getInstance().getReportTimes(context, event.getEventName());
                    // Only a rule made of one event needed once is checked against the incoming
                    // event name and values. Every other event condition is judged by its own name
                    // with no values, so such a condition that carries event_props never matches
                    // here.
                    if (conditions.size() == 1 && event.getTriggerTimes() == 1) {
                        // 只有单个事件且只需触发1次时，匹配当前事件
                        if (event.isMatchEvent(originEvent, originEventValue, hasTriggerTimes, registerPassTime)) {
                            matchCount++;
                        }
                    } else {
                        // 否则只按事件名和已触发次数匹配
                        if (event.isMatchEvent(event.getEventName(), null, hasTriggerTimes, registerPassTime)) {
                            matchCount++;
                        }
                    }
                } else if (object instanceof CustomUAProps) {
                    CustomUAProps props = (CustomUAProps) object;
                    if (props.matches(context, registerPassTime)) {
                        matchCount++;
                    }
                }
            }

            // Any judge_logic other than "or", including a missing one, means all conditions must
            // match. Example: with 2 of 3 matched, "or" gives true and anything else gives false.
            if ("or".equals(judgeLogic)) {
                // 满足任一条件即可
                return matchCount > 0;
            } else {
                // 配置逻辑 and 的时候
                return matchCount == conditions.size();
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return false;
    }
}
