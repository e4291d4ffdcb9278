/*
 * Tracks offers that pay for running an advertiser's app for a set length of time.
 * prepareDurationOffer selects one offer per advertiser and adds it to durationOffers, a list that
 * is persisted through CacheManager and reloaded by init. checkDurationOffersStatus measures each
 * held offer's foreground time through UseTimeDataManager. Offers that reach their duration or one
 * minute are reported or get finish actions, and are then removed and the list is re-cached.
 * Offers are keyed as offer id × 1000 plus stage or index, and init must run first because caching
 * uses the context it sets.
 */
package com.app.meta.sdk.core.meta.duration;

import android.content.Context;

import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferProgress;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.event.MetaOfferAction;
import com.app.meta.sdk.core.meta.event.MetaOfferFinish;
import com.app.meta.sdk.core.meta.offerwall.SystemTimeChecker;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DurationOfferHelper {

    /**
     * Set by init; cacheDurationOffers passes it to CacheManager, so it is null until init has
     * run.
     */
    public Context context;
    // 持有的 Duration Offer 列表
    public final List<DurationOffer> durationOffers = new ArrayList<>();
    // 每次 checkStatus 上报的 offer，记录此 offerId, 方便此offer 以后不prepare
    public final List<Long> reportedOfferIds = new ArrayList<>();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile DurationOfferHelper instance;
    /**
     * Starts at 0, so the first check always passes the 15 s gate (now minus 0 is far above
     * 15,000).
     */
    public long lastCheckTime;

    /**
     * Combined key, e.g. id 42 at stage 3 gives 42,003; keys stay distinct only while the stage is
     * below 1000.
     */
    public static long getMetaOfferId(MetaOffer offer) {
        return offer.getId() * 1000L + offer.getCurrentStage();
    }

    public  static DurationOfferHelper getInstance() {
        if (instance == null) {
            synchronized (DurationOfferHelper.class) {
                if (instance == null) {
                    instance = new DurationOfferHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Same scheme using index; prepareDurationOffer compares it against getMetaOfferId, so a match
     * needs the same id and index equal to the offer's stage.
     */
    public final long getDurationOfferId(DurationOffer offer) {
        return offer.getOfferId() * 1000L + offer.getIndex();
    }

    /**
     * Linear search that matches both the key and the package; it returns null when nothing
     * matches or when the loop throws.
     */
    public final DurationOffer findDurationOffer(long offerId, String packageName) {
        try {
            if (!durationOffers.isEmpty()) {
                for (DurationOffer offer : durationOffers) {
                    if (getDurationOfferId(offer) == offerId && offer.getPackageName().equals(packageName)) {
                        return offer;
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the whole list; it is called after every add or removal so the cache follows memory.
     */
    public final void cacheDurationOffers() {
        LogUtil.d("DurationOfferHelper", "===== cacheDurationOfferList: " + durationOffers.size());
        CacheManager.INSTANCE.setDurationOfferList(context, durationOffers);
    }

    /**
     * Same check with no callback to notify.
     */
    public synchronized void checkDurationOffers(final Context context) {
        checkDurationOffersStatus(context, null);
    }

    /**
     * The callback gets false for missing permission, the 15 s throttle, an empty list or no
     * finished offer, and true once at least one offer finished; if context is null it is never
     * called.
     */
    public synchronized void checkDurationOffersStatus(final Context context,
                                                       OnFinishCallback callback) {

        LogUtil.d("DurationOfferHelper", "===== CheckDurationOffersStatus Start");
        if (context == null) {
            LogUtil.e("DurationOfferHelper", "context is null");
            return;
        }
        // Usage-access permission is required for the UsageStatsManager queries behind
        // UseTimeDataManager.
        if (!MetaPermissionManager.getInstance().hasUsagePermission(context)) {
            LogUtil.e("DurationOfferHelper", "don't hasGrantedUsagePermission");
            if (callback != null) callback.onFinish(false);
            return;
        }
        // 15s 内不重复请求
        if (System.currentTimeMillis() - lastCheckTime <= 15000L) {
            LogUtil.e("DurationOfferHelper", "has checkDurationOffersStatus in 15s, don't check now, last check Time: " + TimeUtil.getFormatTime(lastCheckTime, "yyyy-MM-dd HH:mm:ss"));
            if (callback != null) callback.onFinish(false);
            return;
        }
        // The timestamp is taken before the empty-list check, so even a call that finds no offers
        // starts a new 15 s window.
        lastCheckTime = System.currentTimeMillis();

        long startTime = System.currentTimeMillis();
        if (durationOffers.isEmpty()) {
            LogUtil.d("DurationOfferHelper", "Duration offers is empty, needn't check");
            if (callback != null) callback.onFinish(false);
            return;
        }
        List<DurationOffer> finishedDurationOfferList = new ArrayList<>();

        for (DurationOffer durationOffer : durationOffers) {
            LogUtil.d("DurationOfferHelper", "=== durationOffer: " + durationOffer);

            boolean hasFinish;
            long currentTime;
            long staticTime;

            long startTime0 = durationOffer.getStartTime();
            // An end time of 0 or less means the offer is open-ended and is measured up to now.
            long endTime0 = durationOffer.getEndTime() > 0 ? durationOffer.getEndTime() : System.currentTimeMillis();
            long duration = durationOffer.getDuration();
            // useTime is the foreground time still valid after invalid and app-live filtering;
            // staticTime is the rest of the paired foreground time.
            UseTimeDataManager.UsageTime usageTime = UseTimeDataManager.getInstance().getAppUsedTime(context, durationOffer.getPackageName(), startTime0, endTime0);
            currentTime = usageTime.getUseTime();
            staticTime = usageTime.getStaticTime();

            LogUtil.d("DurationOfferHelper", "startTime: " + startTime0
                    + ", endTime: " + endTime0
                    + ", duration: " + duration
                    + ", currentTime: " + currentTime
                    + ", staticTime: " + staticTime);

            // After a detected clock change, useTime is forced to 0 so the offer cannot finish
            // this round, while staticTime is still saved.
            if (SystemTimeChecker.hasChangedSystemTime()) {
                LogUtil.e("DurationOfferHelper", "System time has changed");
                currentTime = 0;
            }

            durationOffer.setCurrentTime(currentTime);
            durationOffer.setStaticTime(staticTime);

            // Example: duration 300,000 ms and currentTime 90,000 miss the full target but pass
            // 60,000, so the offer counts as finished and leaves the list.
            if (currentTime >= duration) {
                LogUtil.d("DurationOfferHelper", ">>> has finish");
                hasFinish = true;
            } else if (currentTime >= 60 * 1000) {
                LogUtil.d("DurationOfferHelper", ">>> has reach 1min");
                hasFinish = true;
            } else {
                LogUtil.d("DurationOfferHelper", "don't finish or reach 1min");
                hasFinish = false;
            }
            if (hasFinish) {
                finishedDurationOfferList.add(durationOffer);
            }
        }
        LogUtil.d("DurationOfferHelper", "finishedOfferList size: " + finishedDurationOfferList.size());
        LogUtil.d("DurationOfferHelper", "===== CheckDurationOffersStatus End, Time: " + (System.currentTimeMillis() - startTime) + "ms");

        if (finishedDurationOfferList.isEmpty()) {
            if (callback != null) callback.onFinish(false);
            return;
        }
        // The callback runs before any reporting or removal, so durationOffers still holds the
        // finished offers at that point.
        if (callback != null) callback.onFinish(true);

        for (DurationOffer offer : finishedDurationOfferList) {
            // Offers already in finished status report their time as "use_time_v2" for the total;
            // the rest fire the finish action.
            if (offer.isFinishedStatus()) {
                LogUtil.d("DurationOfferHelper", "reportOfferTime after Finish, for calculate Total Duration");
                OfferWallManagerImpl.getInstance()
                        .reportOfferTime(context,
                                offer.getOfferWallId(),
                                offer.getAdvertiserId(),
                                offer.getOfferId(),
                                "use_time_v2",
                                offer.getIndex(),
                                offer.getCurrentTime());
            } else {
                // 时长广告 finish action
                MetaOfferAction.getInstance().onFinishDuration(offer);
                // Only offers with the full duration call onAdvertiserOfferFinish and land in
                // reportedOfferIds; one-minute partials stay off it, so prepare can add them
                // again.
                if (offer.getCurrentTime() >= offer.getDuration()) {
                    // 已完成时长
                    MetaLogger.getInstance().getListener().onAdvertiserOfferFinish(context, offer);
                    reportedOfferIds.add(getDurationOfferId(offer));
                }
            }
        }

        // Every finished offer leaves the list, full or partial, and the shortened list is
        // re-cached.
        durationOffers.removeAll(finishedDurationOfferList);
        cacheDurationOffers();
    }

    public interface OnFinishCallback {
        void onFinish(boolean result);
    }

    /**
     * 检查广告主是否有需要记录的时长 Offer
     * @param advertiser MetaSDK 的 广告主
     */
    public synchronized void prepareDurationOffer(MetaAdvertiser advertiser) {
        if (advertiser == null) {
            return;
        }
        LogUtil.d("DurationOfferHelper", "===== PrepareDurationOffer Start: " + advertiser.getName());

        MetaOffer metaOffer = advertiser.getCanStartDurationOffer();
        if (metaOffer == null) {
            LogUtil.e("DurationOfferHelper", "No CanStart Duration Offer");
            MetaOffer finishedOffer = advertiser.getFinishedDurationV2Offer();
            if (finishedOffer == null) {
                LogUtil.e("DurationOfferHelper", "===== No FinishedDurationV2Offer");
                return;
            } else {
                LogUtil.d("DurationOfferHelper", "has FinishedDurationV2Offer");
                if (finishedOffer.hasReachedDailyMaxDuration()) {
                    LogUtil.e("DurationOfferHelper", "===== has ReachedDailyMaxDuration");
                    return;
                }
            }
            metaOffer = finishedOffer;
        }

        if (!MetaOfferFinish.getInstance().canReportNow(getMetaOfferId(metaOffer))) {
            LogUtil.e("DurationOfferHelper", "===== v2 duration offer last report error, can't Report now: " + metaOffer);
            return;
        }

        LogUtil.d("DurationOfferHelper", "Find Duration Offer: " + metaOffer.getName()
                + ", " + metaOffer.getMaterial().getTitle() + ", offerId: " + metaOffer.getId()
                + ", status: " + metaOffer.getStatus());

        // Finished-duration-v2 offers pass this check even after being reported, so they can be
        // tracked again.
        if (hasReportedOffer(metaOffer) && !metaOffer.isFinishedDurationV2Category()) {
            LogUtil.e("DurationOfferHelper", "===== has report && not finishedDurationV2Category");
            return;
        }

        DurationOffer oldDurationOffer = findDurationOffer(getMetaOfferId(metaOffer), advertiser.getPackageName());

        if (oldDurationOffer == null) {
            LogUtil.d("DurationOfferHelper", ">>> add To List");
            DurationOffer durationOffer = new DurationOffer(advertiser, metaOffer);
            durationOffers.add(durationOffer);

            // The cache is written only when something was added.
            cacheDurationOffers();
        }
    }

    /**
     * True when this offer's id × 1000 + stage key was recorded by a full-duration finish.
     */
    public final boolean hasReportedOffer(MetaOffer offer) {
        return reportedOfferIds.contains(getMetaOfferId(offer));
    }

    /**
     * Builds the same id × 1000 + stage key from a progress record.
     */
    public boolean isFinishedProgress(MetaOfferProgress progress) {
        return reportedOfferIds.contains(progress.getOfferId() * 1000L + progress.getStage());
    }

    /**
     * 加载缓存的 DurationOffers，并移除 v1 的 offer
     */
    public void init(Context context) {
        LogUtil.d("DurationOfferHelper", "init");
        // Storing the context first is needed because later cacheDurationOffers calls depend on
        // it.
        this.context = context.getApplicationContext();
        // Reads with the context argument as passed, not the stored application context.
        List<DurationOffer> cacheList = CacheManager.INSTANCE.getDurationOfferList(context);
        if (cacheList != null) {
            LogUtil.d("DurationOfferHelper", "cached DurationOfferList: " + cacheList.size());
            List<DurationOffer> removeList = new ArrayList<>();
            for (DurationOffer offer : cacheList) {
                // Cached v1-category offers are dropped and never re-cached here; the rest are
                // appended to whatever the list already holds.
                if (MetaOffer.Category.isDurationV1Category(offer.getOfferCategory())) {
                    removeList.add(offer);
                }
            }
            cacheList.removeAll(removeList);
            LogUtil.d("DurationOfferHelper", "removed v1, DurationOfferList: " + cacheList.size());
            if (!cacheList.isEmpty()) {
                durationOffers.addAll(cacheList);
            }
        }
    }
}
