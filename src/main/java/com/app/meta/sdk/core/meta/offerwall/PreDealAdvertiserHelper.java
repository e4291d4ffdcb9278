/*
 * Prepares each advertiser for the offer wall before display. It decides which offers may start,
 * fills in start times and locally measured play time for duration offers, and marks the
 * advertiser finished when nothing is left to do. preDealAdvertiser runs the steps in this order:
 * empty-list notice, reported-finish check, canStart choice, time fill,
 * dealFinishedDurationV2Offer, duration preparation, the all-done check, then install and usage
 * tracking. Play time comes from setOfferCurrentTime, which reads app usage over a window and caps
 * it by the time elapsed on the server clock and by the stage lock. hasChangedSystemTime zeroes
 * that reading when the device clock runs ahead of the server.
 */
package com.app.meta.sdk.core.meta.offerwall;

import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.meta.duration.UseTimeDataManager;
import com.app.meta.sdk.core.meta.event.MetaOfferWallTracker;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;

import java.util.List;

public class PreDealAdvertiserHelper {
    private static final String TAG = "PreDealAdvertiserHelper";
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final long CHANGED_SYSTEM_TIME_DIFF = 5 * 60 * 1000;

    public static void preDealAdvertiser(Context context, MetaAdvertiser advertiser) {
        if (advertiser == null) {
            return;
        }
        List<MetaOffer> offerList = advertiser.getOfferList();
        // With an empty list, only the listeners are told and every later step is skipped.
        // getOfferList is dereferenced without a null check.
        if (offerList.isEmpty()) {
            LogUtil.d(TAG, "callbackNoOffer");
            NoOfferManager.getInstance().callbackNoOffer(advertiser.getId());
            return;
        }

        long startTime = System.currentTimeMillis();
        LogUtil.d(TAG, "preDealAdvertiser: " + advertiser.getName());
        // An advertiser whose finish was already reported is forced to finished and returns here,
        // so it skips the time fill, the duration preparation and the tracking.
        if (MetaOfferWallManager.getInstance().hasReportAdvertiserFinish(context, advertiser.getId())) {
            LogUtil.d(TAG, "hasReportAdvFinish: " + advertiser.getName());
            advertiser.setStatus("finished");
            return;
        } else {
            Object customData = advertiser.getCustomData();
            if (customData != null) {
                advertiser.setCustomData(customData);
            }
            if (!advertiser.isFinishedStatus()) {
                // Every offer is reset first, so at most two end up startable: the first eligible
                // duration V2 offer and the first activation offer still in init.
                for (MetaOffer offer : offerList) {
                    offer.setCanStart(false);
                }
                MetaOffer needStartDurationOffer = findStartDurationOffer(advertiser);
                LogUtil.d(TAG, "findStartDurationOffer: " + needStartDurationOffer);
                if (needStartDurationOffer != null) {
                    needStartDurationOffer.setCanStart(true);
                }
                MetaOffer initOffer = findInitOffer(advertiser);
                if (initOffer != null) {
                    initOffer.setCanStart(true);
                }
                if (!advertiser.isInitStatus()) {
                    long advInstallTime = 0L;
                    for (MetaOffer offer : offerList) {
                        if (offer.isDurationCategory()) {
                            // The install time is looked up only once, on the first duration
                            // offer. If it reads 0, server time is used, so the start of a first
                            // stage is never left at 0.
                            if (advInstallTime == 0L) {
                                advInstallTime = advertiser.getInstallTime(context);
                                if (advInstallTime == 0L) {
                                    advInstallTime = OfferWallManagerImpl.getInstance().getServerTime();
                                }
                            }
                            offer.setStartTime(resolveStageStartTime(advertiser, offer, advInstallTime));
                            if (offer.isInitStatus()) {
                                // An init offer gets a measured current time only if it is the
                                // chosen startable duration offer, or if the advertiser is active
                                // and the offer is both expired and unlocked.
                                boolean needSetCurrentTime = offer == needStartDurationOffer ||
                                        (advertiser.hasActive() && offer.isExpire() && offer.isUnLock());
                                if (needSetCurrentTime) {
                                    setOfferCurrentTime(context, advertiser, offer);
                                }
                            } else {
                                // An offer past init shows its full play duration as the time
                                // played.
                                offer.setCurrentTime(offer.getPlayDuration());
                            }
                        } else {
                            // For non-duration offers the unlock time becomes the start time, and
                            // only when it is positive.
                            long startTime1 = offer.getUnLockTime();
                            if (startTime1 > 0) {
                                offer.setStartTime(startTime1);
                            }
                        }
                    }
                }
            }
        }
        // Runs for every advertiser that got past the early returns, including ones already in
        // finished status.
        dealFinishedDurationV2Offer(context, advertiser);

        if (!advertiser.isInitStatus()) {
            DurationOfferHelper.getInstance().prepareDurationOffer(advertiser);
        }

        if (!advertiser.isFinishedStatus()) {
            // Install offers, finished offers and expired init offers all count as done. Example:
            // [install, finished duration, expired init duration] marks the advertiser finished;
            // one unexpired init duration offer keeps it open. A list holding only install offers
            // also ends up finished.
            boolean allDurationOfferFinished = true;
            for (MetaOffer offer : offerList) {
                if (offer.isInstallCategory() || offer.isFinishedStatus()) {
                    continue;
                }
                if (offer.isInitStatus() && offer.isExpire()) {
                    continue;
                }
                allDurationOfferFinished = false;
                break;
            }
            if (allDurationOfferFinished) {
                advertiser.setStatus("finished");
            }
        }

        if (!advertiser.isInitStatus()) {
            // Uninstall tracking fires whenever the package is absent, each time this runs. Usage
            // tracking always fires for non-init advertisers.
            boolean hasInstalled = AppUtil.hasInstalled(context, advertiser.getPackageName());
            if (!hasInstalled) {
                MetaOfferWallTracker.trackAdvertiserUninstall(context, advertiser);
            }
            MetaOfferWallTracker.trackAdvertiserAppUsage(context, advertiser);
        }
        long endTime = System.currentTimeMillis();
        LogUtil.d(TAG, "preDealAdvertiser, end consume time: " + (endTime - startTime) + ", advertiser: " + advertiser.getName());
    }

