package com.pritedor.step.money.water.sweat.now.tracker.third.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.meta.sdk.core.util.ViewUtil;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.message.MessageActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.message.MessageView;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.InstallActiveManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.splash.AnalyticsHub;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.IntentUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.anim.AnimUtil;
import com.callevex.base.sdk.onesignal.OSAdditionalData;
import com.callevex.base.sdk.onesignal.OSHelper;
import com.callevex.base.sdk.onesignal.listener.NotificationEventListener;
import com.onesignal.OSNotification;

/**
 * Wires the push listener: filters, reports, shows in-app banners and keeps one notification
 * pending for the home screen.
 */
public class OneSignalHelper {

    /**
     * Holds a single pending notification. A newer cached one replaces an older one that has not
     * been handled.
     */
    public static OSNotification notification;


    public static void showMessage(OneSignalData data) {
        showMessageView(data);
    }

    /**
     * Returns its argument so the call can be chained.
     */
    public static OSNotification setNotification(OSNotification notification) {
        OneSignalHelper.notification = notification;
        return notification;
    }

    public static void clearNotification() {
        notification = null;
    }

    public static OSNotification getNotification() {
        return notification;
    }


    public static void handleMessage(HomeActivity activity, OneSignalData message) {
        try {
            LogUtil2.i("OneSignalHelper", "handleMessage: " + message);
            if (message == null) return;
            NotificationHelper.handleMessage(activity, message);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is routed before the URL opens, so both can happen for one click. The finally
     * block clears the pending notification even if handling throws.
     */
    public static void handleOpenedNotification(HomeActivity activity, OSNotification osNotification) {
        LogUtil2.i("OneSignalHelper", "handleMessage: " + osNotification.getAdditionalData());
        try {
            EventReporter.reportOneSignalClickNotify(activity, osNotification);
            OneSignalData message = OneSignalData.fromOneSignalMessage(osNotification);
            handleMessage(activity, message);

            // 跳转URL
            String url = osNotification.getLaunchURL();
            if (!TextUtils.isEmpty(url)) {
                LogUtil2.i("OneSignalHelper", "handleURL: " + url);
                IntentUtil2.openUrl(activity, url);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            clearNotification();
        }
    }

    /**
     * An empty app id skips all setup. The scene limit and listener are set before init is called;
     * keep that order.
     */
    public static void init(final Application app) {
        String appId = "YOUR_ONESIGNAL_APP_ID";
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        LogUtil2.i("OneSignalHelper", "init");
        OSHelper.InitConfig config = new OSHelper.InitConfig();
        config.setAppId(appId);
        config.setDebugMode(false);



        OSHelper.getInstance().setSceneLimit(RemoteConfigHelper.getInstance().getOnesignalSceneLimit(app));
        OSHelper.getInstance().setListener(new NotificationEventListener() {
            @Override
            public boolean isNotificationAllowed(OSNotification osNotification) {
                OneSignalData message = OneSignalData.fromOneSignalMessage(osNotification);

                if (message != null) {

                    // Rejects types outside 1 to 18 before any per-type rule.
                    if (!OneSignalData.OneSignalType.isValidType(message.getType())) {
                        LogUtil2.w("OneSignalHelper", "is not valid Type");
                        return false;
                    }

                    switch (message.getType()) {
                        case OneSignalData.OneSignalType.SIGN:
                            LogUtil2.i("OneSignalHelper", "SIGN");
                            if (CacheManager2.instance.wasSignToday(app)) {
                                LogUtil2.w("OneSignalHelper", "hasGetCoinToday, don't send");
                                return false;
                            }
                            break;
                        case OneSignalData.OneSignalType.GET_COIN:
                            LogUtil2.i("OneSignalHelper", "GET_COIN");
                            if (CacheManager2.instance.wasGetCoinToday(app)) {
                                LogUtil2.w("OneSignalHelper", "hasGetCoinToday, don't send");
                                return false;
                            }
                            break;
                        case OneSignalData.OneSignalType.OBTAIN_BADGE:
                            // A badge that already has a reward is not shown again.
                            boolean hasReward = MedalsManager.getInstance().checkBadgeHasReward(app, message.getBadgeId());
                            LogUtil2.i("OneSignalHelper", "Obtain Badge: hasReward: " + hasReward);
                            if (hasReward) {
                                return false;
                            }
                            break;
                        case OneSignalData.OneSignalType.NEWER_INSTALL:
                            return InstallActiveManager.getInstance().canShowEntrance(app);
                        // This type is never displayed; it is only reported.
                        case OneSignalData.OneSignalType.MAKE_APP_LIVE:
                            LogUtil2.i("OneSignalHelper", "MAKE_APP_LIVE");
                            EventReporter.reportOneSignalPullLive(app);
                            return false;
                        default:
                            break;
                    }
                }
                return true;
            }

            @Override
            public void onNotificationReceived(OSNotification osNotification) {
                EventReporter.reportOneSignalSendNotify(app, osNotification);
            }

            @Override
            public void onNotificationDisplayed(OSNotification osNotification) {
                EventReporter.reportOneSignalReceiveNotify(app, osNotification);
                OneSignalData message = OneSignalData.fromOneSignalMessage(osNotification);
                // Only asMsg payloads get the in-app banner.
                if (message != null && message.isAsMsg()) {
                    showMessage(message);
                }
            }

            @Override
            public void onNotificationDropped(OSNotification osNotification) {
                EventReporter.reportOneSignalReceiveConfig(app, osNotification);
            }

            // Stores the notification, then relaunches the launcher activity when some activity is
            // current, so the home screen can pick it up. A failed relaunch is only printed.
            @Override
            public void onNotificationCached(OSNotification osNotification) {
                try {
                    setNotification(osNotification);
                    Activity currentActivity = AppContext.getCurrentActivity();
                    if (currentActivity != null) {
                        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.startActivity(intent);
                    }

                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNotificationSkipped(String scene, OSNotification message, String reason) {
                EventReporter.reportOneSignalPostNotify(app, scene, message, true, "", reason);
            }

            @Override
            public void onNotificationHandled(String scene, OSNotification message, String notificationId, String reason) {
                EventReporter.reportOneSignalPostNotify(app, scene, message, false, notificationId, reason);
            }

            @Override
            public void onSceneTriggered(String scene) {
                EventReporter.reportAppLive2(app);
                EventReporter.reportOneSignalSceneTrigger(app, scene);
            }

        });

        OSHelper.getInstance().init(app, config);
    }

    /**
     * Posted to the main looper because the view is built and attached there. Nothing is shown
     * while the activity is finishing or is already MessageActivity.
     */
    public static void showMessageView(final OneSignalData message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AppContext.getCurrentActivity();
                if (activity != null && !activity.isFinishing() && !(activity instanceof MessageActivity)) {
                    final Context context = activity.getApplicationContext();
                    // Inflated without a parent. Layout params are supplied when the view is
                    // added.
                    final View view = LayoutInflater.from(activity).inflate(R.layout.viewholder_message, null);
                    view.setClickable(true);
                    final MessageView messageView = view.findViewById(R.id.messageView);
                    messageView.setTitle(message.getTitle());
                    messageView.setDesc(message.getBody());
                    messageView.setCloseVisible(true);
                    messageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs the close handler first to remove the banner, then opens the
                            // message list.
                            messageView.getCloseImageView().callOnClick();
                            MessageActivity.start(context);
                        }
                    });
                    messageView.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnimUtil.hideWithAnim(view);
                            ViewUtil.removeFromParent(view);
                        }
                    });
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Hidden until showWithAnim runs after the view is attached.
                    view.setVisibility(View.GONE);

                    activity.addContentView(view, lp);
                    AnimUtil.showWithAnim(view);
                }
            }
        });
    }

    /**
     * Reads the pending notification, so it must run before handleOpenedNotification clears it.
     * With nothing pending, no source is set.
     */
    public static void trackMessageType() {
        OSAdditionalData message = OneSignalData.fromOneSignalMessage(getNotification());
        if (message != null) {
            AnalyticsHub.getInstance().getLaunchRecord().setSource("notification").setDetail(String.format("onesignal_%s", OneSignalData.OneSignalType.getDesc(message.getType())));

        }
    }
}
