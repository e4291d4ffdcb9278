/*
 * Keeps the advertiser list for the row in one process-wide instance and refreshes it through the
 * offer wall request. The Context given to init is used by every refresh, so init must be called
 * first. refresh starts at most one request at a time, guarded by the refreshing flag. Success and
 * failure both end in finishRefreshing, which tells every registered listener to reload.
 * removeAdvertiser edits the same list in place and notifies the same listeners. The list and the
 * listener set are copy-on-write, so iterating them while they change does not throw.
 */
package com.app.meta.sdk.ui.keepplaying;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class KeepPlayingManager {

    public final CopyOnWriteArrayList<MetaAdvertiser> advertiserList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArraySet<OnRefreshListener> refreshListeners = new CopyOnWriteArraySet<>();
    /**
     * The application context is kept rather than the caller's, so the singleton does not hold on
     * to an Activity.
     */
    public Context appContext;
    /**
     * Set and read under this object's lock in refresh and finishRefreshing. It stays true from
     * the request until its callback arrives.
     */
    public boolean refreshing;

    public static final KeepPlayingManager INSTANCE = new KeepPlayingManager();

    public static KeepPlayingManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public synchronized void refresh() {
        LogUtil.d("KeepPlayingManager", "refresh");
        // A call made while a request is still pending is dropped, not queued. Its caller still
        // hears the next onFinish, as long as it is registered.
        if (refreshing) {
            return;
        }
        refreshing = true;
        requestAdvertisers(this.appContext);
    }

    public final void requestAdvertisers(Context context) {
        LogUtil.d("KeepPlayingManager", "requestAdvertiserList");
        MetaOfferWallManager.RequestOfferWallParam param = new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus("ongoing").setOffset(0);
        MetaOfferWallManager
                .getInstance()
                .requestKeepPlaying(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
                    @Override
                    public void onSuccess(MetaOfferWall offerWall) {
                        LogUtil.d("KeepPlayingManager", "requestKeepPlaying onSuccess, count: " + offerWall.getCount());
                        List<MetaAdvertiser> adList = offerWall.getAdvertiserList();
                        // An empty result keeps the previous list instead of clearing it. A
                        // failure also leaves it unchanged, so listeners can reload stale data.
                        if (!adList.isEmpty()) {
                            LogUtil.d("KeepPlayingManager", "adList size: " + adList.size());
                            // Clear and addAll are two separate steps, so a reader between them
                            // can briefly see an empty list.
                            advertiserList.clear();
                            advertiserList.addAll(adList);
                        }
                        finishRefreshing();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        LogUtil.e("KeepPlayingManager", "requestKeepPlaying onFail, code: " + errorCode + ", message: " + errorMsg);
                        finishRefreshing();
                    }
                });
    }

    /**
     * Returns the live list, not a copy, so callers see later refreshes and removals.
     */
    public CopyOnWriteArrayList<MetaAdvertiser> getAdvertiserList() {
        return advertiserList;
    }

    public final synchronized void finishRefreshing() {
        // Listeners run under this lock while refreshing is still true, so a refresh() called from
        // inside onFinish returns without sending a request.
        notifyFinish();
        refreshing = false;
    }

    public final void notifyFinish() {
        if (!refreshListeners.isEmpty()) {
            for (OnRefreshListener refreshListener : refreshListeners) {
                refreshListener.onFinish();
            }
        }
    }

    /**
     * Removes only the first advertiser whose id matches. Listeners are notified even when no
     * advertiser matched or the list was empty.
     */
    public synchronized void removeAdvertiser(long advId) {
        LogUtil.d("KeepPlayingManager", "removeNoOfferAdv");
        if (!advertiserList.isEmpty()) {
            MetaAdvertiser advertiser = null;
            for (MetaAdvertiser mAdvertiser : advertiserList) {
                if (mAdvertiser.getId() == advId) {
                    advertiser = mAdvertiser;
                    break;
                }
            }
            if (advertiser != null) {
                advertiserList.remove(advertiser);
            }
        }
        notifyFinish();
    }

    public void registerRefreshListener(OnRefreshListener refreshListener) {
        if (refreshListener != null) {
            // A null listener is ignored, and because the listeners are kept in a set, registering
            // the same one twice still gives one callback per notify.
            refreshListeners.add(refreshListener);
        }
    }

    public void unRegisterRefreshListener(OnRefreshListener refreshListener) {
        if (refreshListener != null) {
            refreshListeners.remove(refreshListener);
        }
    }

    public interface OnRefreshListener {
        void onFinish();
    }
}
