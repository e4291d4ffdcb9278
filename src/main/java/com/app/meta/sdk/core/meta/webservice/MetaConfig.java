/*
 * Holds a process-wide JSON config that is loaded once from a base64-encoded asset file. It also
 * offers a helper that renders an OkHttp request body as a UTF-8 string.
 */
package com.app.meta.sdk.core.meta.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.util.AssetsUtil;
import com.app.meta.sdk.core.util.Base64Util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

public class MetaConfig {
    public static JSONObject configJson;

    public static String getConfigValue(String key) {
        // Returns an empty string until a load has succeeded. optString also gives an empty string
        // for an absent key.
        return configJson != null ? configJson.optString(key) : "";
    }

    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static String requestBodyToString(RequestBody requestBody) {
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            try {
                requestBody.writeTo(buffer);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // If writeTo throws, the bytes already written are still read out, so the result may
            // be partial.
            return buffer.readUtf8();
        }
        return "";
    }

    public static void loadConfig(Context context, String fileName) {
        try {
            // Only a successful parse sets configJson. An empty decode or a parse failure leaves
            // it null, and the next call tries again.
            if (configJson != null) {
                return;
            }
            String base64ConfigString = AssetsUtil.readString(context, fileName);
            String configString = Base64Util.decode(base64ConfigString);
            if (!TextUtils.isEmpty(configString)) {
                configJson = new JSONObject(configString);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
