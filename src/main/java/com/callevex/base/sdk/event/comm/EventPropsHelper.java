/*
 * Stores user properties as strings in CacheManager2 and reports which ones differ from what was
 * stored. saveChangedProps walks each key and compares the String.valueOf form of its value with
 * the cached string. For each difference it copies the original value into the result and
 * overwrites the cache, so repeating the call with the same props returns an empty object.
 */
package com.callevex.base.sdk.event.comm;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

import com.callevex.base.sdk.cache.CacheManager2;

public class EventPropsHelper {

    public static String getStoredValue(Context context, String name) {
        return CacheManager2.getInstance().getUserProps(context, name);
    }

    public static JSONObject saveChangedProps(Context context, JSONObject props) {
        JSONObject changedProps = new JSONObject();
        Iterator<String> keys = props.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object valueObj = props.opt(key);
            if (valueObj != null) {
                // 只记录值有变化的属性
                String value = String.valueOf(valueObj);
                if (!TextUtils.equals(value,
                    CacheManager2.getInstance().getUserProps(context, key))) {
                    try {
                        changedProps.put(key, valueObj);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    CacheManager2.getInstance().setUserProps(context, key, value);
                }
            }
        }
        return changedProps;

    }

}
