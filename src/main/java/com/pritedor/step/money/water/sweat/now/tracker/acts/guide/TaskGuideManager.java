/*
 * Singleton that prefetches and caches offer-wall advertisers for each guide point, and opens the
 * guide dialog that reads them. requestAds reads that point's remote config and returns early
 * while a non-forced cache entry is unexpired. Otherwise it asks the offer-wall SDK for up to 20
 * advertisers, drops those with non-positive ids or an installed APK, and stores the rest with an
 * expiry. Every outcome is reported with a code and elapsed milliseconds: -1 no config, -2 empty
 * wall id, -3 empty list, -4 nothing valid, 0 success. Only success replaces the cached entry.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.guide;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskGuideManager {

    public static final TaskGuideManager instance = new TaskGuideManager();

    public final String logTag = "TaskGuideManager";

    /**
     * Keyed by point. The synchronized wrapper makes each get and put atomic, and entries are
     * swapped whole, never edited in place.
     */
    public Map<String, GuideOfferReporter> cache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set each time showDialogWithListener actually creates a dialog.
     */
    public long lastShownTime;


    /**
     * Null covers a missing entry, a null list and an empty list, so callers need only one null
     * check.
     */
    public List<MetaAdvertiser> getAdvertisers(String point) {
        GuideOfferReporter r = cache.get(point);
        if (r == null) {
            return null;
        }

        if (r.advertisers == null) {
            return null;
        }

        if (r.advertisers.isEmpty()) {
            return null;
        }
        return r.advertisers;
    }

    /**
     * Forced, so all three points refetch even when their cached lists have not expired.
     */
    public void requestAllPoints(Context context) {
        requestAds(context, "offer_get_reward", true);
        requestAds(context, "exit_app", true);
        requestAds(context, "withdraw_less_coin", true);
    }

    /**
     * Not forced, so a fresh cached entry makes this a no-op.
     */
    public void requestAdsForPoint(Context context, String point) {
        requestAds(context, point, false);
    }

    public void requestAds(Context context, String point, boolean forceUpdate) {
        LogUtil2.debug(logTag, "requestAds, point: " + point);
        // Captured before the config lookup, so the elapsed time in each report, including the
        // async callbacks, spans the whole request.
        long start = System.currentTimeMillis();

        TaskGuideConfig guideConfig = RemoteConfigHelper.getInstance().getTaskGuide(context, point);
        if (guideConfig != null) {
            GuideOfferReporter r = cache.get(point);
            // With a timeInterval of 600000 stored at time t, a call at t+300000 returns here and
            // one at t+600000 refetches. A forced call skips this check.
            if (!forceUpdate && r != null) {
                long expireTime = r.expireTime;
                if (System.currentTimeMillis() < expireTime) {
                    LogUtil2.debug(logTag, "requestAds and cached is valid");
                    return;
                }
            }

            String offerWallId = guideConfig.getOfferWallId();
            if (!TextUtils.isEmpty(offerWallId)) {
                // Asks for at most 20 advertisers; the tag is "" when the config has none.
                MetaOfferWallManager.RequestOfferWallParam param = new MetaOfferWallManager.RequestOfferWallParam()
                        .setOfferWallId(offerWallId)
                        .setTag(guideConfig.getTag())
                        .setStatus("init")
                        .setCount(20);
                MetaOfferWallManager.RequestOfferWallListener listener = new MetaOfferWallManager.RequestOfferWallListener() {

                    // A failed request leaves any earlier cache entry in place, so getAdvertisers
                    // keeps serving the older list.
                    @Override
                    public void onFail(int errorCode, String message) {
                        LogUtil2.debug(logTag, "requestList onFail, code: " + errorCode + ", message: " + message);

                        // report
                        EventTracker.reportTaskGuideRequestAdsResult(context, point, false, errorCode, message, System.currentTimeMillis() - start);
                    }

                    @Override
                    public void onSuccess(MetaOfferWall offerWall) {
                        LogUtil2.debug(logTag, "requestOfferWall onFinish");
                        List<MetaAdvertiser> advList = offerWall.getAdvertiserList();

                        if (advList.isEmpty()) {
                            LogUtil2.error(logTag, "Request success but advList is empty");
                            // report
                            EventTracker.reportTaskGuideRequestAdsResult(context, point, false, -3, "Request success but advList is empty", System.currentTimeMillis() - start);

                        } else {
                            LogUtil2.debug(logTag, "has advList");

                            List<MetaAdvertiser> validAdvList = new ArrayList<>();
                            // Entries with an id of zero or less, or an APK already installed on
                            // the device, are filtered out; only the rest are cached.
                            for (MetaAdvertiser advertiser : advList) {
                                if (advertiser.getId() <= 0)
                                    continue;

                                // skip apps that are already installed
                                if (!advertiser.isApkTypeAndHasInstalled(context)) {
                                    // valid advertiser
                                    validAdvList.add(advertiser);
                                }
                            }

                            if (validAdvList.isEmpty()) {
                                LogUtil2.error(logTag, "Valid advList is empty");
                                EventTracker.reportTaskGuideRequestAdsResult(context, point, false, -4, "Valid advList is empty", System.currentTimeMillis() - start);
                            } else {
                                // report
                                EventTracker.reportTaskGuideRequestAdsResult(context, point, true, 0, "Success", System.currentTimeMillis() - start);

                                // Expiry is counted from when the response arrives, not from when
                                // the request started.
                                long expireTime = System.currentTimeMillis() + guideConfig.getTimeInterval();
                                cache.put(point, new GuideOfferReporter(expireTime, validAdvList));

                            }
                        }
                    }
                };
                MetaOfferWallManager.getInstance().requestOfferWall(context, param, listener);
            } else {
                LogUtil2.debug(logTag, "OfferWall id is empty, needn't request " + point);
                // report
                EventTracker.reportTaskGuideRequestAdsResult(context, point, false, -2, "OfferWall id is empty, needn't request", System.currentTimeMillis() - start);
            }
        } else {
            LogUtil2.debug(logTag, "config is null" + point);
            // report
            EventTracker.reportTaskGuideRequestAdsResult(context, point, false, -1, "config is null", System.currentTimeMillis() - start);
        }
    }

    /**
     * Zero rewards hide both reward panels, and with no listener the exit callback only dismisses.
     */
    public void showDialog(Activity activity, String point) {
        showDialogWithListener(activity, point, 0, 0, null);
    }

    public void showDialogWithListener(Activity activity, String point, int coinAmount, int ticketAmount, TaskGuideDialog.TaskGuideDialogExitListener listener) {
        // A dialog needs a live activity window, so with a null or finishing activity nothing is
        // shown and lastShownTime stays unchanged.
        if (activity != null && !activity.isFinishing()) {
            TaskGuideDialog d = new TaskGuideDialog(activity);
            d.setPoint(point).setListener(listener).setRewards(coinAmount, ticketAmount).showDialog();
            lastShownTime = System.currentTimeMillis();
        } else {
            LogUtil2.debug(logTag, "Activity is error");
        }
    }

}
