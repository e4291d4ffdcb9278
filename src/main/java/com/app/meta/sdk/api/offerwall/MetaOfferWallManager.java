/*
 * Fetches offer walls and single advertisers, starts or installs an advertiser, claims offer
 * rewards and reports impressions and clicks, handing all network work to OfferWallManagerImpl and
 * filtering, pre-processing and tracking the results here before listeners see them. Offer-wall
 * and advertiser results reach listeners through a main-looper Handler, while reward, ext-info,
 * progress, record and status results arrive on whatever thread the underlying callback uses. The
 * shared INSTANCE keeps in-memory state that its methods read and write together: keys of
 * advertisers whose impression was reported, ids of claimed offers and of advertisers marked
 * finished, and the registered status-change listeners. A finish report from MetaOfferFinish
 * leads, two seconds later, to a fresh advertiser fetch whose result notifies those listeners as
 * an install or a completion. Static helpers show one debug dialog at a time and map empty-list
 * error codes to string resources.
 */
package com.app.meta.sdk.api.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.time_check.TimeChecker;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.meta.duration.UseTimeDataManager;
import com.app.meta.sdk.core.meta.event.MetaOfferFinish;
import com.app.meta.sdk.core.meta.event.MetaOfferWallTracker;
import com.app.meta.sdk.core.meta.event.OfferWallEventTracker;
import com.app.meta.sdk.core.meta.install.InstallOfferHelper;
import com.app.meta.sdk.core.meta.installprogress.InstallProgressChecker;
import com.app.meta.sdk.core.meta.offerwall.PreDealAdvertiserHelper;
import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserCallback;
import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserResponse;
import com.app.meta.sdk.core.meta.offerwall.offer.extinfo.ExtInfoCallback;
import com.app.meta.sdk.core.meta.offerwall.offer.extinfo.ExtInfoResponse;
import com.app.meta.sdk.core.meta.offerwall.offer.progress.ProgressCallback;
import com.app.meta.sdk.core.meta.offerwall.offer.progress.ProgressResponse;
import com.app.meta.sdk.core.meta.offerwall.offer.reward.OfferRewardCallback;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallCallback;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallResponse;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallStatusCallback;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallStatusResponse;
import com.app.meta.sdk.core.meta.offerwall.record.OfferRecordCallback;
import com.app.meta.sdk.core.meta.offerwall.record.OfferRecordResponse;
import com.app.meta.sdk.core.meta.redirect.GooglePlayUtil;
import com.app.meta.sdk.core.meta.redirect.RedirectHelper;
import com.app.meta.sdk.core.meta.viewtrack.InteractionTracker;
import com.app.meta.sdk.core.meta.viewtrack.SimpleImpressionListener;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;
import com.app.meta.sdk.ui.dialog.ConfirmDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.meta.fraud.sdk.MetaFraud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Most callers go through INSTANCE or getInstance; the debug dialog helpers and getErrorTip are
 * static and touch only the static debugDialog field.
 */
public class MetaOfferWallManager {

    private static final String TAG = "MetaOfferWallManager";

    /**
     * Built when the class is first used, and its constructor registers the finish listener at
     * that moment, so finish reports are followed from the first access onward.
     */
    public static final MetaOfferWallManager INSTANCE = new MetaOfferWallManager();

    /**
     * Holds keys from getAdvertiserKey for advertisers whose impression was already reported.
     * Nothing in this class removes entries, so each tracking id, advertiser id and offer wall id
     * combination is reported at most once for the life of the process.
     */
    public final List<String> reportedAdvertiserKeys = new ArrayList<>();

    /**
     * Optional app hook for floating windows; when it is null, showFloatInstallView falls back to
     * TimeChecker's default install view.
     */
    public FloatWindowListener floatWindowListener;
    
    /**
     * Changed only through the synchronized register and unregister methods. The notify methods
     * iterate a copy of it while holding the same lock.
     */
    public final List<OfferWallStatusChangeListener> statusChangeListeners = new ArrayList<>();
    /**
     * Ids recorded by the deprecated reportAdvertiserFinish and read back by
     * hasReportAdvertiserFinish; held only in memory.
     */
    public Set<Long> finishedAdvertiserIds = new HashSet<>();
    /**
     * Ids of offers whose reward claim came back successful or with code 5401. Wrapped with
     * Collections.synchronizedSet so a single add or contains call is atomic across threads.
     */
    public Set<Long> receivedOfferIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread; used to deliver
     * request results and to delay the finish check.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so only one debug dialog is tracked across every caller and both dialog kinds; it is
     * cleared by the OK button and by any dismissal.
     */
    public static ConfirmDialog debugDialog;


