/*
 * Keeps the paged discover list for one screen and updates it from several sources. refresh and
 * loadMore first make sure an advertising id is available through checkGaid. Then
 * requestAdvertisers fetches 20 items, replaces or appends them, puts the keep-playing entry at
 * index 0 and posts the result to listLiveData. Listeners registered in the constructor re-post,
 * prune or rebuild that same list when the offer wall style changes, an advertiser has no offers,
 * or keep-playing data refreshes. The requesting flag, checked under the instance lock, stops
 * those listeners from editing the list while a request is in flight.
 */
package com.app.meta.sdk.ui.discover;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.logger.Result;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.offerwall.NoOfferManager;
import com.app.meta.sdk.core.util.IntentUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;
import com.app.meta.sdk.ui.dialog.ImageDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.app.meta.sdk.ui.keepplaying.KeepPlayingData;
import com.app.meta.sdk.ui.keepplaying.KeepPlayingManager;

import java.util.ArrayList;
import java.util.List;

public class DiscoverViewModel extends ViewModel {

    /**
     * Index of the next page to request; a forced refresh resets it to 0, and each success
     * advances it by the returned count.
     */
    public int offset = 0;
    /**
     * Sent with every page request and replaced by the tracking id in each response, so the next
     * page sends that id back.
     */
    public String trackingId;
    /**
     * Starts true, so withList and the no-offer listener leave the list alone until the first
     * request ends in success, failure or denial.
     */
    public boolean requesting = true;
    // 获取列表出错 (0 until a request fails: a style change re-posts the list before the first load)
    public int errorCode = 0;

    /**
     * Controls both the index-0 entry and the pruning of no-offer advertisers from
     * KeepPlayingManager; set it with setKeepPlayingEnabled before calling refresh.
     */
    public boolean keepPlayingEnabled;
    // 第 0 个位置的 KeepPlaying 入口
    public final KeepPlayingData keepPlayingItem = new KeepPlayingData();

    /**
     * Holds MetaAdvertiser items plus at most one keepPlayingItem; updates use postValue because
     * some callbacks, such as onDenied, run on a pool thread.
     */
    public final MutableLiveData<List<Object>> listLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Object>> getListLiveData() {
        return listLiveData;
    }

    /**
     * The listener fields keep the exact instances registered in the constructor, so onCleared can
     * unregister those same objects.
     */
    public NoOfferManager.NoOfferListener noOfferListener;
    public final MetaOfferWallManager.OfferWallStatusChangeListener offerWallListener;
    public KeepPlayingManager.OnRefreshListener refreshListener = new KeepPlayingManager.OnRefreshListener() {
        @Override
        public void onFinish() {
            // Rebuilds the index-0 entry from the manager's latest advertisers; withList skips
            // this while a request is running.
            withList((list) -> updateKeepPlayingEntry(MetaSDK.getInstance().getContext(), list));
        }
    };

    /**
     * Non-null only while a dialog created by showGaidDialog has not yet been dismissed through
     * dismissGaidDialog.
     */
    public ImageDialog gaidDialog;

    /**
     * Each registration made here has a matching unregister call in onCleared.
     */
    public DiscoverViewModel() {
        KeepPlayingManager.getInstance().registerRefreshListener(refreshListener);
        offerWallListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
            @Override
            public void onOfferWallStyleChanged(int type) {
                LogUtil.d("DiscoverViewModel", "onOfferWallStyleChanged, style: " + type);
                // Posting the same list again makes observers receive it again under the new
                // style, without reloading any data.
                listLiveData.postValue(listLiveData.getValue());
            }

            @Override
            public void onAdvertiserInstalled(MetaAdvertiser advertiser) {

            }

            @Override
            public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
                LogUtil.d("DiscoverViewModel", "onOfferReward: " + advertiser.getName());
            }

