/*
 * Wraps Firebase setup and reporting as static calls that take a Context. init starts Firebase,
 * tags the analytics user with identifiers, starts remote config and requests the messaging token,
 * forwarding it to RangersAppLogHelper and AdjustHelper. Event and revenue reports go through
 * logEvent, which logs every call but sends to Analytics only when UserUtil.shouldSendMmpEvent
 * allows it; numeric user properties are routed through the String overload of setUserProperty.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.adjust.AdjustHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UserUtil;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;

public class FirebaseHelper {

    public static void init(Context context) {
        // FirebaseApp must be initialized before the Analytics and Messaging instances below are
        // used.
        FirebaseApp.initializeApp(context);
        FirebaseAnalytics.getInstance(context).setUserProperty("appsflyer_device_id", Adjust.getAdid());

        // The OpenUDID lookup and the instance-ID profile update are handed to TaskExecutor
        // instead of running inline in init.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics.getInstance(context).setUserProperty("openudid",
                        OpenUDIDClient.getOpenUDID(context));

                RangersAppLogHelper.setProfileFirebaseInstanceId(FirebaseAnalytics.getInstance
                        (context).getFirebaseInstanceId());
            }
        });

        RemoteConfigHelper.getInstance().init(context);

        // getToken completes asynchronously, so the token reaches the profile and Adjust after
        // init has returned; a failed task is only logged and nothing is retried.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult();
                    LogUtil2.info("FirebaseHelper", "getToken success");
                    // An exception from either forwarding call is caught here, so a failure in the
                    // profile update also skips the Adjust call after it.
                    try {
                        RangersAppLogHelper.setProfileFirebaseToken(token);
                        AdjustHelper.setFcmToken(context, token);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil2.error("FirebaseHelper", "getToken failed");
                }
            }
        });
    }

    public static void logEvent(Context context, String eventName) {
        logEvent(context, eventName, null);
    }

    public static void logEvent(Context context, String eventName, Bundle eventValue) {
        LogUtil2.info("FirebaseHelper", "logEvent, eventName: " + eventName + ", eventValue: " +
                eventValue);
        if (UserUtil.shouldSendMmpEvent(context)) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, eventValue);
        }
    }

    /**
     * Example: value 0.25 sends event "checkout" with value 0.25, currency "USD" and price 0.25,
     * subject to the same gate as logEvent.
     */
    public static void reportTotalAdsRevenue(Context context, double value) {
        LogUtil2.info("FirebaseHelper", "reportTotalAdsRevenue001 : " + value);

        Bundle params = new Bundle();
        params.putDouble("value", value);
        //默认使用USD类型
        params.putString("currency", "USD");
        //保持和value数据一致
        params.putDouble("price", value);

        FirebaseHelper.logEvent(context, "checkout", params);
    }

    public static void reportLifetime(Context context) {
        try {
            // The cached user info is JSON parsed with Gson; lifetime is now minus createTime in
            // milliseconds, e.g. created at 1000 and now 61000 gives "60000". An empty cache sends
            // nothing and parse errors are swallowed.
            String json = CacheManager2.instance.getUserInfo(context);
            if (!TextUtils.isEmpty(json)) {
                UserInfo userInfo = new Gson().fromJson(json, UserInfo.class);
                setUserProperty(context, "lt_in_millis", System.currentTimeMillis() - userInfo
                        .createTime);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void setUserRegisterInfo(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        setUserProperty(context, "user_register_t", userInfo.createTime);
        setUserProperty(context, "user_init_app_ver_code", userInfo.initVerCode);
    }

    /**
     * int and long values are sent as their decimal strings, since user properties are set as
     * strings here.
     */
    public static void setUserProperty(Context context, String name, int value) {
        setUserProperty(context, name, String.valueOf(value));
    }

    public static void setUserProperty(Context context, String name, long value) {
        setUserProperty(context, name, String.valueOf(value));
    }

    public static void setUserProperty(Context context, String name, String value) {
        LogUtil2.info("FirebaseHelper", "setUserProperty, key: " + name + ", value: " + value);
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }


}