    /**
     * Only the first stage falls back to the install time. Example: a stage start of 0 on the
     * first stage with an install time of 1000 gives 1000, but a later stage with a start of 0
     * returns 0.
     */
    public static long resolveStageStartTime(MetaAdvertiser advertiser, MetaOffer offer, long advInstallTime) {
        long startTime = offer.getStageStartTime();
        boolean firstStage = offer.isFirstStage();
        if (firstStage) {
            if (startTime <= 0) {
                startTime = advInstallTime;
            }
        }
        return startTime;
    }

    /**
     * Returns the first duration V2 offer, in list order, that is still in init and below its
     * daily maximum, or null if there is none.
     */
    public static MetaOffer findStartDurationOffer(MetaAdvertiser advertiser) {
        for (MetaOffer offer : advertiser.getOfferList()) {
            if (!offer.isDurationV2Category()) {
                continue;
            }
            if (offer.isInitStatus() && !offer.hasReachedDailyMaxDuration()) {
                return offer;
            }
        }
        return null;
    }

    /**
     * Scans the activation offers, not the full offer list, and returns the first one still in
     * init.
     */
    public static MetaOffer findInitOffer(MetaAdvertiser advertiser) {
        for (MetaOffer actOffer : advertiser.getActivationOfferList()) {
            if (actOffer.isInitStatus()) {
                return actOffer;
            }
        }
        return null;
    }

