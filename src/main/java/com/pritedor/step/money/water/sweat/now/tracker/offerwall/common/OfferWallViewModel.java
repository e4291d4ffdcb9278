/*
 * Loads offer-wall advertisers page by page into four independent streams: init, more, finished
 * and ongoing. Each stream has its own running offset, a synchronized backing list of raw pages,
 * and a LiveData that receives the filtered list through MetaHelper.filterFormAdvertisers. A load
 * method resets its offset and list, then fetches the first page, while the matching retry method
 * fetches again from the current offset, so it appends the next page. Ongoing loading is guarded
 * by the shared requesting flag and chains pages until the total is reached, then
 * reportActiveCount derives an active-advertiser count and pushes it to analytics, cache, LiveData
 * and other managers.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.common;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.InstallActiveManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old.RecommendViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallCallback;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.event.OfferEventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.MetaHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the offer wall advertiser lists (ongoing, init, more, finished) and loads them page by page.
 */
public class OfferWallViewModel extends ViewModel {
    private final String TAG = "OfferWallViewModel";
    /**
     * Sum of the positive page counts received since the last loadOngoing reset. It is both the
     * start offset of the next ongoing page and the value compared against the server's total
     * count.
     */
    private int ongoingOffset = 0;
    /**
     * Accumulates every ongoing page as returned, so later pages append to earlier ones. Only the
     * filtered result is posted to observers.
     */
    private List<MetaAdvertiser> ongoingList = Collections.synchronizedList(new ArrayList<>());
    private MutableLiveData<List<MetaAdvertiser>> ongoingLiveData = new MutableLiveData<>();
    private int initOffset = 0;
    private List<MetaAdvertiser> initList = Collections.synchronizedList(new ArrayList<>());
    private MutableLiveData<List<MetaAdvertiser>> initLiveData = new MutableLiveData<>();
    private int moreOffset = 0;
    private List<MetaAdvertiser> moreList = Collections.synchronizedList(new ArrayList<>());
    private MutableLiveData<List<MetaAdvertiser>> moreLiveData = new MutableLiveData<>();
    private int finishedOffset = 0;
    private List<MetaAdvertiser> finishedList = Collections.synchronizedList(new ArrayList<>());
    private MutableLiveData<List<MetaAdvertiser>> finishedLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> activeCountLiveData = new MutableLiveData<>();
    /**
     * Receives an OfferQueryState holding the active count and a report time, set by
     * reportActiveCount only when the ongoing list is non-empty.
     */
    private MutableLiveData<OfferQueryState> activeStatsLiveData = new MutableLiveData<>();
    /**
     * Shared by loadOngoing and loadOngoingMore so that only one ongoing request runs at a time.
     * Both callbacks clear it.
     */
    private boolean requesting;

    /**
     * Advances moreOffset only by a positive page count. Example: offset 20 and a page count of 20
     * give 40 for the next retryLoadMore. An empty or null advertiser list adds nothing, but the
     * filtered list is still posted. The four append methods differ only in which offset they
     * advance.
     */
    private void appendMoreWall(MetaOfferWall offerWall, List<MetaAdvertiser> advertisers, MutableLiveData<List<MetaAdvertiser>> liveData) {
        if (offerWall.getCount() > 0) {
            moreOffset += offerWall.getCount();
        }
        if (offerWall.getAdvertiserList() != null && offerWall.getAdvertiserList().size() > 0) {
            advertisers.addAll(offerWall.getAdvertiserList());
        }
        liveData.postValue(MetaHelper.filterFormAdvertisers(advertisers));
    }

    /**
     * Same as appendMoreWall, but it advances initOffset, which retryLoadInit uses as its start
     * offset.
     */
    private void appendInitWall(MetaOfferWall offerWall, List<MetaAdvertiser> advertisers, MutableLiveData<List<MetaAdvertiser>> liveData) {
        if (offerWall.getCount() > 0) {
            initOffset += offerWall.getCount();
        }
        if (offerWall.getAdvertiserList() != null && offerWall.getAdvertiserList().size() > 0) {
            advertisers.addAll(offerWall.getAdvertiserList());
        }
        liveData.postValue(MetaHelper.filterFormAdvertisers(advertisers));
    }