            @Override
            public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {

            }
        };
        MetaOfferWallManager.getInstance().registerOfferWallStatusChangeListener(offerWallListener);

        noOfferListener = new NoOfferManager.NoOfferListener() {
            @Override
            public void onNoOffer(long adId) {
                LogUtil.d("DiscoverViewModel", "onNoOffer, adId: " + adId);
                // Uses the same instance lock as withList and updateEnter, so edits to the list
                // don't interleave.
                synchronized (DiscoverViewModel.this) {
                    if (requesting) {
                        LogUtil.d("DiscoverViewModel", "isRequest...");
                    } else {
                        // The live list is edited in place and then re-posted; it is not a copy,
                        // despite the variable name.
                        List<Object> copyList = listLiveData.getValue();
                        if (copyList != null) {
                            MetaAdvertiser noOfferAd = null;
                            for (Object object : copyList) {
                                if (object instanceof MetaAdvertiser) {
                                    MetaAdvertiser advertiser = (MetaAdvertiser) object;
                                    if (advertiser.getId() == adId) {
                                        noOfferAd = advertiser;
                                        break;
                                    }
                                }
                            }

                            LogUtil.d("DiscoverViewModel", "find NoOfferAd: " + noOfferAd);

                            // If no advertiser matched, noOfferAd stays null and remove(null)
                            // changes nothing unless the list holds a null element.
                            copyList.remove(noOfferAd);

                            listLiveData.postValue(copyList);
                        }
                    }
                }

                // Runs outside the lock and even while requesting, so the keep-playing data is
                // pruned even when the list edit above was skipped.
                if (keepPlayingEnabled) {
                    KeepPlayingManager.getInstance().removeAdvertiser(adId);
                }
            }
        };
        NoOfferManager.getInstance().registerListener(noOfferListener);
    }

    public final void dismissGaidDialog() {
        if (gaidDialog != null) {
            gaidDialog.dismiss();
            gaidDialog = null;
        }
    }

    /**
     * Returns early if a dialog is already showing, so repeated denials don't stack dialogs.
     */
    public final void showGaidDialog(Activity activity) {
        if (gaidDialog != null && gaidDialog.isShowing()) {
            return;
        }

        (gaidDialog = new GaidDialog(activity).setListener(new SimpleDialogListener(){
            @Override
            public void onCloseClick() {
                dismissGaidDialog();
            }

            @Override
            public void onRightClick() {
                // Dismisses first, so gaidDialog is already null when the user comes back from the
                // settings screen.
                dismissGaidDialog();
                IntentUtil.gotoGoogleGAID(activity);
            }
        })).show();
    }

    /**
     * Removes any earlier entry, then adds it back only if the manager has advertisers. For
     * [entry, A, B] with an empty manager list, the result is [A, B]. With three advertisers, the
     * result is [entry, A, B], and the entry holds those three.
     */
    public final void updateKeepPlayingEntry(Context context, List<Object> list) {
        if (keepPlayingEnabled) {
            LogUtil.d("DiscoverViewModel", "updateKeepPlayingEnter");

            if (list != null) {
                list.remove(keepPlayingItem);
                List<MetaAdvertiser> advertiserList = KeepPlayingManager.getInstance().getAdvertiserList();
                if (!advertiserList.isEmpty()) {
                    keepPlayingItem.setAdvertisers(advertiserList);
                    list.add(0, keepPlayingItem);
                }
            }
        }
    }

    /**
     * Undoes each of the three registrations made in the constructor.
     */
    @Override
    public void onCleared() {
        super.onCleared();

        KeepPlayingManager.getInstance().unRegisterRefreshListener(refreshListener);
        MetaOfferWallManager.getInstance().unRegisterOfferWallStatusChangeListener(offerWallListener);
        NoOfferManager.getInstance().unRegisterListener(noOfferListener);
    }

    /**
     * Fetches the page after the current offset and appends it; when no advertising id is
     * available, it only re-posts the current list.
     */
    public void loadMore(Activity activity) {
        checkGaidThen(activity, new GaidResultListener(){
            @Override
            public void onSuccess() {
                requestAdvertisers(activity, false);
            }

            @Override
            public void onDenied() {
                synchronized (DiscoverViewModel.this) {
                    // Posting the unchanged list still notifies observers, and clearing requesting
                    // lets the listeners edit the list again.
                    listLiveData.postValue(listLiveData.getValue());
                    requesting = false;
                }
            }
        });
    }

    public final void checkGaidThen(Activity activity, GaidResultListener result) {
        checkGaid(activity, result);
    }

    public final void checkGaid(Activity activity, GaidResultListener listener) {
        LogUtil.d("DiscoverViewModel", "checkGaid");
        // Fast path: a non-empty id from the synchronous lookup calls onSuccess directly, on the
        // caller's thread.
        if (!TextUtils.isEmpty(GaidUtil.getGaid(activity))) {
            LogUtil.d("DiscoverViewModel", "has cached Gaid");
            listener.onSuccess();
        } else {
            LogUtil.d("DiscoverViewModel", "get Gaid async");
            // Otherwise the asynchronous lookup decides, and only an empty result leads to the
            // limit-ad-tracking check.
            GaidUtil.getGaid(activity, new GaidUtil.OnGaidListener() {
                @Override
                public void onFinish(String gaid) {
                    LogUtil.d("DiscoverViewModel", "get Gaid onFinish: " + gaid);
                    if (!TextUtils.isEmpty(gaid)) {
                        listener.onSuccess();
                    } else {
                        // 判断 GaidError：是否广告追踪限制
                        ThreadPoolFactory.getThreadPool().execute(new Runnable(){
                            @Override
                            public void run() {
                                boolean isLimitAdTracking = GaidUtil.isLimitAdTrackingEnabled(activity);
                                LogUtil.d("DiscoverViewModel", "isLimitAdTracking: " + isLimitAdTracking);
                                if (isLimitAdTracking) {
                                    // 广告追踪限制，需要弹出弹窗，指导用户开启广告追踪能力
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showGaidDialog(activity);
                                        }
                                    });
                                }
                                // Called for every empty id, whether or not the dialog was shown,
                                // and always on the pool thread.
                                listener.onDenied();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * checkGaid calls onSuccess when an id is found and onDenied when the asynchronous lookup
     * returns an empty one.
     */
    public interface GaidResultListener {
        void onSuccess();
        void onDenied();
    }

    /**
     * 刷新列表，拉取第一页数据
     */
    public void refresh(Activity activity) {
        // Reloads from page one; keep-playing data is refreshed as well, but only after the id
        // check passes.
        checkGaidThen(activity, new GaidResultListener(){
            @Override
            public void onSuccess() {
                requestAdvertisers(activity, true);

                if (keepPlayingEnabled) {
                    KeepPlayingManager.getInstance().refresh();
                }
            }

            @Override
            public void onDenied() {
                synchronized (DiscoverViewModel.this) {
                    listLiveData.postValue(listLiveData.getValue());
                    requesting = false;
                }
            }
        });
    }

    public final void requestAdvertisers(Activity activity, boolean forceRefresh) {
        LogUtil.d("DiscoverViewModel", "requestAdvertiserList, offset: " + offset + ", requestCount: 20");
        if (forceRefresh) {
            // A forced refresh restarts paging: the offset goes back to 0 and the tracking id is
            // cleared before the request is built.
            offset = 0;
            trackingId = "";
        }
        // Set before the call so the listeners skip list edits until onSuccess or onFail clears
        // the flag.
        requesting = true;
        long startTime = System.currentTimeMillis();
        MetaOfferWallManager.getInstance().requestOfferWall(activity, new MetaOfferWallManager.RequestOfferWallParam().setStatus("init")
                        .setOffset(offset).setCount(20).setRequestTrackingId(trackingId),
                new MetaOfferWallManager.RequestOfferWallListener(){
                    @Override
                    public void onSuccess(MetaOfferWall offerWall) {
                        LogUtil.d("DiscoverViewModel", "requestOfferWall onSuccess");

                        int count = offerWall.getCount();
                        LogUtil.d("DiscoverViewModel", "Advertiser Count: " + count);
                        if (count == 0) {
                            // 1. 广告数为 0
                            LogUtil.e("DiscoverViewModel", "No More Data!");
                        }

                        // Copies the returned advertisers into a mutable list so that earlier
                        // pages and the keep-playing entry can be inserted.
                        List<Object> advertiserList = new ArrayList<>(offerWall.getAdvertiserList());
                        // Example: offset 20 with a count of 20 gives offset 40 for the next
                        // loadMore; a count of 0 leaves the offset unchanged.
                        offset += count;

                        // When paging, the existing list goes in front: 20 shown plus 20 new gives
                        // 40 items in order. A forced refresh drops the old list.
                        if (!forceRefresh && listLiveData.getValue() != null) {
                            advertiserList.addAll(0, listLiveData.getValue());
                        }

                        // This call already posts the list; the post below repeats it after the
                        // flags are updated.
                        updateEnter(activity, advertiserList);

                        trackingId = offerWall.getRequestTrackingId();
                        requesting = false;
                        requestFailed = false;
                        errorCode = 0;
                        listLiveData.postValue(advertiserList);

                        // startTime is taken after the id check, so the logged duration covers
                        // only the offer wall request.
                        MetaLogger.getInstance().getListener().onDiscoverRequestEnd(activity, new Result().setSuccess(true).setDuration(System.currentTimeMillis() - startTime).setCount(count).setAllCount(offerWall.getTotalCount()));
                    }

                    @Override
                    public void onFail(int code, String message) {
                        LogUtil.e("DiscoverViewModel", "requestOfferWall onFail, code: " + code + ", message: " + message);
                        // A failure keeps the current list, stores the code for getErrorCode and
                        // re-posts the list, so observers still get a callback.
                        requesting = false;
                        requestFailed = true;
                        errorCode = code;
                        listLiveData.postValue(listLiveData.getValue());
                        MetaLogger.getInstance().getListener().onDiscoverRequestEnd(activity, new Result().setSuccess(false).setCode(code).setMessage(message).setDuration(System.currentTimeMillis() - startTime));
                    }
                });
    }

    /**
     * Holding the lock keeps this edit from interleaving with withList and the no-offer listener.
     */
    public void updateEnter(Context context, List<Object> list) {
        LogUtil.d("DiscoverViewModel", "updateEnter");
        synchronized (DiscoverViewModel.this) {
            updateEnterInner(context, list);
            listLiveData.postValue(list);
        }
    }

    public final void updateEnterInner(Context context, List<Object> list) {
        LogUtil.d("DiscoverViewModel", "updateEnterInner");
        // KEEP Playing
        updateKeepPlayingEntry(context, list);
    }

    public interface ListCallback {
        void onListReady(List<Object> list);
    }

    /**
     * Passes the live list to the callback and re-posts it, but only when no request is running
     * and a list exists; otherwise the callback is never called.
     */
    public final void withList(ListCallback callback) {
        synchronized (this) {
            if (requesting) {
                LogUtil.d("DiscoverViewModel", "isRequest...");
            } else {
                List<Object> copyList = listLiveData.getValue();
                if (copyList != null) {
                    callback.onListReady(copyList);
                    listLiveData.postValue(copyList);
                }
            }
        }
    }

    /**
     * Set by onFail and cleared by onSuccess; it stays unchanged after a denied id check.
     */
    public boolean requestFailed;

    public void setKeepPlayingEnabled(boolean enabled) {
        this.keepPlayingEnabled = enabled;
    }

    /**
     * The last failure code; any success sets it back to 0.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