    /**
     * Re-measures the finished duration V2 offer that getFinishedDurationV2Offer returns, unless
     * that offer has already reached its daily maximum.
     */
    public static void dealFinishedDurationV2Offer(Context context, MetaAdvertiser advertiser) {
        LogUtil.d(TAG, "dealFinishedDurationV2Offer: " + advertiser.getName());

        MetaOffer playOffer = advertiser.getFinishedDurationV2Offer();
        if (playOffer == null) {
            LogUtil.d(TAG, "don't has Finished Duration V2 Offer");
            return;
        }

        if (playOffer.hasReachedDailyMaxDuration()) {
            LogUtil.d(TAG, "has reached DailyMaxDuration");
            return;
        }

        setOfferCurrentTime(context, advertiser, playOffer);
    }

    public static void setOfferCurrentTime(Context context, MetaAdvertiser advertiser, MetaOffer offer) {
        // When the device clock is over five minutes ahead, the current time becomes 0 and the
        // static time is left as it was.
        if (hasChangedSystemTime()) {
            LogUtil.e(TAG, "setOfferCurrentTime: System time has changed");
            offer.setCurrentTime(0L);
            return;
        }
        // A finished offer measures from its stage start; others measure from the start time that
        // preDealAdvertiser assigned.
        long startTime = offer.isFinishedStatus() ? offer.getStageStartTime() : offer.getStartTime();
        // The usage window ends at the expire time when one is set, otherwise at the local current
        // time.
        long endTime = offer.getExpireTime() > 0 ? offer.getExpireTime() :
                System.currentTimeMillis();
        UseTimeDataManager.UsageTime usageTime = UseTimeDataManager.getInstance()
                .getAppUsedTime(context, advertiser.getPackageName(), startTime, endTime);

        long currentTime = usageTime.getUseTime();
        long staticTime = usageTime.getStaticTime();
        LogUtil.d(TAG, "setOfferCurrentTime, startTime: " + staticTime
                + ", endTime: " + endTime
                + ", currentTime: " + currentTime
                + ", staticTime: " + staticTime
        );
        //使用时间不超过按服务器时间算出的已过时间
        long realUsedTime = OfferWallManagerImpl.getInstance().getServerTime() - startTime;
        LogUtil.d(TAG, "setOfferCurrentTime, realPassTime: " + realUsedTime + ", currentTime: " + currentTime);
        // A non-positive elapsed time is ignored. Example: a usage of 600000 with a server elapsed
        // time of 400000 becomes 400000.
        if (realUsedTime > 0 && realUsedTime < currentTime) {
            currentTime = realUsedTime;
        }
        //加已完成的时间
        currentTime += offer.getStageCompletedDuration();
        //不超过锁定的时间
        long lockDuration = offer.getStageLockDuration();
        // A negative lock means no cap. Example: 200000 completed plus 400000 used gives 600000,
        // which a lock of 500000 cuts down to 500000.
        if (lockDuration >= 0 && currentTime > lockDuration) {
            currentTime = lockDuration;
        }
        LogUtil.d(TAG, "advertiser:" + advertiser.getName()
                + ", offer: " + offer.getName()
                + ", setCurrentTime: " + currentTime
                + ", setStaticTime: " + staticTime);
        offer.setCurrentTime(currentTime);
        offer.setStaticTime(staticTime);
    }

    /**
     * @return 本地时间是否比服务器时间快超过5分钟
     */
    public static boolean hasChangedSystemTime() {
        // Only a device clock running ahead counts. A clock behind the server gives a negative
        // diff, which returns false.
        long diff = System.currentTimeMillis() - MetaSDK.getInstance().getServerTime();
        LogUtil.d(TAG, "hasChangedSystemTime"
                + ", currentTime: " + TimeUtil.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                + ", serverTime: " + TimeUtil.getFormatTime(MetaSDK.getInstance().getServerTime(), "yyyy-MM-dd HH:mm:ss")
                + ", diffTime: " + diff
        );
        return diff > CHANGED_SYSTEM_TIME_DIFF;
    }

    /**
     * A null list is ignored. Null elements are skipped, because preDealAdvertiser returns on
     * null.
     */
    public static void preDealAdvertisers(Context context, List<MetaAdvertiser> advertisers) {
        if (advertisers != null) {
            for (MetaAdvertiser advertiser : advertisers) {
                preDealAdvertiser(context, advertiser);
            }
        }
    }
}
