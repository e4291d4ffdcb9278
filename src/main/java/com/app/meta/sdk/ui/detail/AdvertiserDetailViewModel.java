/*
 * Holds the detail screen's state and runs its start, refresh, reward and progress flows. Per
 * instance, refresh asks for the advertiser and, if asked, its recent offer records, and posts the
 * results to LiveData for observers. getReward and requestOfferProgress2 use boolean flags to
 * ignore overlapping calls. Static state is shared by every instance: the set of rewarded offer
 * stages, the usage-request flag and the start tip dialog. The start path runs
 * checkPermissionsAndStart, which may show a one-time tip, then either opens PermissionActivity or
 * starts the advertiser. RewardCallback finishes each reward request.
 */
package com.app.meta.sdk.ui.detail;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferProgress;
import com.app.meta.sdk.api.offerwall.MetaOfferRecord;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.duration.DurationOffer;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.detail.permission.PermissionActivity;
import com.app.meta.sdk.ui.dialog.ImageDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AdvertiserDetailViewModel extends ViewModel {

    /**
     * Written with postValue from request callbacks, so results can arrive on any thread and
     * observers are notified on the main thread.
     */
    public final MutableLiveData<MetaAdvertiser> advertiserLiveData = new MutableLiveData<>();
    public MutableLiveData<MetaOfferRecord> offerRecordLiveData = new MutableLiveData<>();

    /**
     * Set by getReward just before the request; RewardCallback clears it on both success and
     * failure.
     */
    public boolean gettingReward;
    public boolean progressRequesting;
    /**
     * Incremented once per refresh and decremented once in whichever advertiser callback runs, so
     * a value above 0 means advertiser requests are still in flight.
     */
    public final AtomicInteger requestCount = new AtomicInteger();

    /**
     * Offer stages (DurationOfferHelper.getMetaOfferId) rewarded in this process, so a staged
     * offer's next stage can still be claimed. Kept in memory only, so the set starts empty after
     * a restart.
     */
    public static Set<Long> rewardedOfferIds = new HashSet<>();
    /**
     * sendUsageRequestEnd sends its event only while this is true and then clears it, so a second
     * call sends nothing until the flag is set again.
     */
    public static boolean usageRequesting;
    /**
     * Static, so it can outlive the activity that created it; dismissTipDialog dismisses it and
     * clears the reference.
     */
    public static ImageDialog startTipDialog;

    public boolean hasPendingRequests() {
        return requestCount.get() > 0;
    }

    /**
     * Looks up the key from DurationOfferHelper.getMetaOfferId, so different stages of one offer
     * are tracked apart.
     */
    public static boolean isRewarded(MetaOffer offer) {
        return rewardedOfferIds.contains(DurationOfferHelper.getMetaOfferId(offer));
    }

    public static void markRewarded(MetaOffer offer) {
        rewardedOfferIds.add(DurationOfferHelper.getMetaOfferId(offer));
    }

    public static void dismissTipDialog() {
        // The null check makes extra calls harmless once the dialog is gone.
        if (startTipDialog != null) {
            startTipDialog.dismiss();
            startTipDialog = null;
        }
    }

    public static void hideStartTipDialog() {
        dismissTipDialog();
    }

    public static void sendUsageRequestEnd(Context context, boolean success) {
        if (usageRequesting) {
            usageRequesting = false;
            MetaEventManager.sendEvent(context, "usage_request_end", String.valueOf(success));
        }
    }

    /**
     * Returns true only when the tip is shown, and then the caller must stop, because starting
     * resumes from the OK button. The tip appears only for an advertiser in init status whose tip
     * is not yet recorded as shown in the cache.
     */
    public static boolean showStartTipDialog(final Activity activity, final MetaAdvertiser advertiser, final MetaOffer offer) {
        if (!advertiser.isInitStatus()) {
            return false;
        }

        CacheManager cacheManager = CacheManager.INSTANCE;
        boolean hasShownTip = cacheManager.isStartTipDialogShown(activity);
        if (hasShownTip) {
            return false;
        }

        startTipDialog = new ImageDialog(activity)
                .setTitleText(StringRes.meta_sdk_adv_detail_start_tip_dialog_title)
                .setImage(DrawableIds.meta_sdk_adv_start_tip_dialog)
                .setImageHeight(120)
                .setDesc(StringRes.meta_sdk_adv_detail_start_tip_dialog_desc)
                .setRight(StringRes.meta_sdk_comm_ok)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onRightClick() {
                        // Hides the tip, records it as shown, then re-enters
                        // checkPermissionsAndStart. On that second pass showStartTipDialog returns
                        // false because the cache now says shown, so the permission checks and the
                        // start go ahead.
                        hideStartTipDialog();
                        // Recorded only from the OK button, so closing the dialog any other way
                        // leaves the tip unrecorded and it can appear again.
                        cacheManager.setStartTipDialogShown(activity);
                        checkPermissionsAndStart(activity, advertiser, offer);
                    }
                });
        startTipDialog.show();
        return true;
    }

    /**
     * Reports the start click to the logger listener, then hands the advertiser and chosen offer
     * to the offer wall manager.
     */
    public static void startAdvertiser2(Activity activity, MetaAdvertiser advertiser, MetaOffer offer) {
        MetaLogger.getInstance().getListener().onAdvertiserDetailClickStart(activity.getApplicationContext(), advertiser);
        MetaOfferWallManager.getInstance().startAdvertiser(activity, advertiser, offer);
    }

    public static void startAdvertiserWithStartOffer(Activity activity, MetaAdvertiser advertiser) {
        MetaOffer startOffer = advertiser.getStartOffer();
        checkPermissionsAndStart(activity, advertiser, startOffer);
    }

    /**
     * Checks in a fixed order: the start tip first, then notification, then usage, and
     * alert-window only when the first two need nothing. For example, if notification is requested
     * and missing, PermissionActivity opens whatever the usage state is. PermissionActivity
     * receives the advertiser but not the offer.
     */
    public static void checkPermissionsAndStart(final Activity activity, final MetaAdvertiser advertiser, final MetaOffer offer) {
        String tag = "AdvertiserDetailViewModel";
        boolean showStartTip = showStartTipDialog(activity, advertiser, offer);
        LogUtil.d(tag, "showStartTipDialog: " + showStartTip);
        if (showStartTip) {
            return;
        }

        Context context = activity.getApplicationContext();
        MetaSDK.InitConfig initConfig = MetaSDK.getInstance().getInitConfig();

        final boolean requestNotification = initConfig.isRequestNotificationPermission();
        boolean hasNotification = MetaPermissionManager.getInstance().hasNotificationPermission(context);
        LogUtil.d(tag, "requestNotificationPermission: " + requestNotification + ", hasNotificationPermission: " + hasNotification);

        // Usage access is needed only for an APK-type advertiser that has a duration offer.
        final boolean requestUsage = advertiser.isApkType() && advertiser.hasDurationOffer();
        boolean hasUsage = MetaPermissionManager.getInstance().hasUsagePermission(context);
        // This event is sent on every pass that gets past the tip, even when usage access is not
        // requested.
        MetaEventManager.sendEvent(activity, "usage_check", String.valueOf(hasUsage));
        LogUtil.d(tag, "requestUsagePermission: " + requestUsage + ", hasUsagePermission: " + hasUsage);

        boolean needEnterPermissionActivity;
        if (requestNotification && !hasNotification) {
            needEnterPermissionActivity = true;
            LogUtil.d(tag, "need notification");
        } else if (requestUsage && !hasUsage) {
            needEnterPermissionActivity = true;
            LogUtil.d(tag, "need usage");
        } else {
            boolean requestAlterWindow = initConfig.isRequestAlertWindowPermission();
            boolean hasAlertWindow = MetaPermissionManager.getInstance().hasAlertWindowPermission(context);
            boolean alterWindowAvailable = MetaPermissionManager.isAlertPermissionFeatureAvailable(context);
            boolean skip = MetaPermissionManager.canSkipAlertPermission(context);
            LogUtil.d(tag, "requestAlertWindowPermission: " + requestAlterWindow +
                    ", hasAlertWindowPermission: " + hasAlertWindow +
                    ", isAlertPermissionFeatureAvailable: " + alterWindowAvailable +
                    ", canSkipAlterWindowPermission: " + skip);
            // All four conditions must hold. For example, requested=true, has=false,
            // available=true, skip=false gives true; flipping any one of them gives false and the
            // advertiser starts directly.
            needEnterPermissionActivity = requestAlterWindow && !hasAlertWindow && alterWindowAvailable && !skip;
            if (needEnterPermissionActivity) {
                LogUtil.d(tag, "need alert window");
            }
        }

        LogUtil.d(tag, "needEnterPermissionActivity: " + needEnterPermissionActivity);
        if (needEnterPermissionActivity) {
            startPermissionActivity(activity, advertiser);
        } else {
            startAdvertiser2(activity, advertiser, offer);
        }
    }

    public static void startPermissionActivity(Activity activity, MetaAdvertiser advertiser) {
        MetaLogger.getInstance().getListener().onPermissionGuideShow(activity.getApplicationContext());
        PermissionActivity.start(activity, advertiser, false);
    }

    public void refreshAdvertiser(Context context, MetaAdvertiser advertiser, boolean requestRecord) {
        refresh(context, advertiser.getOfferWallId(), advertiser.getRequestTrackingId(), advertiser.getId(), requestRecord);
    }

    /**
     * A failure posts null, so observers see no record rather than the previous one.
     */
    public void requestOfferRecord2(Context context, String offerWallId, long advertiserId) {
        LogUtil.d("AdvertiserDetailViewModel", "requestOfferRecord...");
        MetaOfferWallManager.getInstance().requestOfferRecord(context,
                buildOfferRecordParam(offerWallId, advertiserId),
                new MetaOfferWallManager.RequestOfferRecordListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.d("AdvertiserDetailViewModel", "requestOfferRecord onFail, code: " + code + ", message: " + msg);
                        offerRecordLiveData.postValue(null);
                    }

                    @Override
                    public void onSuccess(MetaOfferRecord record) {
                        LogUtil.d("AdvertiserDetailViewModel", "requestOfferRecord onSuccess");
                        offerRecordLiveData.postValue(record);
                    }
                });
    }

    public final void refresh(Context context, final String offerWallId, String requestTrackingId,
                            final long advertiserId, boolean requestRecord) {
        LogUtil.d("AdvertiserDetailViewModel", "refresh, requestTrackingId: " + requestTrackingId + ", advertiserId: " + advertiserId
                + ", offerWallId: " + offerWallId + ", requestRecord: " + requestRecord);

        // Counted before the request is issued; each of the two callbacks below does the matching
        // decrement.
        LogUtil.d("AdvertiserDetailViewModel", "start requestCount: " + requestCount.incrementAndGet());
        MetaOfferWallManager.getInstance().requestAdvertiser(context, offerWallId, advertiserId,
                requestTrackingId, new MetaOfferWallManager.RequestAdvertiserListener() {
                    @Override
                    public void onSuccess(MetaAdvertiser advertiser) {
                        // Both callbacks lock this instance, so their decrement and post never
                        // interleave with each other.
                        synchronized (AdvertiserDetailViewModel.this) {
                            LogUtil.d("AdvertiserDetailViewModel", "requestAdvertiser, onSuccess");
                            LogUtil.d("AdvertiserDetailViewModel", "end requestCount: " + requestCount.decrementAndGet());
                            advertiserLiveData.postValue(advertiser);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        synchronized (AdvertiserDetailViewModel.this) {
                            LogUtil.d("AdvertiserDetailViewModel", "requestAdvertiser, onFail, code: " + code + ", message: " + message);
                            LogUtil.d("AdvertiserDetailViewModel", "end requestCount: " + requestCount.decrementAndGet());
                            // 即使请求失败，也要刷新UI
                            MetaAdvertiser advertiser = advertiserLiveData.getValue();
                            advertiserLiveData.postValue(advertiser);
                        }
                    }
                });

        // The record request runs alongside the advertiser request; it does not wait for it and is
        // not counted in requestCount.
        if (requestRecord) {
            requestOfferRecord2(context, offerWallId, advertiserId);
        }
    }

    public MutableLiveData<MetaAdvertiser> getAdvertiserData() {
        return advertiserLiveData;
    }

    public MutableLiveData<MetaOfferRecord> getOfferRecordData() {
        return offerRecordLiveData;
    }

    public final MetaOfferWallManager.RequestOfferRecordParam buildOfferRecordParam(String offerWallId, long advertiserId) {
        // Gives "use_time,use_time_v2,sign_in,activate"; with offset 0 and count 5 the request
        // asks for the first 5 records across these categories.
        String category = "use_time".concat(",").concat("use_time_v2").concat(",").concat("sign_in").concat(",")
                .concat("activate");

        MetaOfferWallManager.RequestOfferRecordParam param = new MetaOfferWallManager.RequestOfferRecordParam();
        param.setOfferWallId(offerWallId);
        param.setAdvertiserId(advertiserId);
        param.setCategory(category);
        param.setOffset(0);
        param.setCount(5);

        return param;
    }

    /**
     * Returns silently, without calling listener, if the offer stage was already rewarded in this
     * process or a reward request is in flight.
     */
    public void getReward(final BaseActivity activity, final MetaAdvertiser advertiser,
                          final MetaOffer offer, final OnFinishListener listener) {
        // The rewarded check comes before the in-flight check, so an already-rewarded stage is
        // rejected even when no request is running.
        if (isRewarded(offer)) {
            LogUtil.e("AdvertiserDetailViewModel", "hasGetRewardSuccess, adv: " + advertiser.getName()
                    + ", offer: " + offer.getName() + ", " + offer.getId());
            return;
        }

        if (gettingReward) {
            LogUtil.e("AdvertiserDetailViewModel", "getReward, isGetRewarding...");
            return;
        }

        // Set before the async request, so a second tap while it runs hits the check above.
        // RewardCallback is the only place that clears it.
        gettingReward = true;

        LogUtil.d("AdvertiserDetailViewModel", "getReward, offer: " + offer.getMaterial().getTitle());
        // RewardCallback hides this loading dialog in both outcomes.
        activity.showLoadingDialog(StringRes.meta_sdk_comm_getting_reward);
        MetaOfferWallManager.getInstance().receiveOfferReward(activity, advertiser, offer,
                new RewardCallback(this, offer, activity, listener, advertiser));
    }

    /**
     * Asks for progress on the advertiser's first duration-v2 offer. It returns without a request
     * if one is already running, the advertiser is null or it has no such offer.
     */
    public void requestOfferProgress2(final Activity activity, final MetaAdvertiser advertiser) {
        //for v2
        if (progressRequesting) {
            return;
        }

        if (advertiser == null) {
            return;
        }

        MetaOffer offer = advertiser.getFirstDurationV2Offer();
        if (offer == null) {
            return;
        }

        progressRequesting = true;
        LogUtil.d("AdvertiserDetailViewModel", "requestOfferProgress");

        MetaOfferWallManager.getInstance()
                .requestOfferProgress(activity.getApplicationContext(),
                        advertiser.getOfferWallId(), offer.getId(), new MetaOfferWallManager.RequestOfferProgressListener() {
                            @Override
                            public void onSuccess(ArrayList<MetaOfferProgress> progressList) {
                                LogUtil.d("AdvertiserDetailViewModel", "requestOfferProgress onSuccess: " + progressList);
                                if (!progressList.isEmpty()) {
                                    // Only the last entry is logged here; the loop below goes over
                                    // every entry.
                                    MetaOfferProgress progress = progressList.get(progressList.size() - 1);
                                    LogUtil.d("AdvertiserDetailViewModel", "show MetaOfferProgress: " + progress);

                                    for (int i = 0; i < progressList.size(); i++) {
                                        MetaOfferProgress p = progressList.get(i);
                                        // Each entry that isFinishedProgress rejects is turned
                                        // into a DurationOffer and passed to the logger listener's
                                        // onAdvertiserOfferFinish.
                                        if (!DurationOfferHelper.getInstance().isFinishedProgress(p)) {
                                            MetaLogger.getInstance().getListener()
                                                    .onAdvertiserOfferFinish(activity, DurationOffer.fromMetaOfferProgress(advertiser, p));
                                        }
                                    }
                                }

                                // Cleared after any empty or non-empty list, and in onFail too, so
                                // the next call can send a request again.
                                progressRequesting = false;
                            }

                            @Override
                            public void onFail(MetaError error) {
                                LogUtil.e("AdvertiserDetailViewModel", "requestOfferProgress onFail: " + error);
                                progressRequesting = false;
                            }
                        });
    }

    /**
     * Called with true only from RewardCallback.onSuccess and with false only from its onFail.
     */
    public interface OnFinishListener {
        void onFinish(boolean success);
    }
}
