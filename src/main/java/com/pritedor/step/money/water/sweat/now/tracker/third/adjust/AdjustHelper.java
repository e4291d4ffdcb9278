package com.pritedor.step.money.water.sweat.now.tracker.third.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.app.meta.sdk.api.MetaSDK;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UserUtil;

import java.util.HashMap;
import java.util.Map;

public class AdjustHelper {


    /**
     * Turns an Adjust attribution into the media source that is cached and sent to the other SDKs.
     * A null or empty network is returned unchanged, so the result can be null.
     */
    public static String convertAttributionToMediaSource(String network, String campaign,String creative) {
        if (TextUtils.isEmpty(network)){
            return network;
        }
        LogUtil2.info("AdjustHelper", "convertAttributionToMediaSource start, network: " + network +
                ", campaign: " + campaign +
                ", creative: " + creative);
        // For "Imported Devices" the campaign becomes the media source. If the campaign is empty,
        // "Imported Devices" itself is kept.
        if (ImportedDeviceChecker.isImportedDevice(network)) {
            LogUtil2.info("AdjustHelper", "isImportedDevices, use campaign as mediaSource");
            // 使用campaign作为mediaSource
            if (!TextUtils.isEmpty(campaign)) {
                network = campaign;  // 直接赋值已经传递进来的network即可
            }
        } else {
            LogUtil2.info("AdjustHelper", "is not ImportedDevices, convert mediaSource from network");
            // 按照给定的规则映射到目标值
            network = mapNetworkToMediaSource(network,creative);
        }
         LogUtil2.info("AdjustHelper", "convertAttributionToMediaSource end, mediaSource: " + network);
        return network;
    }

    // 映射逻辑的辅助方法，实现按照上面规则进行映射
    public static String mapNetworkToMediaSource(String network,String creative) {
        // 将输入为大写的情况处理
        String normalizedNetwork = network.toLowerCase();

        // The network must not be null, because toLowerCase would throw. Order matters here:
        // "google organic search" must be tested before the plain "google" prefix, or organic
        // installs would map to googleadwords_int.
        if (normalizedNetwork.startsWith("google organic search")) {
            return "Organic";
        } else if (normalizedNetwork.startsWith("applovin")) {
            return "applovin_int";
        } else if (normalizedNetwork.startsWith("google")) {
            // The creative match ignores case. For example, creative "Search GoogleSearch 1" gives
            // google_search, while an empty creative gives googleadwords_int.
            if (!TextUtils.isEmpty(creative) &&(creative.toLowerCase().contains("search searchpartners") || creative.toLowerCase().contains("search googlesearch"))) {
                return "google_search";
            }
            return "googleadwords_int";
        } else if (normalizedNetwork.startsWith("unattr")) {
            return "restricted";
        } else if (normalizedNetwork.startsWith("tiktok")) {
            return "bytedanceglobal_int";
        } else if (normalizedNetwork.startsWith("kwai")) {
            return "kwaiforbusiness_int";
        } else if (normalizedNetwork.startsWith("mintegral")) {
            return "mintegral_int";
        } else if (normalizedNetwork.startsWith("taurus")) {
            return "taurus_int";
        } else if (normalizedNetwork.startsWith("unity")) {
            return "unityads_int";
        } else if (normalizedNetwork.startsWith("iron")) {
            return "ironsource_int";
        } else if (normalizedNetwork.startsWith("snapchat")) {
            return "snapchat_int";
        } else if (normalizedNetwork.startsWith("moloco")) {
            return "moloco_int";
        } else if (normalizedNetwork.startsWith("invite")) {
            return "invite"; // 如果以 "invite" 开头，则返回 "invite"
        } else if (normalizedNetwork.equals("lp_invite")) {
            return "lp_invite"; // 如果等于 "lp_invite"，则返回 "lp_invite"
        } else if (normalizedNetwork.equals("lp_invite_new")) {
            return "lp_invite_new"; // 如果等于 "lp_invite_new"，则返回 "lp_invite_new"
        }

        // 处理其他输入或未知的传值情况
        return network;  // 如果没有匹配规则，默认保留原值
    }