    /**
     * Same as appendMoreWall, but it advances finishedOffset for retryLoadFinished.
     */
    private void appendFinishedWall(MetaOfferWall offerWall, List<MetaAdvertiser> advertisers, MutableLiveData<List<MetaAdvertiser>> liveData) {
        if (offerWall.getCount() > 0) {
            finishedOffset += offerWall.getCount();
        }
        if (offerWall.getAdvertiserList() != null && offerWall.getAdvertiserList().size() > 0) {
            advertisers.addAll(offerWall.getAdvertiserList());
        }
        liveData.postValue(MetaHelper.filterFormAdvertisers(advertisers));
    }

    /**
     * Same as appendMoreWall, but it advances ongoingOffset, which decides whether the ongoing
     * chain continues.
     */
    private void appendOngoingWall(MetaOfferWall offerWall, List<MetaAdvertiser> advertisers, MutableLiveData<List<MetaAdvertiser>> liveData) {
        if (offerWall.getCount() > 0) {
            ongoingOffset += offerWall.getCount();
        }
        if (offerWall.getAdvertiserList() != null && offerWall.getAdvertiserList().size() > 0) {
            advertisers.addAll(offerWall.getAdvertiserList());
        }
        liveData.postValue(MetaHelper.filterFormAdvertisers(advertisers));
    }

