package com.bririlin.meta.helpcenter;

import android.content.Context;

import java.util.Map;

/**
 * Receives the help center's events, so the host app can report them to its own analytics.
 */
public interface EventCallback {
    void onEvent(Context context, String event);

    void onEvent(Context context, String event, Map<String, Object> params);
}
