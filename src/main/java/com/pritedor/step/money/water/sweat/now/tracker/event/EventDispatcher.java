/*
 * Polls MetaUserManager for the user's cumulative revenue value and forwards each change to
 * several analytics sinks. init starts one shared Timer through start and schedule. The timer
 * task, and onEvent for offer-finish events, both call requestRevenue, which stamps lastReportTime
 * so the two paths share one throttle. requestRevenue compares the returned total with the value
 * cached in CacheManager2 and reports the difference.
 */
package com.pritedor.step.money.water.sweat.now.tracker.event;

import android.content.Context;

import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.adjust.AdjustHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.ArpuTracker;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UserUtil;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

// 收益采集
public class EventDispatcher {
    /**
     * Stays null until schedule creates it, and init treats null as "not started". If schedule
     * returned early for an old account, each later init runs the age check again.
     */
    public Timer reportTimer;
    /**
     * Set when a request is sent, not when it succeeds. Because it starts at 0, the first timer
     * tick falls into the 10-minute branch and requests at once.
     */
    public long lastReportTime;

    public static EventDispatcher getInstance() {
        return instance;
    }

    public static final EventDispatcher instance = new EventDispatcher();

    public void start(Context context) {
        schedule(context);
    }

    /**
     * Starts the revenue polling once per process; later calls do nothing while it runs.
     */
    public static synchronized void init(Context context) {
        if (instance.reportTimer == null) {
            instance.start(context.getApplicationContext());
        }
    }

    /**
     * Every analytics event passes here. A server-side offer finish changes the user's revenue,
     * so it asks for the revenue at once, unless a request went out in the last 50 s.
     */
    public static void onEvent(Context context, String event, JSONObject eventValue) {
        if (event == null || !event.startsWith("o_offerwall_offerfinish")) {
            return;
        }
        // 50 * 1000L = 50,000 ms. With a request at t=0, an event at t=30 s is dropped and one at
        // t=55 s requests again.
        if (System.currentTimeMillis() - instance.lastReportTime >= 50 * 1000L) {
            LogUtil2.debug("RevenueHelper", "reportRevenue after event: " + event);
            instance.requestRevenue(context.getApplicationContext());
        }
    }

    /**
     * A profile change may come with a newly logged-in user, so the polling is started if it is
     * not running yet.
     */
    public static void onProfileUpdated(Context context) {
        if (context != null) {
            init(context);
        }
    }


    public final void requestRevenue(final Context context) {
        // Stamped before the async call, so a failed request still holds off the next one.
        lastReportTime = System.currentTimeMillis();
        MetaUserManager.getInstance().requestUserValue(context, new MetaUserManager.UserValueListener() {
            @Override
            public void onSuccess(float userValue) {

                float oldMetaUserValue = CacheManager2.instance.getCurrentMetaUserValue(context);
                // Difference between the new total and the cached one: a cached 1.25 and a
                // returned 1.75 give 0.5. This delta, not the total, goes to the per-event
                // reports.
                float newMetaUserValueDolloar = userValue - oldMetaUserValue;
                // abs lets decreases through as negative deltas; an unchanged total reports
                // nothing.
                if (Math.abs(newMetaUserValueDolloar) > 0) {
                    RangersAppLogHelper.setProfileAppMetaRev(userValue);
                    CacheManager2.instance.setCurrentMetaUserValue(context, userValue);
                    long createdTime = UserUtil.getCachedCreatedTime(context);
                    // 只在创建账号后 7 天内上报收益变化
                    if (createdTime > 0 && System.currentTimeMillis() - createdTime < 7 * 24 * 60 * 60 * 1000L) {
                        AdjustHelper.trackCheckoutRevenue(context, newMetaUserValueDolloar);
                        FirebaseHelper.reportTotalAdsRevenue(context, newMetaUserValueDolloar);
                        EventReporter.reportPurchase(context, newMetaUserValueDolloar);
                        // Gets the new total rather than the delta.
                        ArpuTracker.getInstance().trackArpu(context, userValue);
                    }
                }

            }

            @Override
            public void onFail(int code, String msg) {
                // ignore
            }
        });
    }


    public void schedule(final Context context) {

        // The timer runs its first tick immediately (delay 0), then every 60 s on its own
        // background thread.
        long checkPeriod = 60000L;
        LogUtil2.debug("RevenueHelper", "checkPeriod: " + checkPeriod + "ms");
        long createdTime = PlayWellUserManager.getInstance().getCreatedTime(context);
        // 账号创建超过 3 天不再轮询
        if (createdTime > 0 && System.currentTimeMillis() - createdTime > 3 * 24 * 60 * 60 * 1000L) {
            return;
        }

        reportTimer = new Timer();
        reportTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                long lastInstallOfferTime = CacheManager2.instance.getLastInstallOfferTime(context);

                long reportPassTime = System.currentTimeMillis() - lastReportTime;

                LogUtil2.debug("RevenueHelper", "reportPassTime: " + reportPassTime);
                // Within 10 minutes (600,000 ms) of the last install-offer time, any tick at least
                // 50 s after the last request sends one, which with a 60 s period is nearly every
                // tick. Otherwise a request goes out only once 10 minutes have passed.
                if (System.currentTimeMillis() - lastInstallOfferTime <= 10 * 60 * 1000L && reportPassTime >= 50 * 1000L) {
                    LogUtil2.debug("RevenueHelper", "reportRevenue after Install in 10 mins");
                    requestRevenue(context);
                } else if (reportPassTime >= 10 * 60 * 1000L) {
                    LogUtil2.debug("RevenueHelper", "reportRevenue every 10 mins");
                    requestRevenue(context);
                } else {
                    LogUtil2.error("RevenueHelper", "don't meet report conditions");
                }
            }
        }, 0, checkPeriod);
    }


}
