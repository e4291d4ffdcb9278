/*
 * Backs the ongoing-offers list screen by paging offers from MetaOfferWallManager and publishing a
 * list of display items through listListData. loadOffers takes the requesting lock flag and calls
 * requestOfferWall; either callback records the outcome and ends in refreshList, which rebuilds
 * the list with fillItems and clears the flag. A NoOfferManager listener, registered in the
 * constructor and unregistered in onCleared, removes a single advertiser from both the published
 * list and the advertisers cache. While a request is in flight, that removal is skipped so it does
 * not race the rebuild.
 */
package com.app.meta.sdk.ui.ongoing;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.logger.Result;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.offerwall.NoOfferManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.ongoing.gotodiscover.GoToDiscoverData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnGoingViewModel extends ViewModel {

    private static final String TAG = "OnGoingViewModel";

    /**
     * Guards against overlapping requests: set in loadOffers and cleared only by refreshList,
     * which runs after both success and failure.
     */
    public boolean requesting;

    /**
     * Accumulated advertisers across pages; cleared on a non-refresh success before the new page
     * is added.
     */
    public List<MetaAdvertiser> advertisers;
    /**
     * Paging cursor sent with each request and advanced by the count the server reports.
     */
    public int offset;
    public String requestTrackingId;
    public GoToDiscoverData discoverItem;
    public boolean failed;
    /**
     * Starts at -1 before any response, becomes 0 on success and the server's code on failure.
     */
    public int errorCode;
    public final MutableLiveData<CopyOnWriteArrayList<Object>> listLiveData;

    public OnGoingViewModel() {
        advertisers = new ArrayList<>();
        offset = 0;
        failed = false;
        errorCode = -1;
        listLiveData = new MutableLiveData<>();

        // The listener is paired with the unregister in onCleared.
        NoOfferManager.getInstance().registerListener(noOfferListener);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        NoOfferManager.getInstance().unRegisterListener(noOfferListener);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public final void prepareOfferWall(Context context) {
    }

    public final void appendItems(Context context, List<Object> list) {
    }

    /**
     * Synchronized with refreshList and the no-offer listener, so the flag check and set cannot
     * interleave with them.
     */
    public synchronized void loadOffers(Context context, boolean isRefresh) {
        if (requesting) {
            return;
        }

        requesting = true;
        // A non-refresh load restarts paging at offset 0 with an empty tracking id; a refresh
        // keeps both, so the next page is fetched and appended.
        if (!isRefresh) {
            offset = 0;
            requestTrackingId = "";
        }

        requestOfferWall(context, isRefresh);
    }

    /**
     * With no advertisers and no failure, adds one reused GoToDiscoverData placeholder; after a
     * failure with no advertisers, the list stays empty.
     */
    public final void fillItems(List<Object> list) {
        if (advertisers == null || advertisers.isEmpty()) {
            if (!failed) {
                if (discoverItem == null) {
                    discoverItem = new GoToDiscoverData();
                }
                list.add(discoverItem);
            }
        } else {
            list.addAll(advertisers);
        }
    }

    public MutableLiveData<CopyOnWriteArrayList<Object>> getLiveData() {
        return listLiveData;
    }

    public NoOfferManager.NoOfferListener noOfferListener = new NoOfferManager.NoOfferListener() {
        @Override
        public void onNoOffer(long adId) {
            LogUtil.d(TAG, "onNoOffer, adId: " + adId);
            // Locks the same monitor as loadOffers and refreshList, so a rebuild cannot replace
            // the list mid-removal.
            synchronized (OnGoingViewModel.this) {
                if (requesting) {
                    LogUtil.d(TAG, "isRequest...");
                    return;
                }

                CopyOnWriteArrayList<Object> list = listLiveData.getValue();
                if (list == null) {
                    return;
                }

                // If no advertiser entry has this id, noOfferAd stays null and the removals below
                // change nothing.
                MetaAdvertiser noOfferAd = null;
                for (Object entry : list) {
                    if ((entry instanceof MetaAdvertiser) && ((MetaAdvertiser) entry).getId() == adId) {
                        noOfferAd = (MetaAdvertiser) entry;
                        break;
                    }
                }

                LogUtil.d(TAG, "find NoOfferAd: " + noOfferAd);
                list.remove(noOfferAd);
                advertisers.remove(noOfferAd);
                // Re-posts the same list instance after removing the entry in place.
                listLiveData.postValue(list);
            }
        }
    };

    /**
     * Builds a fresh list each time rather than editing the posted one, then releases the
     * requesting flag so new loads and no-offer removals can proceed.
     */
    public final synchronized void refreshList(Context context) {
        CopyOnWriteArrayList<Object> list = new CopyOnWriteArrayList<>();
        fillItems(list);
        appendItems(context, list);
        listLiveData.postValue(list);

        requesting = false;
    }

    public final void requestOfferWall(final Context context, final boolean isRefresh) {
        final long start = System.currentTimeMillis();
        // Asks for up to 20 items with status "ongoing,finished" starting at the current offset,
        // echoing the previous tracking id.
        MetaOfferWallManager.RequestOfferWallParam param = new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus("ongoing".concat(",").concat("finished"))
                .setOffset(offset)
                .setCount(20)
                .setRequestTrackingId(requestTrackingId);
        MetaOfferWallManager.getInstance().requestKeepPlaying(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onSuccess(MetaOfferWall wall) {
                LogUtil.d(TAG, "requestOfferWall onSuccess");
                if (!isRefresh) {
                    advertisers.clear();
                }

                // Uses the server-reported count, e.g. offset 20 plus a count of 20 gives 40 for
                // the next page.
                offset += wall.getCount();
                List<MetaAdvertiser> advertiserList = wall.getAdvertiserList();
                if (!advertiserList.isEmpty()) {
                    advertisers.addAll(advertiserList);
                    prepareOfferWall(context);
                }

                long duration = System.currentTimeMillis() - start;
                MetaLogger.getInstance().getListener()
                        .onOnGoingRequestEnd(context, new Result()
                                .setSuccess(true)
                                .setDuration(duration)
                                .setCount(advertiserList.size())
                                .setAllCount(wall.getTotalCount()));
                failed = false;
                errorCode = 0;
                // Stored before refreshList so the next request sends it back.
                requestTrackingId = wall.getRequestTrackingId();
                refreshList(context);
            }

            @Override
            public void onFail(int code, String message) {
                LogUtil.d(TAG, "requestOfferWall onFail, code: " + code + ", message: " + message);
                long duration = System.currentTimeMillis() - start;
                MetaLogger.getInstance().getListener()
                        .onOnGoingRequestEnd(context, new Result()
                                .setSuccess(false)
                                .setDuration(duration)
                                .setCode(code)
                                .setMessage(message));
                failed = true;
                errorCode = code;
                refreshList(context);
            }
        });
    }
}