    private void reportActiveCount(Context context) {
        // Iterates over a copy, so later changes to ongoingList do not affect this pass. The same
        // copy goes to the recommend list, TaskManager and the count.
        List<MetaAdvertiser> advertisers = new ArrayList<>(ongoingList);
        RecommendViewModel.getInstance().updateRecommendList(advertisers);
        // Ends up holding the time of the last qualifying offer in iteration order, not the latest
        // time.
        long lastReportTime = 0L;
        int activeCount = 0;

        if (advertisers.size() > 0) {
            for (MetaAdvertiser advertiser : advertisers) {
                try {
                    List<MetaOffer> offers = advertiser.getOfferList();
                    boolean hasFinished = false;
                    // An advertiser counts once, however many of its offers qualify, and only when
                    // hasActive is true.
                    if (advertiser.hasActive()) {
                        for (MetaOffer offer : offers) {
                            // For use_time_v2 offers, a current stage above 1 qualifies and the
                            // last report time is taken. Any other offer qualifies when its status
                            // is rewarding or finished, and its asset time is taken instead.
                            if (offer.getCategory().equals("use_time_v2")) {
                                if (offer.getCurrentStage() > 1) {
                                    hasFinished = true;
                                    lastReportTime = offer.getLastReportTime();
                                }
                            } else if (offer.getStatus().equals("rewarding") || offer.getStatus().equals("finished")) {
                                hasFinished = true;
                                lastReportTime = offer.getAssetTime();
                            }
                        }
                        if (hasFinished) {
                            activeCount += 1;
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

            // The profile value is set in both branches. An empty list reports 0 but skips the
            // stats LiveData, the cached amount and the total_active event.
            RangersAppLogHelper.setProfileAdvertiserInstalls(activeCount);

            OfferQueryState offerQueryState = new OfferQueryState();
            offerQueryState.setFetchCount(activeCount);
            offerQueryState.setFetchTime(lastReportTime);
            activeStatsLiveData.postValue(offerQueryState);
            CacheManager2.instance.setHasFinishedAmount(HabitGiftApp.getAppContext(), activeCount);
            //richox feeds total active report, at most once an hour
            try {
                long lastReportActiveTime = CacheManager2.instance.getTotalActiveReportTime(HabitGiftApp.getAppContext());
                // The throttle window is 1 × 60 × 60 × 1000 = 3,600,000 ms. The new time is stored
                // before the event is sent, so a failed send still uses up the hour.
                if (System.currentTimeMillis() - lastReportActiveTime > 1 * 60 * 60 * 1000) {
                    CacheManager2.instance.setTotalActiveReportTime(HabitGiftApp.getAppContext(), System.currentTimeMillis());
                    RichOXManager.getInstance().reportEvent2("total_active", activeCount);
                }
            } catch (Exception | Error e) {
            }
            LogUtil2.log(TAG, "the current user has finish advertise : " + activeCount);
        } else {
            RangersAppLogHelper.setProfileAdvertiserInstalls(activeCount);
        }

        // Both calls run even when the ongoing list is empty.
        TaskManager.getInstance().reportAdvertisers(HabitGiftApp.getAppContext(), advertisers);
        InstallActiveManager.getInstance().requestInitAdvCount(HabitGiftApp.getAppContext());
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public LiveData<List<MetaAdvertiser>> getFinishedLiveData() {
        return finishedLiveData;
    }

    public LiveData<List<MetaAdvertiser>> getOngoingLiveData() {
        return ongoingLiveData;
    }

    /**
     * The filtered advertisers of the init list, republished on every loaded page.
     */
    public LiveData<List<MetaAdvertiser>> getAdvertisers() {
        return initLiveData;
    }

    /**
     * Always starts from offset 0 with a page size of 20, through MetaOfferWallManager directly
     * rather than OfferWallManager. Request, success and error events are reported around it.
     */
    public void loadInit(Context context) {
        initOffset = 0;
        initList.clear();
        OfferEventReporter.reportOfferWallRequest2(context, "init");
        MetaOfferWallManager.getInstance().requestOfferWall(context, "init", initOffset, 20, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil2.log(TAG, "requestOfferWall error code : " + code + " , message " + msg);
                // Posts the unfiltered list, which was just cleared, so observers get a result on
                // failure too.
                initLiveData.postValue(initList);
                OfferEventReporter.reportOfferWallRequestError2(context, code, msg, "init");
            }

            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                appendInitWall(offerWall, initList, initLiveData);
                OfferEventReporter.reportOfferWallRequestSuccess2(context, offerWall.getCount(), "init");
            }
        });
    }

    /**
     * Fetches init, ongoing and finished advertisers together, 20 per page. The cleared list is
     * posted first so observers empty at once.
     */
    public void loadMore(Context context) {
        moreOffset = 0;
        moreList.clear();
        moreLiveData.postValue(moreList);

        OfferWallManager.getInstance().requestOfferWall2(context, "init,ongoing,finished", moreOffset, 20, new OfferWallCallback<MetaOfferWall>() {
            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                appendMoreWall(offerWall, moreList, moreLiveData);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed first page only logs. Nothing is posted beyond the earlier empty list.
                LogUtil2.log(TAG, "requestOfferWallMore error code : " + code + " , message " + msg);
            }
        });
    }

    /**
     * Requests the page after the ones already loaded, using moreOffset. Calling it before
     * loadMore starts from whatever offset is current.
     */
    public void retryLoadMore(Context context) {
        OfferWallManager.getInstance().requestOfferWall2(context, "init,ongoing,finished", moreOffset, 20, new OfferWallCallback<MetaOfferWall>() {
            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                appendMoreWall(offerWall, moreList, moreLiveData);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtil2.log(TAG, "requestOfferWallMore error code : " + code + " , message " + msg);
                // On failure, the unchanged filtered list is posted again so observers still
                // receive a value.
                moreLiveData.postValue(MetaHelper.filterFormAdvertisers(moreList));
            }
        });
    }