    /**
     * Call this once: each call creates a new Adjust config and adds another set of lifecycle
     * callbacks.
     */
    public static void init(Application application) {
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", environment);

        // Measured from init, so the reported duration is milliseconds until an attribution
        // arrives. If a later attribution change fires the listener again, the duration keeps
        // growing.
        final long startTime = System.currentTimeMillis();

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                EventReporter.reportAdjustAttribution2(application, duration);

                String network = attribution.network;
                String campaign = attribution.campaign;
                String clickLabel = attribution.clickLabel;
                String creative = attribution.creative;
                LogUtil2.info("AdjustHelper", "media source : " + network);
                LogUtil2.info("AdjustHelper", "click Label: " + clickLabel);
                // Every attribution change overwrites the media source in the cache and in each
                // downstream SDK.
                updateMediaSource(application, network, campaign,creative);

            }
        });
        config.setLogLevel(LogLevel.WARN);
        // The listener and log level are set on the config before Adjust.onCreate receives it.
        // (No served Adjust 4.x has setFbAppId; see README.)
        Adjust.onCreate(config);

        // Only resume and pause are passed to Adjust, once per activity transition.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}
        });
    }

    public static void logEvent(Context context, String eventToken) {
        logEventWithParams(context, eventToken, null);
    }

    /**
     * The call is logged even when sending is disabled. A null map counts as empty, and each value
     * is sent as a string, so a null value becomes "null".
     */
    public static void logEventWithParams(Context context, String eventToken, HashMap<String, Object> value) {
        LogUtil2.info("AdjustHelper", "logEvent, eventToken: " + eventToken + ", value: " + value);
        if (!UserUtil.shouldSendMmpEvent(context)) {
            return;
        }
        if (value==null){
            value = new HashMap<>();
        }
        AdjustEvent event =  new AdjustEvent(eventToken);
        if (!value.isEmpty()){
            for (Map.Entry<String, Object> stringIntegerEntry : value.entrySet()) {
                if (stringIntegerEntry!=null){
                    event.addCallbackParameter(stringIntegerEntry.getKey(),""+stringIntegerEntry.getValue());
                }
            }
        }
        Adjust.trackEvent(event);
    }

    /**
     * Revenue is always tagged as USD. The event is built even when shouldSendMmpEvent blocks
     * sending.
     */
    public static void trackCheckoutRevenue(Context context, double revenueAmount) {
        AdjustEvent event = new AdjustEvent(AdJustEvent.CHECKOUT.getToken());
        event.setRevenue(revenueAmount, "USD"); // 设置收入金额

        if (UserUtil.shouldSendMmpEvent(context)) {
            Adjust.trackEvent(event);
        }
    }

    /**
     * The token goes to Adjust as given, without the shouldSendMmpEvent gate that events use.
     */
    public static void setFcmToken(Context context, String token) {
        LogUtil2.info("AdjustHelper", "setFCMToken: " + token);
        Adjust.setPushToken(token, context);
    }

    /**
     * The converted value, possibly null, is cached first and then handed to MetaSDK, Rangers and
     * Firebase in this order.
     */
    public static void updateMediaSource(Context context, String network, String campaign,String creative) {
        String converted = convertAttributionToMediaSource(network, campaign,creative);
        CacheManager2.instance.setAfMediaSource(context, converted);
        MetaSDK.getInstance().getInitConfig().setMediaSource(converted);
        RangersAppLogHelper.initRangersAppLog(context, "YOUR_APP_LOG_APP_ID", "dailygift", converted, false);
        RangersAppLogHelper.setProfileAdjust(campaign, creative);
        RangersAppLogHelper.setProfileMediaSource(converted);
        FirebaseApp.initializeApp(context);
        FirebaseAnalytics.getInstance(context).setUserProperty("adjust_media_source", converted);
                    LogUtil2.info("AdjustHelper", "=== updateMediaSource Success ===");
        }



}
