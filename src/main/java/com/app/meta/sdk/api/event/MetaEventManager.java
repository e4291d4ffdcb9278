/*
 * Offers sendEvent overloads that fill in any missing arguments and pass every call on to the
 * five-argument form. That form hands the event to the MetaEventManager2 singleton.
 */
package com.app.meta.sdk.api.event;

import android.content.Context;

import com.app.meta.sdk.core.meta.event.sdk.MetaEventManager2;

import org.json.JSONObject;

public class MetaEventManager {

    /**
     * With no value given, this sends a null value. The call reaches MetaEventManager2 with null
     * params and a null dest_act.
     */
    public static void sendEvent(final Context context, final String eventId) {
        sendEvent(context, eventId, (String) null);
    }

    /**
     * An int value becomes its decimal text, so 5 is sent as "5" and -3 as "-3".
     */
    public static void sendEvent(final Context context, final String eventId, final int eventValue) {
        sendEvent(context, eventId, String.valueOf(eventValue), (JSONObject) null);
    }

    public static void sendEvent(final Context context, final String eventId, final String eventValue) {
        sendEvent(context, eventId, eventValue, (JSONObject) null);
    }

    /**
     * Unlike the no-value overload above, this one sends an empty string as the event value, not
     * null.
     */
    public static void sendEvent(final Context context, final String eventId, final JSONObject eventParams) {
        sendEvent(context, eventId, "", eventParams, (String) null);
    }

    public static void sendEvent(final Context context, final String eventId, final int eventValue, final JSONObject eventParams) {
        sendEvent(context, eventId, String.valueOf(eventValue), eventParams, (String) null);
    }

    public static void sendEvent(final Context context, final String eventId, final String eventValue, final JSONObject eventParams) {
        sendEvent(context, eventId, eventValue, eventParams, null);
    }

    /**
     * @param context    上下文
     * @param eventId     事件ID
     * @param eventValue     事件值
     * @param eventParams 事件参数
     */
    public static void sendEvent(final Context context, final String eventId, final String eventValue
            , final JSONObject eventParams, final String dest_act) {
        // dest_act is passed through unchanged, and every shorter overload supplies null for it.
        MetaEventManager2.getInstance().sendEvent(context, eventId, eventValue, eventParams, dest_act);
    }

}
