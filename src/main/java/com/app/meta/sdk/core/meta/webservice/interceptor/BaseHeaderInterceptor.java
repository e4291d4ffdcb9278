package com.app.meta.sdk.core.meta.webservice.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.util.anticheat.util.UAUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Headers every request of the SDK carries, to its own servers and to tracking URLs alike: the
 * browser User-Agent of the device and its language. Headers the request already has are kept.
 */
public class BaseHeaderInterceptor implements Interceptor {

    public Context context;

    public BaseHeaderInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String ua = UAUtil.getUa(context);
        // A User-Agent that is not plain printable ASCII would make OkHttp throw, so it is left
        // out and OkHttp's default applies.
        if (request.header("User-Agent") == null && !TextUtils.isEmpty(ua) && isHeaderSafe(ua)) {
            builder.header("User-Agent", ua);
        }
        if (request.header("Accept-Language") == null) {
            builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
        }
        return chain.proceed(builder.build());
    }

    public static boolean isHeaderSafe(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                return false;
            }
        }
        return true;
    }
}
