/*
 * Keeps one shared offer-wall model that sends refresh requests to the inherited list loaders and
 * picks the advertisers to show each day. refreshOfType maps a list type and a retry flag onto
 * loader calls, and refresh and refreshOffers go through it or straight to the first-page loaders.
 * selectAdvertisers reads the daily settings and a per-day cache of chosen offer ids, fills the
 * choice up to the set amount from priority ids and then from a sorted fallback, saves the cache
 * and posts the matching advertisers. checkApkInstallReport keeps a counter and a flag in the
 * cache so its event is not sent again once the flag is set.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cache.HabitStatusCache;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitSettingsReader;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitUseTime;
import com.pritedor.step.money.water.sweat.now.tracker.daily.UseTimeItem;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.common.OfferWallViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.MetaHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferWallManager2 extends OfferWallViewModel {

    public List<Long> offerIdList = java.util.Collections.synchronizedList(new ArrayList<Long>());

    public List<AdvertiserWrapper> wrapperList = java.util.Collections.synchronizedList(new ArrayList<AdvertiserWrapper>());

    public MutableLiveData<List<AdvertiserWrapper>> wrapperLiveData = new MutableLiveData<List<AdvertiserWrapper>>();

    public MutableLiveData<Integer> countLiveData = new MutableLiveData<>();

    public MutableLiveData<List<MetaAdvertiser>> advertiserLiveData = new MutableLiveData<>();

    /**
     * Cleared and refilled by each selectAdvertisers call that passes the settings checks.
     * Observers get a copy through advertiserLiveData, not this list itself.
     */
    public List<MetaAdvertiser> filteredAdvertisers = new ArrayList<MetaAdvertiser>();


    /**
     * Volatile so that an instance built inside the lock is visible to threads that take the
     * unlocked fast path in getInstance.
     */
    public static volatile OfferWallManager2 instance;

    private OfferWallManager2() {
    }

    public static OfferWallManager2 getInstance() {
        if (instance == null) {
            synchronized (OfferWallManager2.class) {
                // The second null check stops two threads that both saw null outside the lock from
                // each building an instance.
                if (instance == null) {
                    instance = new OfferWallManager2();
                }
            }
        }

        return instance;
    }

    /**
     * Type 1, 2 and 3 load a single list; any other type loads both lists of type 2 and 3.
     */
    public final void refreshOfType(Context context, int type, boolean isRetry) {


        // For type 3 the retry flag picks loadOngoingMore, not a separate retry loader. The
        // combined case pairs retryLoadInit with loadOngoingMore.
        if (type == 1) {
            if (isRetry) {
                retryLoadMore(context);
            } else {
                loadMore(context);
            }
        } else if (type == 2) {
            if (isRetry) {
                retryLoadInit(context);
            } else {
                loadInit(context);
            }
        } else if (type == 3) {
            if (isRetry) {
                loadOngoingMore(context);
            } else {
                loadOngoing(context);
            }
        } else {
            if (isRetry) {
                retryLoadInit(context);
                loadOngoingMore(context);
            } else {
                loadInit(context);
                loadOngoing(context);
            }
        }
    }


    /**
     * Reports the event once, as soon as the APK has been installed at least twice.
     */
    public void checkApkInstallReport(Context context) {
        // The counter is raised before it is read. The first call sees 1 and reports nothing, and
        // the second sees 2 and reports. The stored flag keeps the third and later calls from
        // reporting again.
        CacheManager2.instance.incrementApkInstallTimes(context);
        int apkInstallTimes = CacheManager2.instance.getApkInstallTimes(context);
        if (apkInstallTimes >= 2) {
            boolean hasReport = CacheManager2.instance.isReportApkInstallStatus(context);
            if (!hasReport) {
                EventReporter.reportApkInstallMoreTimes(context);
                CacheManager2.instance.setReportApkInstallStatus(context, true);
            }
        }
    }

    public void refresh(Context context, int type, boolean isRetry) {
        refreshOfType(context, type, isRetry);
    }

    /**
     * Reloads the init and the ongoing lists from their first page.
     */
    public void refreshOffers(Context context) {
        loadInit(context);
        loadOngoing(context);
    }

    /**
     * Selects the advertisers to show today based on the daily settings
     */
    public void selectAdvertisers(Context context, List<MetaAdvertiser> orgList) {

        // A disabled feature or an amount of zero or less returns before anything changes.
        // filteredAdvertisers and the cached day record keep their old contents, and nothing is
        // posted.
        if (!HabitSettingsReader.getInstance().isEnabled()) {
            return;
        }

        int amount = HabitSettingsReader.getInstance().getAmount();

        if (amount <= 0) {
            return;
        }

        List<Long> priorityList = HabitSettingsReader.getInstance().getPriorityList();


        HabitUseTime useTime = null;
        long todayDate = System.currentTimeMillis();
        // The cached JSON is reused only when its timestamp falls on today. An empty cache, a
        // record from another day, or JSON that fails to parse each starts a fresh record stamped
        // with now, and that fresh record is what resets the selection daily.
        String timeCaches = HabitStatusCache.instance.getDailyUseTimeInfo(context);
        if (TextUtils.isEmpty(timeCaches)) {
            useTime = new HabitUseTime();
            useTime.currentTime = todayDate;
        } else {
            try {
                Gson gson = new Gson();
                useTime = gson.fromJson(timeCaches, HabitUseTime.class);
                if (!DateUtil.isSameDay(todayDate, useTime.currentTime)) {
                    useTime = new HabitUseTime();
                    useTime.currentTime = todayDate;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                useTime = new HabitUseTime();
                useTime.currentTime = todayDate;
            }
        }

        filteredAdvertisers.clear();
        Map<Long, MetaOffer> offerMap = new HashMap<>();
        Map<Long, MetaAdvertiser> advertiserMap = new HashMap<>();
        // offerMap is keyed by advertiser id and advertiserMap by offer id, so priority ids are
        // matched against advertisers while cached task ids are mapped back to advertisers. An
        // advertiser with no startable duration offer and no startable activation offer is skipped
        // entirely, even if one of its offers is already in today's list.
        for (MetaAdvertiser tmp : orgList) {
            MetaOffer firstOffer = tmp.getCanStartDurationOffer();
            if (firstOffer == null) {
                firstOffer = tmp.getCanStartActivationOffer();
            }
            if (firstOffer == null) {
                continue;
            }

            //Active advertisers whose startable offer is still in init status are candidates
            if (tmp.hasActive() && firstOffer.getStatus().equals("init")) {
                offerMap.put(tmp.getId(), firstOffer);
                advertiserMap.put(firstOffer.getId(), tmp);
            }

            // An offer already in today's list replaces the candidate for its advertiser, whatever
            // its status. That way a chosen offer still maps back to its advertiser after it
            // leaves init.
            if (useTime.taskList != null && useTime.taskList.size() > 0) {
                for (UseTimeItem item : useTime.taskList) {
                    for (MetaOffer mtmp : tmp.getOfferList()) {
                        if (mtmp.getId() == item.offerId) {
                            offerMap.put(tmp.getId(), mtmp);
                            advertiserMap.put(mtmp.getId(), tmp);

                            break;
                        }
                    }
                }
            }
        }

        //Tasks already chosen today stay in the list; the selection is cached per day and only rebuilt when the date changes
        if (useTime.taskList != null && useTime.taskList.size() >= amount) {
        } else {
            if (useTime.taskList == null) {
                useTime.taskList = new ArrayList<>();
            }

            // iList mirrors the offer ids in taskList so that both filling passes skip duplicates.
            List<Long> iList = new ArrayList<>();
            for (UseTimeItem item : useTime.taskList) {
                iList.add(item.offerId);
            }

            // Priority ids are tried in order, and the size check runs after every id, matched or
            // not. Example: amount 3, today's list [10], priority [A, B], offerMap {A: 11, B: 10,
            // C: 12}. A adds 11 (size 2), B's offer 10 is already present, and the fallback below
            // adds 12 and stops at 3.
            if (priorityList != null && priorityList.size() > 0) {
                for (int i = 0; i < priorityList.size(); i++) {
                    long adId = priorityList.get(i);
                    if (offerMap.containsKey(adId)) {
                        MetaOffer offer = offerMap.get(adId);
                        if (!iList.contains(offer.getId())) {
                            UseTimeItem item = new UseTimeItem();
                            item.offerId = offer.getId();
                            useTime.taskList.add(item);

                            iList.add(offer.getId());
                        }
                    }
                    if (useTime.taskList.size() < amount) {
                    } else {
                        break;
                    }
                }
            }
            // This pass only fills the remaining slots. offerMap's key order is arbitrary, so the
            // sort below is what fixes the pick order.
            if (useTime.taskList.size() < amount && offerMap.size() > 0) {
                List<MetaOffer> tmpList = new ArrayList<>();
                for (Long adId : offerMap.keySet()) {
                    MetaOffer offer = offerMap.get(adId);
                    tmpList.add(offer);
                }
                Collections.sort(tmpList, new Comparator<MetaOffer>() {
                    @Override
                    public int compare(MetaOffer o1, MetaOffer o2) {
                        // Use-time offers rank 2 and the rest rank 1, so type2 - type1 puts
                        // use-time offers first. Within a rank, names compare in reverse, so "B"
                        // comes before "A".
                        int type1 = MetaHelper.isUseTimeType(o1.getCategory()) ? 2 : 1;
                        int type2 = MetaHelper.isUseTimeType(o2.getCategory()) ? 2 : 1;
                        if (type1 != type2) {
                            return type2 - type1;
                        }

                        return o2.getName().compareTo(o1.getName());
                    }
                });
                for (MetaOffer offer : tmpList) {
                    if (!iList.contains(offer.getId())) {
                        UseTimeItem item = new UseTimeItem();
                        item.offerId = offer.getId();
                        useTime.taskList.add(item);

                        iList.add(offer.getId());
                    }
                    if (useTime.taskList.size() < amount) {
                    } else {
                        break;
                    }
                }
            }
        }


        // Advertisers come out in task-list order, so earlier picks of the day stay in front. An
        // offer whose advertiser is missing from orgList this time is left out of the output but
        // stays in the cached list.
        if (useTime.taskList != null && useTime.taskList.size() > 0) {
            for (UseTimeItem item : useTime.taskList) {
                MetaAdvertiser tmp = advertiserMap.get(item.offerId);
                if (tmp != null) {
                    filteredAdvertisers.add(tmp);
                }
            }
        }


        // Saved even when nothing was added, so the day's timestamp persists and the next call
        // today reuses this selection.
        HabitStatusCache.instance.setDailyUseTimeInfo(context, new Gson().toJson(useTime));

        // This publishes a copy, so the next call can clear and refill the list safely.
        advertiserLiveData.postValue(new ArrayList<MetaAdvertiser>(filteredAdvertisers));
    }





}