    public void loadFinished(Context context) {
        finishedOffset = 0;
        finishedList.clear();
        finishedLiveData.postValue(finishedList);

        // Only finished advertisers are requested, 10 per page, which is smaller than the other
        // streams.
        OfferWallManager.getInstance().requestOfferWall2(context, "finished", finishedOffset, 10, new OfferWallCallback<MetaOfferWall>() {
            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                appendFinishedWall(offerWall, finishedList, finishedLiveData);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtil2.log(TAG, "requestOfferWallMore error code : " + code + " , message " + msg);
            }
        });
    }

    public void retryLoadFinished(Context context) {
        OfferWallManager.getInstance().requestOfferWall2(context, "finished", finishedOffset, 10, new OfferWallCallback<MetaOfferWall>() {
            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                appendFinishedWall(offerWall, finishedList, finishedLiveData);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtil2.log(TAG, "requestOfferWallMore error code : " + code + " , message " + msg);
                finishedLiveData.postValue(MetaHelper.filterFormAdvertisers(finishedList));
            }
        });
    }

    /**
     * Unlike loadInit, it keeps initOffset and initList, so a success appends the next page of 20.
     */
    public void retryLoadInit(Context context) {
        OfferEventReporter.reportOfferWallRequest2(context, "init");
        MetaOfferWallManager.getInstance().requestOfferWall(context, "init", initOffset, 20, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil2.log(TAG, "requestOfferWallMore error code : " + code + " , message " + msg);
                initLiveData.postValue(MetaHelper.filterFormAdvertisers(initList));
                OfferEventReporter.reportOfferWallRequestError2(context, code, msg, "init");
            }

            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                appendInitWall(offerWall, initList, initLiveData);
                OfferEventReporter.reportOfferWallRequestSuccess2(context, offerWall.getCount(), "init");
            }
        });
    }

    /**
     * Fetches the next page of 50 from ongoingOffset and is also the step that continues a
     * loadOngoing chain.
     */
    public void loadOngoingMore(Context context) {
        // A call made while any ongoing request is in flight is dropped, not queued.
        if (requesting) {
            return;
        }
        requesting = true;
        OfferEventReporter.reportOfferWallRequest2(context, "ongoing");
        MetaOfferWallManager.RequestOfferWallParam param = MetaHelper.buildOfferWallParam("ongoing", ongoingOffset, 50);
        OfferWallManager.getInstance().requestKeepPlaying2(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil2.log(TAG, "requestOfferWallMoreOnGoing error code : " + code + " , message " + msg);
                ongoingLiveData.postValue(MetaHelper.filterFormAdvertisers(ongoingList));
                OfferEventReporter.reportOfferWallRequestError2(context, code, msg, "ongoing");
                // A failure ends the chain without calling reportActiveCount.
                requesting = false;
            }

            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                appendOngoingWall(offerWall, ongoingList, ongoingLiveData);
                // Cleared before the recursive call, otherwise the guard at the top would return
                // straight away and the chain would stop.
                requesting = false;
                OfferEventReporter.reportOfferWallRequestSuccess2(context, offerWall.getCount(), "ongoing");
                // The count check stops the chain when a page is empty. Without it, ongoingOffset
                // would not move and the same page would be requested forever while the total
                // stayed higher.
                if (offerWall.getCount() > 0 && offerWall.getTotalCount() > ongoingOffset) {
                    loadOngoingMore(context);
                } else {
                    reportActiveCount(context);
                }
            }
        });
    }

    /**
     * Resets the ongoing stream and starts the chain that loads every ongoing page before
     * counting.
     */
    public void loadOngoing(Context context) {
        if (requesting) {
            return;
        }
        requesting = true;
        ongoingOffset = 0;
        ongoingList.clear();
        OfferEventReporter.reportOfferWallRequest2(context, "ongoing");
        MetaOfferWallManager.RequestOfferWallParam param = MetaHelper.buildOfferWallParam("ongoing", ongoingOffset, 50);
        OfferWallManager.getInstance().requestKeepPlaying2(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil2.log(TAG, "requestOfferWallOnGoing error code : " + code + " , message " + msg);
                // Posts the cleared list unfiltered so observers see an empty result on failure.
                ongoingLiveData.postValue(ongoingList);
                OfferEventReporter.reportOfferWallRequestError2(context, code, msg, "ongoing");
                requesting = false;
            }

            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                appendOngoingWall(offerWall, ongoingList, ongoingLiveData);
                requesting = false;
                OfferEventReporter.reportOfferWallRequestSuccess2(context, offerWall.getCount(), "ongoing");
                // Example: a total of 120 gives pages of 50, 50 and 20, with offsets 50, 100 and
                // 120. At 120 the chain stops and reportActiveCount runs. Here there is no
                // page-count check, but the next loadOngoingMore applies one.
                if (offerWall.getTotalCount() > ongoingOffset) {
                    loadOngoingMore(context);
                } else {
                    reportActiveCount(context);
                }
            }
        });
    }
}