    /**
     * Every finish report from MetaOfferFinish schedules checkOfferFinish for the same offer wall,
     * advertiser and offer ids, to run on the main looper after the delay below.
     */
    public MetaOfferWallManager() {
        MetaOfferFinish.getInstance().registerListener(new MetaOfferFinish.Listener() {
            @Override
            public void onFinishReport(OfferEvent offerEvent) {
                LogUtil.d(TAG, "onFinishReport: " + offerEvent);
                // The check runs 2000 ms after the report rather than at once; checkOfferFinish
                // only starts an asynchronous request, so the main thread is not held while the
                // fetch runs.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkOfferFinish(offerEvent.getOfferWallId(), offerEvent.getAdvertiserId(),
                                offerEvent.getOfferId());
                    }
                }, 2000);
            }
        });
    }

    /**
     * Called on the main thread by requestOfferWall and requestKeepPlaying, one of the two methods
     * per response received, and only when a non-null listener was passed.
     */
    public interface RequestOfferWallListener {
        void onFail(int errorCode, String errorMessage);

        void onSuccess(MetaOfferWall offerWall);
    }


    /**
     * Builder-style query for one offer wall page; every setter returns this so calls chain. Here
     * status decides whether the result list is cached, tag decides the survey exception to form
     * filtering, and searchKey picks the end event name.
     */
    public static class RequestOfferWallParam {

        public String offerWallId;
        public String status;
        public int offset;
        public int count;
        public String tag;
        public String genre;
        public String searchKey;
        public String requestTrackingId;
        /**
         * Passed along inside the param to OfferWallManagerImpl; this class itself only reads it
         * in the getter and toString.
         */
        public boolean syncRequest;



        public RequestOfferWallParam setStatus(String status) {
            this.status = status;
            return this;
        }

        public RequestOfferWallParam setOfferWallId(String offerWallId) {
            this.offerWallId = offerWallId;
            return this;
        }

        public RequestOfferWallParam setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public RequestOfferWallParam setSearchKey(String searchKey) {
            this.searchKey = searchKey;
            return this;
        }

        public String getSearchKey() {
            return searchKey;
        }

        public RequestOfferWallParam setGenre(String genre) {
            this.genre = genre;
            return this;
        }

        public String getGenre() {
            return genre;
        }

        public boolean isSyncRequest() {
            return syncRequest;
        }

        public RequestOfferWallParam setSyncRequest(boolean syncRequest) {
            this.syncRequest = syncRequest;
            return this;
        }

        public RequestOfferWallParam setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public RequestOfferWallParam setCount(int count) {
            this.count = count;
            return this;
        }

        public RequestOfferWallParam setRequestTrackingId(String requestTrackingId) {
            this.requestTrackingId = requestTrackingId;
            return this;
        }

        public int getCount() {
            return count;
        }

        public String getOfferWallId() {
            return offerWallId;
        }

        public int getOffset() {
            return offset;
        }

        public String getStatus() {
            return status;
        }

        public String getRequestTrackingId() {
            return requestTrackingId;
        }

        @Override
        public String toString() {
            return "RequestOfferWallParam{" +
                    "mOfferWallId='" + offerWallId + '\'' +
                    ", mStatus='" + status + '\'' +
                    ", mOffset=" + offset +
                    ", mCount=" + count +
                    ", mTag='" + tag + '\'' +
                    ", mGenre='" + genre + '\'' +
                    ", mSearchKey='" + searchKey + '\'' +
                    ", mRequestTrackingId='" + requestTrackingId + '\'' +
                    ", mSyncRequest=" + syncRequest +
                    '}';
        }
    }

    /**
     * Builds a param with only status, offset and count, so offerWallId, tag, genre, searchKey and
     * requestTrackingId stay null and syncRequest stays false.
     */
    @Deprecated
    public void requestOfferWall(Context context, String status, int offset,
                                 int count, RequestOfferWallListener listener) {
        RequestOfferWallParam requestParam = new RequestOfferWallParam();
        requestParam.setStatus(status)
                .setOffset(offset)
                .setCount(count);
        requestOfferWall(context, requestParam, listener);
    }

    /**
     * Sends offerwall_request_start, asks OfferWallManagerImpl with the keep-playing flag false,
     * and on success filters and pre-processes the wall on the callback thread before posting the
     * end event and onSuccess to the main thread. With a null listener nothing happens after the
     * request: no filtering, caching, fraud report or end event.
     */
    public void requestOfferWall(Context context, RequestOfferWallParam requestParam,
                                 RequestOfferWallListener listener) {
        LogUtil.d(TAG, "requestOfferWall, param: " + requestParam);
        // Only put can fail here; the error is printed and the start event still goes out with
        // whatever attr already holds.
        JSONObject attr = new JSONObject();
        try {
            attr.put("msg", requestParam.getStatus());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        MetaEventManager.sendEvent(context, "offerwall_request_start", attr);

        // Taken before the request so the end event's duration spans network time plus filtering;
        // a start at 1000 and a posted run at 1450 gives duration 450.
        final long startTime = System.currentTimeMillis();
        OfferWallManagerImpl.getInstance()
                .requestOfferWall(context, requestParam, false, new OfferWallCallback() {
            @Override
            public void onFinish(final OfferWallResponse response) {
                LogUtil.d(TAG, "requestOfferWall, onFinish: " + response);
                if (listener != null) {
                    // The filters below change the MetaOfferWall returned by response.getData() in
                    // place, so the listener receives the already filtered advertiser list.
                    if (response.isSuccess()) {
                        MetaOfferWall offerWall = response.getData();
                        // Installed advertisers are removed first, so the form and duplicate
                        // filters only see advertisers whose app is not on the device.
                        offerWall.removeInstalledAdvertiser(context);
                        // When the init config does not support forms, form-type advertisers are
                        // dropped unless the tag contains survey in any letter case: tag
                        // "Survey_top" keeps them, while tag null or "games" removes them.
                        if (!MetaSDK.getInstance().getInitConfig().isSupportForm()) {
                            String tag = requestParam.getTag();

                            boolean isSurvey = !TextUtils.isEmpty(tag) && tag.toLowerCase().contains("survey");
                            if (!isSurvey) {
                                offerWall.removeFormTypeAdvertiser();
                            }
                        }

                        // Runs after the installed and form filters, so duplicates are judged only
                        // among the advertisers still left.
                        offerWall.removeDuplicateAdvertiser();

                        ArrayList<MetaAdvertiser> advList = offerWall.getAdvertiserList();
                        // Pre-processing, first-open tracking and caching run only for a non-empty
                        // list; the fraud report below still runs when the list is empty.
                        if (!advList.isEmpty()) {
                            PreDealAdvertiserHelper.preDealAdvertisers(context, advList);

                            MetaOfferWallTracker.trackAdvertisersFirstOpenTimely(context, advList);

                            String status = requestParam.getStatus();
                            // Plain substring match, so a combined value such as
                            // "ongoing,finished" also counts, while null or "init" skips caching.
                            // The cached list is what getKeepPlayingAdvertiserUseTime later sums
                            // over.
                            boolean hasNonInitStatus = status != null && (status.contains("ongoing")
                                    || status.contains("finished"));
                            LogUtil.d(TAG, "hasNonInitStatus: " + hasNonInitStatus);
                            if (hasNonInitStatus) {
                                CacheManager.INSTANCE.setNonInitAdvList(context, advList);
                            }
                        }
                        // Called for every successful response, with the wall's own request
                        // tracking id.
                        MetaFraud.getInstance().reportFPInfo(context, offerWall.getRequestTrackingId());

                        // The end event and the listener are posted together to the main looper,
                        // so the listener may touch views directly.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject attr = new JSONObject();
                                try {
                                    attr.put("msg", requestParam.getStatus());
                                    attr.put("duration", System.currentTimeMillis() - startTime);
                                    attr.put("search_key", requestParam.getSearchKey());
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }

                                // A non-empty searchKey turns the end event into search_end:
                                // searchKey "puzzle" sends search_end, while null or empty sends
                                // offerwall_request_end.
                                boolean isEmptyKey = TextUtils.isEmpty(requestParam.getSearchKey());
                                // The success path passes the code as a String together with the
                                // tracking id, while the failure path passes the int code and no
                                // tracking id.
                                MetaEventManager.sendEvent(context, isEmptyKey ? "offerwall_request_end" : "search_end",
                                        String.valueOf(response.getCode()), attr,
                                        offerWall.getRequestTrackingId());

                                listener.onSuccess(offerWall);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject attr = new JSONObject();
                                try {
                                    attr.put("msg", requestParam.getStatus());
                                    attr.put("duration", System.currentTimeMillis() - startTime);
                                    attr.put("search_key", requestParam.getSearchKey());
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                boolean isEmptyKey = TextUtils.isEmpty(requestParam.getSearchKey());
                                MetaEventManager.sendEvent(context, isEmptyKey ? "offerwall_request_end" : "search_end",
                                        response.getCode(),
                                        attr);
                                int subCode = response.getSubCode();
                                int code = response.getCode();
                                String message;
                                // A non-zero subCode is put in front of the message: subCode 12
                                // with message "timeout" yields "12, timeout", and subCode 0
                                // leaves the message as it is. The listener still gets the main
                                // code as errorCode.
                                if (subCode != 0) {
                                    message = subCode + ", " + response.getMessage();
                                } else {
                                    message = response.getMessage();
                                }
                                listener.onFail(code, message);
                            }
                        });

                    }
                }
            }
        });
    }

    public static MetaOfferWallManager getInstance() {
        return INSTANCE;
    }

    /**
     * Delivered on the main thread by requestAdvertiser; onSuccess receives the advertiser after
     * pre-processing and first-open tracking.
     */
    public interface RequestAdvertiserListener {
        void onFail(int errorCode, String errorMessage);

        void onSuccess(MetaAdvertiser advertiser);
    }

    /**
     * 请求Advertiser
     *
     * @param offerWallId 接口响应中的offerWallId
     * @param advertiserId 需要请求的Advertiser的ID
     */
    public void requestAdvertiser(Context context, String offerWallId, long advertiserId,
                                  RequestAdvertiserListener listener) {
        // Passes a null request tracking id; checkOfferFinish uses this overload for its re-fetch.
        requestAdvertiser(context, offerWallId, advertiserId, null, listener);
    }

    /**
     * 请求Advertiser
     *
     * @param offerWallId 接口响应中的offerWallId
     * @param advertiserId 需要请求的Advertiser的ID
     */
    public void requestAdvertiser(final Context context, String offerWallId, long advertiserId,
                                  String requestTrackingId, final RequestAdvertiserListener listener) {
        LogUtil.d(TAG, "requestAdvertiser, offerWallId: " + offerWallId
                + ", advertiserId: " + advertiserId
                + ", requestTrackingId: " + requestTrackingId);
        // Pre-processing and first-open tracking run on the callback thread before the post, so
        // the advertiser is fully prepared when the listener sees it. Unlike requestOfferWall, the
        // post is made even when the listener is null.
        OfferWallManagerImpl.getInstance().requestAdvertiserDetail(
                context, offerWallId, advertiserId, requestTrackingId, new AdvertiserCallback() {
            @Override
            public void onFinish(final AdvertiserResponse response) {
                LogUtil.d(TAG, "requestAdvertiser, onFinish: " + response);
                final MetaAdvertiser advertiser;
                if (response.isSuccess()) {
                    advertiser = response.getData();
                    //预处理
                    PreDealAdvertiserHelper.preDealAdvertiser(context, advertiser);
                    MetaOfferWallTracker.trackAdvertiserFirstOpenAsync(context, advertiser, false);
                } else {
                    // Stays null on failure, and then only onFail is called, so the null never
                    // reaches onSuccess.
                    advertiser = null;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(advertiser);
                            } else {
                                int subCode = response.getSubCode();
                                int code = response.getCode();
                                String message;
                                if (subCode != 0) {
                                    message = subCode + ", " + response.getMessage();
                                } else {
                                    message = response.getMessage();
                                }
                                listener.onFail(code, message);
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Called on whatever thread OfferRewardCallback.onFinish runs on; receiveOfferReward does not
     * post to the main looper.
     */
    public interface ReceiveOfferRewardListener {
        void onSuccess();

        void onFail(int errorCode, String errorMessage);
    }

    /**
     * 领取Offer奖励
     *
     * @param advertiser 对应Advertiser
     */
    public void receiveOfferReward(Context context, MetaAdvertiser advertiser,
                                   ReceiveOfferRewardListener listener) {
        // Claims the advertiser's rewarding offer; the four-argument overload reads offer.getId()
        // first, so the rewarding offer must be non-null.
        receiveOfferReward(context, advertiser, advertiser.getRewardingOffer(), listener);
    }


    /**
     * Records the offer id on success, tells the listener, and then forwards every outcome to
     * callbackOfferReward, which notifies status listeners only for a successful MetaResult but
     * passes every result to the MetaLogger listener.
     */
    public void receiveOfferReward(Context context, MetaAdvertiser advertiser, final MetaOffer offer,
                                   final ReceiveOfferRewardListener listener) {
        final long offerId = offer.getId();
        LogUtil.d(TAG, "receiveOfferReward offerId: " + offerId);
        OfferWallManagerImpl.getInstance().receiveOfferReward(context, advertiser.getOfferWallId(),
                offerId, new OfferRewardCallback() {
            @Override
            public void onFinish(NoDataResponse response) {
                LogUtil.d(TAG, "receiveOfferReward, onFinish: " + response);
                // 5401 is treated as a success as well
                if (response.isSuccess() || response.getCode() == 5401) {
                    // Added before the listener runs, so hasReceiveOfferReward already returns
                    // true inside onSuccess.
                    receivedOfferIds.add(offerId);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (listener != null) {
                    listener.onFail(response.getCode(), response.getMessage());
                }
                // Runs after the listener on both branches, and also when no listener was given.
                callbackOfferReward(advertiser, offer, new MetaResult(response));
            }
        });
    }

    /**
     * Answers only from this process's memory: ids are added on a successful or 5401 claim and
     * never removed here, so the answer is false after a restart.
     */
    public boolean hasReceiveOfferReward(long offerId) {
        return receivedOfferIds.contains(offerId);
    }

    /**
     * Reports how a start or install ended. Direct paths build Result(true), or a failure with
     * only type and message set; only the Result produced by RedirectHelper can carry duration,
     * network state, counts and urls, since this class sets none of those.
     */
    public interface StartAdvertiserListener {
        void onFinish(Result result);

        /**
         * Plain mutable holder; setters return this for chaining, and any field not set stays at
         * 0, false or null.
         */
        class Result {
            public boolean success;
            public int code;
            public String message;
            public String subMessage;
            public long duration;
            public boolean isNetworkConnected;
            public String type;
            public int redirectCount;
            public int retryCount;
            public String url;
            public String secondToLastUrl;

            public Result(boolean success) {
                this.success = success;
            }

            public boolean isSuccess() {
                return success;
            }

            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }

            public String getSubMessage() {
                return subMessage;
            }

            public String getType() {
                return type;
            }

            public int getRedirectCount() {
                return redirectCount;
            }

            public int getRetryCount() {
                return retryCount;
            }

            public Result setType(String type) {
                this.type = type;
                return this;
            }

            public Result setCode(int code) {
                this.code = code;
                return this;
            }

            public Result setMessage(String message) {
                this.message = message;
                return this;
            }

            public Result setSubMessage(String subMessage) {
                this.subMessage = subMessage;
                return this;
            }

            public Result setRedirectCount(int redirectCount) {
                this.redirectCount = redirectCount;
                return this;
            }

            public Result setRetryCount(int retryCount) {
                this.retryCount = retryCount;
                return this;
            }

            public long getDuration() {
                return duration;
            }

            public Result setDuration(long duration) {
                this.duration = duration;
                return this;
            }

            public boolean isNetworkConnected() {
                return isNetworkConnected;
            }

            public Result setIsNetworkConnected(boolean networkConnected) {
                isNetworkConnected = networkConnected;
                return this;
            }

            public Result setUrl(String url) {
                this.url = url;
                return this;
            }

            public String getUrl() {
                return url;
            }

            public String getSecondToLastUrl() {
                return secondToLastUrl;
            }

            /**
             * Whatever the parameter is called, its value is stored and returned as
             * secondToLastUrl.
             */
            public Result setSecondToLastUrl(String lastRedirectUrl) {
                this.secondToLastUrl = lastRedirectUrl;
                return this;
            }

            @Override
            public String toString() {
                return "Result{" +
                        "mSuccess=" + success +
                        ", mType='" + type + '\'' +
                        ", mCode=" + code +
                        ", mMessage='" + message + '\'' +
                        ", mSubMessage='" + subMessage + '\'' +
                        ", mDuration=" + duration +
                        ", mIsNetworkConnected=" + isNetworkConnected +
                        ", mRedirectCount=" + redirectCount +
                        ", mRetryCount=" + retryCount +
                        ", mUrl='" + url + '\'' +
                        ", mSecondToLastUrl='" + secondToLastUrl + '\'' +
                        '}';
            }
        }
    }

    /**
     * 开启用户参与Ad的流程
     *
     * @param advertiser 对应的Advertiser
     */
    public void startAdvertiser(Context context, MetaAdvertiser advertiser) {
        // Uses the advertiser's start offer; if that is null, the four-argument overload takes the
        // plain open path.
        startAdvertiser(context, advertiser, advertiser.getStartOffer(), null);
    }

    public void startAdvertiser(Context context, MetaAdvertiser advertiser,
                                StartAdvertiserListener listener) {
        startAdvertiser(context, advertiser, advertiser.getStartOffer(), listener);
    }

    /**
     * No listener, so the outcome is not reported back to the caller.
     */
    public void startAdvertiser(Context context, MetaAdvertiser advertiser, MetaOffer offer) {
        startAdvertiser(context, advertiser, offer, null);
    }

    /**
     * @param offer null表示没有startOffer，传null只会整体跳转不会track offer
     */
    public void startAdvertiser(Context context, MetaAdvertiser advertiser, MetaOffer offer,
                                StartAdvertiserListener listener) {
        LogUtil.d(TAG, "startAdvertiser, advertiserName: " + advertiser.getName()
                + ", advertiserId: " + advertiser.getId());

        // With no offer the advertiser is opened with a null offer, so there is no duration
        // preparation and no offer-start tracking, and success is reported at once.
        if (offer == null) {
            openAdvertiserDefault(context, advertiser);
            if (listener != null) {
                listener.onFinish(new StartAdvertiserListener.Result(true));
            }
            return;
        }

        LogUtil.d(TAG, "startAdvertiser, startOffer: " + offer);

        String offerCategory = offer.getCategory();

        // offer.getCategory() must be non-null, because a switch on a null String throws
        // NullPointerException. Only "install" has its own branch; every other category opens the
        // advertiser and tracks an offer start.
        switch (offerCategory) {
            case "install":
                // For an apk that is already installed the app is launched, its last play time
                // recorded and success reported at once, with no install tracking.
                if (advertiser.isApkTypeAndHasInstalled(context)) {
                    //点击CTA后启动游戏
                    CacheManager.INSTANCE.updateAdvLastPlayTime(context, advertiser.getId());
                    AppUtil.startApp(context, advertiser.getPackageName());
                    if (listener != null) {
                        listener.onFinish(new StartAdvertiserListener.Result(true));
                    }
                } else {
                    // While an install is in progress the installing page is shown instead of
                    // starting another install, and the listener is not called on this path.
                    if (InstallProgressChecker.isInstalling(context, advertiser.getPackageName())) {
                        InstallProgressChecker.launchInstallingPage(context, advertiser, true);
                    } else {
                        // install
                        installAdvertiser(context, advertiser, false, listener);

                        // After the install flow starts, an apk advertiser's install offer that is
                        // still in init status goes to InstallOfferHelper.insertOfferIfNeeded; the
                        // install-start and click tracking below follow for every advertiser type.
                        if (advertiser.isApkType()) {
                            MetaOffer installOffer = advertiser.getInstallOffer();
                            if (installOffer != null) {
                                if (installOffer.isInitStatus()) {
                                    InstallOfferHelper.getInstance().insertOfferIfNeeded(advertiser, installOffer);
                                }
                            }
                        }

                        OfferWallEventTracker.getInstance()
                                .trackInstallStart(context, advertiser.getOfferWallId(),
                                        advertiser.getId(), advertiser.getRequestTrackingId());
                        MetaOfferWallTracker.trackAdvertiserClick(context, advertiser);
                    }
                }
                break;
            default:
                // openAdvertiser installs first when the app is missing; offer start is then
                // tracked and success reported without waiting for the app to open.
                openAdvertiser(context, advertiser, offer);
                OfferWallEventTracker.getInstance()
                        .trackOfferStart(context, advertiser.getOfferWallId(), advertiser.getId(),
                                offer.getId(), advertiser.getRequestTrackingId());
                if (listener != null) {
                    listener.onFinish(new StartAdvertiserListener.Result(true));
                }
        }
    }


    /**
     * Form advertisers have their click url opened in a browser; others launch the installed app
     * or, when it is missing, start an install with no listener. In every case a pool thread then
     * prepares duration tracking when the offer is a duration offer.
     */
    public final void openAdvertiser(Context context, MetaAdvertiser advertiser, MetaOffer offer) {
        if (advertiser.isFormType()) {
            LogUtil.d(TAG, "openAdvertiser, isForm");
            CacheManager.INSTANCE.updateAdvLastPlayTime(context, advertiser.getId());
            GooglePlayUtil.openBrowserByUrl(context, advertiser.getClickUrl());
        } else {
            LogUtil.d(TAG, "openAdvertiser, isApk");
            if (advertiser.hasInstalled(context)) {
                CacheManager.INSTANCE.updateAdvLastPlayTime(context, advertiser.getId());
                AppUtil.startApp(context, advertiser.getPackageName());

                MetaOfferWallTracker.trackAdvertiserFirstOpenAsync(context, advertiser, true);

                MetaOfferWallTracker.trackAdvertiserStartClick(context, advertiser);
            } else {
                // 如果没有安装，则开始安装
                LogUtil.d(TAG, "This offer is not installed, install it");
                // direcOpen is the negation of isOfflineApkType: offline apks follow the click url
                // in a browser, and other apks go straight to the store page by package name when
                // one is set, falling back to the redirect route when it is empty.
                installAdvertiserDirect(context, advertiser, !advertiser.isOfflineApkType());
            }
        }

        // Queued on the shared pool after the open or install was triggered; a null offer, as from
        // openAdvertiserDefault, skips it.
        ThreadPoolFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (offer != null && offer.isDurationCategory()) {
                    DurationOfferHelper.getInstance().prepareDurationOffer(advertiser);
                }
            }
        });
    }

    /**
     * Same as installAdvertiser with no listener; openAdvertiser uses it for missing apps.
     */
    public final void installAdvertiserDirect(Context context, MetaAdvertiser advertiser, boolean
            direcOpen) {
        installAdvertiser(context, advertiser, direcOpen, null);
    }

    /**
     * Opens with a null offer, so no duration preparation runs.
     */
    public final void openAdvertiserDefault(Context context, MetaAdvertiser advertiser) {
        openAdvertiser(context, advertiser, null);
    }

    /**
     * Picks one of four routes in this order: the store page by package name when direcOpen is set
     * and a package exists; a failure result when the click url is empty; a browser for form and
     * offline-apk types; otherwise a redirect chain through RedirectHelper plus an install
     * progress check. Only the redirect route reports its result asynchronously; the others call
     * the listener before returning.
     */
    public final void installAdvertiser(final Context context, final MetaAdvertiser advertiser,
                                   boolean direcOpen, final StartAdvertiserListener listener) {
        // Sent before any route is chosen, so install_start is recorded even when the click url
        // turns out to be empty.
        MetaEventManager.sendEvent(context, "install_start", null, null, advertiser.getRequestTrackingId());

        if (direcOpen && !TextUtils.isEmpty(advertiser.getPackageName())) {
            LogUtil.d(TAG, "installAdvertiser, directOpenGooglePlay");
            GooglePlayUtil.openGooglePlayByPackageName(context, advertiser.getPackageName());

            if (listener != null) {
                listener.onFinish(new StartAdvertiserListener.Result(true));
            }

            return;
        }

        String clickUrl = advertiser.getClickUrl();
        LogUtil.d(TAG, "clickUrl: " + clickUrl);
        // The failure result has a type and message but code 0: a null or empty clickUrl gives
        // success false with type "Error: Invalid Url" and message "Adv clickUrl is empty".
        if (TextUtils.isEmpty(clickUrl)) {
            if (listener != null) {
                listener.onFinish(new StartAdvertiserListener.Result(false)
                        .setType("Error: Invalid Url")
                        .setMessage("Adv clickUrl is empty"));
            }
            return;
        }

        if (advertiser.isFormType() || advertiser.isOfflineApkType()) {
            LogUtil.d(TAG, "installAdvertiser, isForm or isOfflineApk, openBrowserByUrl");
            //form类型 或 离线apk类型 直接打开外链
            GooglePlayUtil.openBrowserByUrl(context, clickUrl);
            if (listener != null) {
                listener.onFinish(new StartAdvertiserListener.Result(true));
            }
            return;
        }
        LogUtil.d(TAG, "installAdvertiser, isGooglePlayStore, startRedirect");
        RedirectHelper.getInstance().startRedirect(context, clickUrl, advertiser, new StartAdvertiserListener() {
            @Override
            public void onFinish(Result result) {
                // The MetaLogger listener hears every redirect result before the caller's
                // listener, including when the caller passed none.
                MetaLogger.getInstance().getListener()
                        .onAdvertiserRedirectFinish(context, advertiser, result);
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });

        // Started right after the redirect is launched, not when it finishes, so progress checking
        // runs alongside the redirect.
        InstallProgressChecker.getInstance().startCheck(context, advertiser);
    }

    /**
     * Tracks active status, marks the advertiser object finished in place and records its id so
     * hasReportAdvertiserFinish returns true; status listeners are not told.
     */
    @Deprecated
    public void reportAdvertiserFinish(Context context, MetaAdvertiser advertiser) {
        LogUtil.d(TAG, "reportAdvertiserFinish, advertiser Name: " + advertiser.getName());
        MetaOfferWallTracker.trackAdvertiserActiveStatus(context, advertiser);

        advertiser.setStatus("finished");
        finishedAdvertiserIds.add(advertiser.getId());
        LogUtil.d(TAG, "mHasReportFinishAdIdSet: " + finishedAdvertiserIds);
    }

    /**
     * The answer comes only from ids recorded in memory by reportAdvertiserFinish in this process.
     */
    public boolean hasReportAdvertiserFinish(Context context, long advertiserId) {
        LogUtil.d(TAG, "hasReportAdvertiserFinish set: " + finishedAdvertiserIds);
        return finishedAdvertiserIds.contains(advertiserId);
    }

    /**
     * 已上报过展示的Advertiser不再重复上报
     */
    public synchronized void reportAdvertiserShow(Context context, MetaAdvertiser advertiser) {
        // Null inputs are ignored, and so are advertisers outside init status below, so only
        // advertisers still in init status count impressions.
        if (context == null || advertiser == null) {
            return;
        }

        if (!advertiser.isInitStatus()) {
            LogUtil.e(TAG, "reportAdvertiserShow, not Init Status, advertiserName: "
                    + advertiser.getName() + ", advertiserId: " + advertiser.getId());
            return;
        }

        // The duplicate check and the add below both happen under the instance lock, so two
        // parallel calls for the same advertiser report once.
        if (hasReportAdvertiserShow(advertiser)) {
            return;
        }

        LogUtil.d(TAG, "reportAdvertiserShow, advertiserName: " + advertiser.getName()
                + ", advertiserId: " + advertiser.getId());

        // The key is added before tracking, so a later call is skipped even if tracking does not
        // go through.
        reportedAdvertiserKeys.add(getAdvertiserKey(advertiser));

        //add event tracking
        OfferWallEventTracker.getInstance()
                .trackAdvertiserShow(context, advertiser.getOfferWallId(), advertiser.getId(),
                        advertiser.getRequestTrackingId());


        //上报impression
        MetaOfferWallTracker.trackAdvertiserImpression(context, advertiser);
    }

    /**
     * Forwards a list click to MetaOfferWallTracker with no duplicate check, so every call is
     * tracked.
     */
    public void reportListAdvClick(Context context, MetaAdvertiser advertiser) {
        LogUtil.d(TAG, "reportListAdvClick, advertiserName: " + advertiser.getName()
                + ", advertiserId: " + advertiser.getId());
        MetaOfferWallTracker.trackAdvertiserListClick(context, advertiser);
    }

    /**
     * Returns early when the impression is already reported; otherwise a new InteractionTracker
     * watches the view and calls reportAdvertiserShow on impression, which repeats the status and
     * duplicate checks under the lock.
     */
    public void trackAdvertiserShow(Context context, MetaAdvertiser advertiser, ViewGroup viewGroup) {
        if (hasReportAdvertiserShow(advertiser)) {
            return;
        }
        LogUtil.d(TAG, "trackAdvertiserShow, advertiserName: " + advertiser.getName()
                + ", advertiserId: " + advertiser.getId());
        new InteractionTracker().trackImpression(viewGroup, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                reportAdvertiserShow(context, advertiser);
            }
        });
    }

    /**
     * Looks up by composite key, so the same advertiser id returned by another request, with a
     * different tracking id, counts as not yet reported.
     */
    public boolean hasReportAdvertiserShow(MetaAdvertiser advertiser) {
        return reportedAdvertiserKeys.contains(getAdvertiserKey(advertiser));
    }

    /**
     * Plain concatenation with no separator: tracking id "t1", id 23 and wall "w" give "t123w",
     * and a null part is written as "null". A null advertiser yields an empty key.
     */
    public final String getAdvertiserKey(MetaAdvertiser advertiser) {
        return advertiser != null ? (advertiser.getRequestTrackingId() + advertiser.getId()
                + advertiser.getOfferWallId()) : "";
    }

    /**
     * Called on the callback's thread; requestOfferExtInfo does not post to the main looper.
     */
    public interface RequestOfferExtInfoListener {
        void onFail(MetaError error);

        void onSuccess(MetaOffer.ExtInfo extInfo);
    }

    /**
     * 请求Offer的Ext信息
     */
    public void requestOfferExtInfo(Context context, final MetaOffer offer,
                                    final RequestOfferExtInfoListener listener) {
        // On success the ext info is stored on the passed offer before the listener runs, but only
        // when a listener was given; with a null listener the offer stays unchanged.
        OfferWallManagerImpl.getInstance().requestOfferExtInfo(context, offer.getId(),
                new ExtInfoCallback() {
            @Override
            public void onFinish(ExtInfoResponse response) {
                LogUtil.d(TAG, "requestOfferExtInfo, onFinish: " + response);
                if (listener != null) {
                    if (response.isSuccess()) {
                        MetaOffer.ExtInfo extInfo = response.getData();
                        offer.setExtInfo(extInfo);
                        listener.onSuccess(extInfo);
                    } else {
                        listener.onFail(new MetaError(response));
                    }
                }
            }
        });
    }

    public interface RequestOfferProgressListener {
        void onFail(MetaError error);

        void onSuccess(ArrayList<MetaOfferProgress> progressList);
    }

    /**
     * Asks OfferWallManagerImpl for progress by offer wall and advertiser id and delivers the
     * result on the callback's thread without posting.
     */
    public void requestOfferProgress(Context context, String offerWallId,
                                     long advertiserId,
                                     final RequestOfferProgressListener listener) {
        LogUtil.d(TAG, "requestOfferProgress, offerWallId: " + offerWallId
                + ", offerId: " + advertiserId);
        OfferWallManagerImpl.getInstance().requestOfferProgress(context, offerWallId, advertiserId, new ProgressCallback() {
            @Override
            public void onFinish(ProgressResponse response) {
                LogUtil.d(TAG, "requestOfferProgress, onFinish: " + response);
                if (listener != null) {
                    if (response.isSuccess()) {
                        ArrayList<MetaOfferProgress> list = (ArrayList<MetaOfferProgress>) response.getData();
                        // A null data list on success becomes an empty list, so onSuccess never
                        // receives null.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        listener.onSuccess(list);
                    } else {
                        listener.onFail(new MetaError(response));
                    }
                }
            }
        });
    }

    /**
     * Notified on the caller's thread: reward events come from receiveOfferReward, install and
     * complete events from checkOfferFinish on the main thread, and style events from
     * setOfferWallStyle.
     */
    public interface OfferWallStatusChangeListener {
        void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer);

        void onAdvertiserInstalled(MetaAdvertiser advertiser);

        void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer);
        
        void onOfferWallStyleChanged(int offerWallStyle);
    }

    /**
     * Null and equal duplicate registrations are ignored, so a listener registered twice is still
     * called once per event.
     */
    public synchronized void registerOfferWallStatusChangeListener(OfferWallStatusChangeListener listener) {
        if (listener != null && !statusChangeListeners.contains(listener)) {
            statusChangeListeners.add(listener);
        }
    }

    /**
     * Removes the equal entry; since duplicates are refused at registration there is at most one.
     */
    public synchronized void unRegisterOfferWallStatusChangeListener(OfferWallStatusChangeListener listener) {
        if (listener != null) {
            statusChangeListeners.remove(listener);
        }
    }

    /**
     * Listeners run while the instance lock is held. The loop iterates a copy, so a listener that
     * registers or unregisters during the loop affects only later notifications.
     */
    public synchronized void callbackOfferReward(MetaAdvertiser advertiser, MetaOffer offer, MetaResult result) {
        // Status listeners hear only successful results, while the MetaLogger listener below is
        // told about every result, using the SDK's stored context rather than the caller's.
        if (result.isSuccess()) {
            if (!statusChangeListeners.isEmpty()) {
                for (OfferWallStatusChangeListener listener : new ArrayList<>(statusChangeListeners)) {
                    listener.onOfferReward(advertiser, offer);
                }
            }
        }
        MetaLogger.getInstance().getListener().onAdvertiserOfferReward(MetaSDK.getInstance().getContext(), advertiser, offer, result);
    }

    /**
     * Called from checkOfferFinish on the main thread, because requestAdvertiser posts its result
     * there.
     */
    public final synchronized void notifyAdvertiserInstalled(MetaAdvertiser advertiser) {
        if (!statusChangeListeners.isEmpty()) {
            for (OfferWallStatusChangeListener listener : new ArrayList<>(statusChangeListeners)) {
                listener.onAdvertiserInstalled(advertiser);
            }
        }
    }

    public final synchronized void notifyOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
        if (!statusChangeListeners.isEmpty()) {
            for (OfferWallStatusChangeListener listener : new ArrayList<>(statusChangeListeners)) {
                listener.onOfferComplete(advertiser, offer);
            }
        }
    }

    /**
     * setOfferWallStyle calls this after caching, so a listener reading getOfferWallStyle sees the
     * new value unless the check version is 0 or less, in which case it reads 0.
     */
    public final synchronized void notifyOfferWallStyleChanged(int offerWallStyle) {
        if (!statusChangeListeners.isEmpty()) {
            for (OfferWallStatusChangeListener listener : new ArrayList<>(statusChangeListeners)) {
                listener.onOfferWallStyleChanged(offerWallStyle);
            }
        }
    }

    /**
     * Re-fetches the advertiser with a null tracking id, finds the offer by id in the fresh data
     * and notifies listeners: an install-category offer counts as the advertiser being installed
     * and also shows the floating install view, while any other category counts as completion. A
     * failed fetch is only logged, and an offer id absent from the response is ignored.
     */
    public final void checkOfferFinish(String offerWallId, final long advertiserId, final long offerId) {
        LogUtil.d(TAG, "checkOfferFinish, offerWallId: " + offerWallId
                + ", advertiserId: " + advertiserId + ", offerId: " + offerId);
        requestAdvertiser(MetaSDK.getInstance().getContext(), offerWallId, advertiserId, new MetaOfferWallManager.RequestAdvertiserListener() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                LogUtil.d(TAG, "checkOfferFinish onFail, code: " + errorCode
                        + ", message: " + errorMessage
                        + ", advertiserId: " + advertiserId
                        + ", offerId: " + offerId);
            }

            @Override
            public void onSuccess(MetaAdvertiser advertiser) {
                LogUtil.d(TAG, "checkOfferFinish onSuccess, advertiserId: " + advertiserId + ", offerId: " + offerId);
                MetaOffer offer = advertiser.getOffer(offerId);
                if (offer != null) {
                    if (offer.isInstallCategory()) {
                        notifyAdvertiserInstalled(advertiser);
                        showFloatInstallView(MetaSDK.getInstance().getContext(), advertiser);
                    } else {
                        notifyOfferComplete(advertiser, offer);
                    }
                }
            }
        });
    }

    /**
     * Uses the app's FloatWindowListener when one is set on INSTANCE, otherwise TimeChecker's
     * default view.
     */
    public final void showFloatInstallView(Context context, MetaAdvertiser advertiser) {
        LogUtil.d(TAG, "showFloatAdvInstallView");
        if (MetaOfferWallManager.getInstance().getFloatWindowListener() != null) {
            MetaOfferWallManager.getInstance().getFloatWindowListener().showAdvertiserInstall(context, advertiser);
        } else {
            TimeChecker.showDefaultFloatAdvertiserInstall(context, advertiser);
        }
    }

    public FloatWindowListener getFloatWindowListener() {
        return floatWindowListener;
    }

    /**
     * Of these methods, this class calls only showAdvertiserInstall.
     */
    public interface FloatWindowListener {
        void showOfferFinish(Context context, MetaAdvertiser advertiser, MetaOffer offer);

        void showAdvertiserInstall(Context context, MetaAdvertiser advertiser);

        void showStartTiming(Context context, MetaAdvertiser advertiser);

        void showPlayedTime(Context context, MetaAdvertiser advertiser, MetaOffer offer,
                            long playedTime);

        void showTimingFail(Context context, MetaAdvertiser advertiser);
    }

    /**
     * Takes effect on the next showFloatInstallView; null brings back the default view.
     */
    public void setFloatWindowListener(FloatWindowListener listener) {
        floatWindowListener = listener;
    }

    /**
     * Works like requestOfferWall but asks OfferWallManagerImpl with the keep-playing flag true,
     * tags both events with msg keep_playing, stores the total count, and does not remove
     * installed or duplicate advertisers. The end event is always offerwall_request_end, whatever
     * searchKey holds.
     */
    public void requestKeepPlaying(Context context, RequestOfferWallParam requestParam,
                                   RequestOfferWallListener listener) {
        LogUtil.d(TAG, "requestKeepPlaying, param: " + requestParam);
        JSONObject attr = new JSONObject();
        try {
            attr.put("msg", "keep_playing");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        MetaEventManager.sendEvent(context, "offerwall_request_start", attr);

        final long startTime = System.currentTimeMillis();
        OfferWallManagerImpl.getInstance()
                .requestOfferWall(context, requestParam, true, new OfferWallCallback() {
                    @Override
                    public void onFinish(final OfferWallResponse response) {
                        LogUtil.d(TAG, "requestKeepPlaying, onFinish: " + response);
                        if (listener != null) {
                            if (response.isSuccess()) {
                                final MetaOfferWall offerWall = response.getData();

                                // Taken from the response total before any form filtering removes
                                // advertisers; getKeepPlayingAdvertiserCount returns this stored
                                // value.
                                CacheManager.INSTANCE.setKeepPlayingAdvCount(context, offerWall.getTotalCount());

                                if (!MetaSDK.getInstance().getInitConfig().isSupportForm()) {
                                    String tag = requestParam.getTag();

                                    boolean isSurvey = !TextUtils.isEmpty(tag) && tag.toLowerCase().contains("survey");
                                    if (!isSurvey) {
                                        offerWall.removeFormTypeAdvertiser();
                                    }
                                }

                                ArrayList<MetaAdvertiser> advList = offerWall.getAdvertiserList();
                                if (!advList.isEmpty()) {
                                    PreDealAdvertiserHelper.preDealAdvertisers(context, advList);
                                    MetaOfferWallTracker.trackAdvertisersFirstOpenTimely(context, advList);
                                    // Cached for every non-empty list whatever the param's status,
                                    // unlike requestOfferWall, which caches only for ongoing or
                                    // finished status.
                                    CacheManager.INSTANCE.setNonInitAdvList(context, advList);
                                }
                                MetaFraud.getInstance().reportFPInfo(context, offerWall.getRequestTrackingId());

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject attr = new JSONObject();
                                        try {
                                            attr.put("msg", "keep_playing");
                                            attr.put("duration", System.currentTimeMillis() - startTime);
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                        MetaEventManager.sendEvent(context, "offerwall_request_end",
                                                String.valueOf(response.getCode()),
                                                attr, offerWall.getRequestTrackingId());

                                        listener.onSuccess(offerWall);
                                    }
                                });
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject attr = new JSONObject();
                                        try {
                                            attr.put("msg", "keep_playing");
                                            attr.put("duration", System.currentTimeMillis() - startTime);
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                        MetaEventManager.sendEvent(context, "offerwall_request_end",
                                                response.getCode(),
                                                attr);
                                        // Same message rule as requestOfferWall: subCode 3 with
                                        // message "busy" gives "3, busy", subCode 0 leaves the
                                        // message alone.
                                        int subCode = response.getSubCode();
                                        int code = response.getCode();
                                        String message;
                                        if (subCode != 0) {
                                            message = subCode + ", " + response.getMessage();
                                        } else {
                                            message = response.getMessage();
                                        }
                                        listener.onFail(code, message);
                                    }
                                });

                            }
                        }
                    }
                });
    }

    /**
     * Sums the used time of each cached non-init advertiser that hasActive, counted from that
     * app's install time; two active advertisers with 600000 and 1200000 give 1800000, inactive
     * ones add nothing, and an empty cached list gives 0. The unit is whatever UseTimeDataManager
     * reports.
     */
    public long getKeepPlayingAdvertiserUseTime(Context context) {
        long time = 0;
        ArrayList<MetaAdvertiser> advList = CacheManager.INSTANCE.getNonInitAdvList(context);
        for (MetaAdvertiser adv : advList) {
            if (adv.hasActive()) {
                time += UseTimeDataManager.getInstance().getAppUsedTime(context,
                        adv.getPackageName(), adv.getInstallTime(context)).getUseTime();
            }
        }
        return time;
    }

    /**
     * Returns the total count stored by the last successful requestKeepPlaying.
     */
    public int getKeepPlayingAdvertiserCount(Context context) {
        return CacheManager.INSTANCE.getKeepPlayingAdvCount(context);
    }

    /**
     * Mutable query for reward records, handed as-is to OfferWallManagerImpl; its setters return
     * void, so unlike RequestOfferWallParam they cannot be chained.
     */
    public static class RequestOfferRecordParam {
        public String offerWallId;
        public long advertiserId;
        public String category;
        public int offset;
        public int count;

        public long getAdvertiserId() {
            return advertiserId;
        }

        public String getCategory() {
            return category;
        }

        public int getCount() {
            return count;
        }

        public String getOfferWallId() {
            return offerWallId;
        }

        public int getOffset() {
            return offset;
        }

        /**
         * 获取某Advertiser的所有OfferReward记录
         */
        public void setAdvertiserId(long advertiserId) {
            this.advertiserId = advertiserId;
        }

        /**
         * 获取Reward记录的某分类列表
         */
        public void setCategory(String category) {
            this.category = category;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * 获取某OfferWall的Reward记录
         *
         * @param offerWallId 接口响应中的offerWallId
         */
        public void setOfferWallId(String offerWallId) {
            this.offerWallId = offerWallId;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public String toString() {
            return "RequestOfferRecordParam{" +
                    "mOfferWallId='" + offerWallId + '\'' +
                    ", mAdvertiserId=" + advertiserId +
                    ", mCategory='" + category + '\'' +
                    ", mOffset=" + offset +
                    ", mCount=" + count +
                    '}';
        }
    }

    /**
     * Called on the callback's thread by requestOfferRecord, without posting to the main looper.
     */
    public interface RequestOfferRecordListener {
        void onFail(int errorCode, String errorMsg);

        void onSuccess(MetaOfferRecord offerRecord);
    }

    /**
     * 获取某Offer reward记录
     */
    public void requestOfferRecord(Context context, RequestOfferRecordParam param,
                                   final RequestOfferRecordListener listener) {
        LogUtil.d(TAG, "requestOfferRecord, param: " + param);
        // Success hands over response.getData() as is; failure passes code and message with no
        // subCode prefix.
        OfferWallManagerImpl.getInstance().requestOfferRecord(context, param, new OfferRecordCallback() {
            @Override
            public void onFinish(OfferRecordResponse response) {
                LogUtil.d(TAG, "requestOfferRecord, onFinish: " + response);
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess(response.getData());
                    } else {
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns the raw OfferRecordResponse directly, so the caller must check isSuccess itself.
     */
    public OfferRecordResponse requestOfferRecordSync(Context context, RequestOfferRecordParam param) {
        LogUtil.d(TAG, "requestOfferRecordSync, param: " + param);
        return OfferWallManagerImpl.getInstance().requestOfferRecordSync(context, param);
    }

    public interface RequestOfferWallStatusListener {
        void onFail(int errorCode, String errorMessage);

        void onSuccess(MetaOfferWall.Status status);
    }

    /**
     * Passes the server status through unchanged on the callback's thread, with no subCode prefix
     * on failure.
     */
    public void requestOfferWallStatus(Context context, final RequestOfferWallStatusListener listener) {
        LogUtil.d(TAG, "requestOfferWallStatus");
        OfferWallManagerImpl.getInstance().requestOfferWallStatus(context, new OfferWallStatusCallback() {
            @Override
            public void onFinish(OfferWallStatusResponse response) {
                LogUtil.d(TAG, "requestOfferWallStatus, onFinish: " + response);
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess(response.getData());
                    } else {
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when the check version is 0 or less. Otherwise a cached style is returned as is;
     * with none cached, the user's initial app version code decides once: with check version 120,
     * a user first seen at 125 gets 1, while one first seen at 110 or with no user info gets 0.
     */
    public int getOfferWallStyle(Context context) {
        int version = MetaSDK.getInstance().getInitConfig().getOfferWallStyleCheckVersion();
        if (version <= 0) {
            //check 版本参数<=0时:不使用新版列表, 默认0
            return 0;
        }

        int style = CacheManager.INSTANCE.getOfferWallStyle(context);
        // -1: no style cached yet
        if (style == -1) {
            PlayWellUserInfo userInfo = PlayWellUserManager.getInstance().getPlayWellUser(context);
            // A null user info counts the same as an older initial version and yields style 0.
            if (userInfo != null
                    && userInfo.getInitAppVerCode() >= MetaSDK.getInstance().getInitConfig().getOfferWallStyleCheckVersion()) {
                style = 1;
            } else {
                style = 0;
            }

            // Cached at once, so later changes to the user info or to another positive check
            // version no longer change the style until setOfferWallStyle overwrites it.
            CacheManager.INSTANCE.setOfferWallStyle(context, style);
        }

        LogUtil.d(TAG, "Get Offer Wall Style: " + style);

        return style;
    }

    /**
     * Caches the style first and then notifies listeners synchronously on the caller's thread.
     */
    public void setOfferWallStyle(Context context, int style) {
        LogUtil.d(TAG, "Set Offer Wall Style: " + style);
        CacheManager.INSTANCE.setOfferWallStyle(context, style);

        notifyOfferWallStyleChanged(style);
    }

    /**
     * 用于调试展示更多数据
     */
    public static void showAdvertiserDebugInfoDialog(Activity activity, final MetaAdvertiser advertiser) {
        // Ignored while a debug dialog is showing. Any dismissal clears the field, so a new
        // dialog can open. getInstallOffer may be null.
        if (debugDialog != null && debugDialog.isShowing()) {
            return;
        }
        // Checked after the showing test; a null advertiser shows nothing and leaves any tracked
        // dialog as it is.
        if (advertiser == null) {
            return;
        }
        MetaOffer installOffer = advertiser.getInstallOffer();
        // Durations are formatted by getDebugFormatDuration, and the install offer id prints as
        // null when there is no install offer.
        String message = "Advertiser id: " + advertiser.getId() + "\n" +
                "Package: " + advertiser.getPackageName() + "\n" +
                "status: " + advertiser.getStatus() + "\n" +
                "Active status: " + advertiser.getActiveStatusString() + "\n" +
                "TodayDuration: " + getDebugFormatDuration(advertiser.getTodayDuration()) + "\n" +
                "DailyMaxDuration: " + getDebugFormatDuration(advertiser.getDailyMaxDuration()) + "\n" +
                "TotalDuration: " + getDebugFormatDuration(advertiser.getTotalDuration()) + "\n\n" +

                "==========\n\n" +

                "Install Offer id: " + (installOffer != null ? installOffer.getId() : null) + "\n";

        // Times of 0 or less are printed as the raw number, so 0 shows as "InstallTime: 0";
        // positive times are formatted as yyyy-MM-dd HH:mm:ss.
        long installTime = advertiser.getInstallTime(activity);
        message += "InstallTime: " + (installTime > 0 ?
                TimeUtil.getFormatTime(installTime, "yyyy-MM-dd HH:mm:ss") : installTime) + "\n";


        // A missing install offer gives 0 for both complete and asset time, which then prints as
        // the raw 0.
        long completeTime = installOffer != null ? installOffer.getCompleteTime() : 0;
        message += "CompleteTime: " + (completeTime > 0 ?
                TimeUtil.getFormatTime(completeTime, "yyyy-MM-dd HH:mm:ss") : completeTime) + "\n";
        long assetTime = installOffer != null ? installOffer.getAssetTime() : 0;
        message += "AssetTime: " + (assetTime > 0 ?
                TimeUtil.getFormatTime(assetTime, "yyyy-MM-dd HH:mm:ss") : assetTime);

        // Stored in the static field before show, so the next call finds it showing and returns
        // early.
        debugDialog = new ConfirmDialog(activity)
                .setTitleText(advertiser.getName())
                .setDesc(message)
                .setRightRes(StringRes.meta_sdk_comm_ok)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onRightClick() {
                        // OK dismisses and clears the field; the dismiss listener from
                        // clearOnDismiss would clear it as well.
                        debugDialog.dismiss();
                        debugDialog = null;
                    }
                });
        debugDialog.show();
        // Set after show; a back-key cancel also dismisses, and clearOnDismiss then clears the
        // field.
        debugDialog.setCancelable(true);
        clearOnDismiss(debugDialog);
    }


    /**
     * 用于调试展示更多数据
     */
    public static void showOfferDebugInfoDialog(Activity activity, MetaAdvertiser advertiser, final MetaOffer offer) {
        // Shares debugDialog with the advertiser dialog, so an open advertiser dialog blocks an
        // offer dialog and the other way round.
        if (debugDialog != null && debugDialog.isShowing()) {
            return;
        }
        if (offer == null) {
            return;
        }

        String message = "OfferName: " + offer.getName() + "\n" +
                "Offer id: " + offer.getId() + "\n" +
                "category: " + offer.getCategory() + ", " +
                "tag: " + offer.getTag() + ", " +
                "status: " + offer.getStatus() + "\n\n";

        // Stage details appear only for duration v2 offers; LockDuration is printed raw while the
        // other durations are formatted.
        if (offer.isDurationV2Category()) {
            message += "stage: " + offer.getCurrentStage() + ", " +
                    "Max stage: " + offer.getMaxStage() + "\n" +
                    "LockDuration: " + offer.getStageLockDuration() + ", " +
                    "CompletedDuration: " + getDebugFormatDuration(offer.getStageCompletedDuration()) + ", " +
                    "dailyMaxDuration: " + getDebugFormatDuration(offer.getDailyMaxDuration()) + ", " +
                    "hasReachedDailyMaxDuration: " + offer.hasReachedDailyMaxDuration() + ", " +
                    "lastReportTime: " + (offer.getLastReportTime() > 0 ? TimeUtil.getFormatTime(offer.getLastReportTime(), "yyyy-MM-dd HH:mm:ss") : offer.getLastReportTime()) + ", " +
                    "stageStartTime: " + (offer.getStageStartTime() > 0 ? TimeUtil.getFormatTime(offer.getStageStartTime(), "yyyy-MM-dd HH:mm:ss") : offer.getStageStartTime()) + "\n\n";
        }

        // Independent of the v2 check above, so an offer passing both shows both blocks.
        if (offer.isDurationCategory()) {
            message += "duration: " + getDebugFormatDuration(offer.getPlayDuration()) + ", " +
                    "currentTime: " + getDebugFormatDuration(offer.getCurrentTime()) + "\n\n";
        }

        // Same rule as the other times: values of 0 or less print raw, positive ones as yyyy-MM-dd
        // HH:mm:ss.
        long unLockTime = offer.getUnLockTime();
        message += "unLockTime: " + (unLockTime > 0 ? TimeUtil.getFormatTime(unLockTime, "yyyy-MM-dd HH:mm:ss") : unLockTime) + ", " +
                "unLockType: " + offer.getUnLockTypeString() + ", " +
                "isUnLock: " + offer.isUnLock() + "\n\n";

        long startTime = offer.getStartTime();
        message += "startTime: " + (startTime > 0 ? TimeUtil.getFormatTime(startTime, "yyyy-MM-dd HH:mm:ss") : startTime) + ", ";
        long endTime = offer.getExpireTime();
        message += "endTime: " + (endTime > 0 ? TimeUtil.getFormatTime(endTime, "yyyy-MM-dd HH:mm:ss") : endTime) + "\n\n";

        long completeTime = offer.getCompleteTime();
        message += "completeTime: " + (completeTime > 0 ? TimeUtil.getFormatTime(completeTime, "yyyy-MM-dd HH:mm:ss") : completeTime) + ", ";
        long assetTime = offer.getAssetTime();
        message += "assetTime: " + (assetTime > 0 ? TimeUtil.getFormatTime(assetTime, "yyyy-MM-dd HH:mm:ss") : assetTime) + "\n\n";

        debugDialog = new ConfirmDialog(activity)
                .setTitleText(offer.getName())
                .setDesc(message)
                .setRightRes(StringRes.meta_sdk_comm_ok)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onRightClick() {
                        debugDialog.dismiss();
                        debugDialog = null;
                    }
                });
        debugDialog.show();
        debugDialog.setCancelable(true);
        clearOnDismiss(debugDialog);
    }

    /**
     * Clears debugDialog only while it still points at this dialog, so a late dismissal of an
     * older dialog cannot wipe out a newer one.
     */
    private static void clearOnDismiss(final ConfirmDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (debugDialog == dialog) {
                    debugDialog = null;
                }
            }
        });
    }

    /**
     * Formats through TimeUtil with h, min and s as unit labels and the boolean flag set to false.
     */
    public static String getDebugFormatDuration(long duration) {
        return TimeUtil.getFormatDuration(duration, false, "h", "min", "s");
    }

    /**
     * Maps four empty-list error codes to their own string resources; any other code, 0 included,
     * gets the generic resource.
     */
    public static int getErrorTip(int code) {
        switch (code) {
            case 6101:
                return StringRes.meta_sdk_adv_empty_6101;
            case 6102:
                return StringRes.meta_sdk_adv_empty_6102;
            case 6111:
                return StringRes.meta_sdk_adv_empty_6111;
            case 6112:
                return StringRes.meta_sdk_adv_empty_6112;
        }
        return StringRes.meta_sdk_adv_empty_other;
    }
}
