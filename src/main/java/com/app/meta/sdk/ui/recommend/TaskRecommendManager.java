/*
 * Loads and caches the advertiser list for one recommendation point and serves every RecommendView
 * on that point. requestAdvertisers checks the listener and config on a pool thread. requestList
 * then asks MetaOfferWallManager for either ongoing keep-playing offers or the normal offer wall
 * and filters the result. applyAdvertisers stores the list, notifies the finish listener and arms
 * the refresh timer. Periodic refresh and retries share one Timer field, and each task cancels it
 * before acting. needRefresh, set from view impressions, and retryPending decide whether
 * setNeedRefresh may start or stop that timer. Install and no-offer events remove advertisers by
 * id and publish the list again.
 */
package com.app.meta.sdk.ui.recommend;

import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.duration.DurationOffer;
import com.app.meta.sdk.core.meta.event.MetaOfferAction;
import com.app.meta.sdk.core.meta.install.InstallingOffer;
import com.app.meta.sdk.core.meta.offerwall.NoOfferManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskRecommendManager {

    /**
     * The constructor appends the point code, so log lines can be told apart per point.
     */
    public String mTag = "TaskRecommendManager";
    /**
     * Null until the first successful request. applyAdvertisers replaces it, and
     * removeAdvertiserById changes it in place.
     */
    public List<MetaAdvertiser> advertisers;
    /**
     * Null means no task is pending. A cancelled java.util.Timer cannot schedule again, so
     * cancelTimer drops it and a new one is created on demand.
     */
    public Timer timer;
    public OnFinishListener finishListener;
    public RecommendConfig config;
    public NoOfferManager.NoOfferListener noOfferListener;
    /**
     * Counts consecutive failed attempts; applyAdvertisers resets it to 0.
     */
    public int retryCount;
    public boolean retryPending; // 上次请求失败，在重试中
    /**
     * True while the view is on screen. A refresh that fires while this is false re-arms itself
     * instead of requesting.
     */
    public boolean needRefresh;

    public TaskRecommendManager(String pointCode) {
        mTag += "_" + pointCode;

        // The registry creates one manager per point, so these listeners are registered once per
        // point.
        MetaOfferAction.getInstance().registerListener(new MetaOfferAction.Listener() {
            @Override
            public void onFinishDuration(DurationOffer durationOffer) {
            }

            @Override
            public void onInstalled(InstallingOffer offer, String packageName, boolean isApk) {
                // Only APK installs remove the advertiser, which matches the installed-APK filter
                // in requestList.
                if (isApk) {
                    LogUtil.d(mTag, "onEvent: " + offer);

                    if (offer != null) {
                        removeAdvertiserById(offer.mAdvertiseId);
                    }
                }
            }
        });

        noOfferListener = new NoOfferManager.NoOfferListener() {
            @Override
            public void onNoOffer(long advertiserId) {
                LogUtil.d(mTag, "onNoOffer: " + advertiserId);
                removeAdvertiserById(advertiserId);
            }
        };
        NoOfferManager.getInstance().registerListener(noOfferListener);
    }

    /**
     * The context is kept by the refresh TimerTask. A list reaching this point ends any retry
     * sequence. An empty list is still passed on, and the view turns that into onNoFill.
     */
    public final void applyAdvertisers(Context context, List<MetaAdvertiser> advertisers) {
        LogUtil.d(mTag, "callBack: " + advertisers.size());

        this.advertisers = advertisers;

        if (finishListener != null) {
            finishListener.onFinish(advertisers);
        }

        retryPending = false;
        retryCount = 0;

        scheduleRefresh(context);
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void refresh(Context context) {
        LogUtil.d(mTag, "refresh");

        if (context == null) {
            return;
        }

        // Cancelling first stops a stale refresh or retry task from firing after the new request.
        cancelTimer();
        requestAdvertisers(context);
    }

    /**
     * If ids repeat, the last match is removed. The list is published again even if nothing
     * matched. Example: [A, B] with B installed publishes [A]. Removing A then publishes [], which
     * hides the view, and refresh requests a new list.
     */
    public final void removeAdvertiserById(long advertiserId) {
        if (advertisers != null) {
            MetaAdvertiser finish = null;

            for (MetaAdvertiser advertiser : advertisers) {
                if (advertiser.getId() == advertiserId) {
                    finish = advertiser;
                }
            }

            if (finish != null) {
                advertisers.remove(finish);
            }

            applyAdvertisers(MetaSDK.getInstance().getContext(), advertisers);

            if (advertisers.isEmpty()) {
                refresh(MetaSDK.getInstance().getContext());
            }
        }
    }

    /**
     * 设置RecommendView的配置
     *
     * @param config 配置
     */
    public void setConfig(RecommendConfig config) {
        LogUtil.d(mTag, "setConfig: " + config);

        this.config = config;
    }

    /**
     * 设置OnFinishListener
     *
     * @param listener OnFinishListener
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * RecommendView的Impression回调时才会调用此方法
     * <p>
     * 主要用于保持RecommendView的刷新定时器的启动和暂停
     *
     * @param needRefresh 当Impression变为可见时, 为true, 不可见时为false
     */
    public void setNeedRefresh(boolean needRefresh) {
        LogUtil.d(mTag, "setNeedRefresh: " + needRefresh);
        this.needRefresh = needRefresh;

        // While a retry is pending, the timer holds the retry task, so visibility changes leave it
        // alone.
        if (!retryPending) {
            if (needRefresh) {
                scheduleRefresh(MetaSDK.getInstance().getContext());
            } else {
                cancelTimer();
            }
        }
    }

    public List<MetaAdvertiser> getAdvertisers() {
        return advertisers;
    }

    public final void scheduleRefresh(final Context context) {

        // Without a config or with a non-positive interval, no refresh timer is started.
        if (config == null || config.getRefreshInterval() <= 0) {
            LogUtil.d(mTag, "don't need Refresh");
            return;
        }

        LogUtil.d(mTag, "refresh After: " + config.getRefreshInterval());

        // An existing timer means a task is already pending, so no second task is added. Example:
        // with an interval of 60000, a view still hidden when the task fires is checked again
        // 60000 ms later.
        if (timer == null) {
            LogUtil.d(mTag, "start refresh Timer");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cancelTimer();
                    if (needRefresh) {
                        LogUtil.d(mTag, "needRefresh: do Refresh");
                        requestAdvertisers(context);
                    } else {
                        LogUtil.d(mTag, "not needRefresh: refreshDelay");
                        scheduleRefresh(context);
                    }
                }
            }, config.getRefreshInterval());
        }
    }

    /**
     * 对外接口，请求广告列表，供RecommendView从此Manager获取广告列表
     * <p>
     * 此Manager用于同时管理多个RecommendView的广告请求
     *
     * @param context Context
     */
    public void requestAdvertisers(final Context context) {
        // The asynchronous request and the retry and refresh tasks receive the application context
        // rather than the caller's.
        final Context appContext = context.getApplicationContext();

        ThreadPoolFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(mTag, "request");

                    // Without a listener nobody would receive the result, so the request is
                    // dropped and the retry state is cleared.
                    if (finishListener == null) {
                        LogUtil.e(mTag, "OnFinishListener is null");
                        retryPending = false;
                        return;
                    }

                    // A missing or disabled config is reported as a null list, which the view
                    // shows as no fill.
                    if (config == null || !config.isEnable()) {
                        LogUtil.e(mTag, "Config is null or disable");
                        finishListener.onFinish(null);
                        retryPending = false;
                        return;
                    }

                    requestList(appContext);
                } catch (Exception | Error throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    public final void requestList(final Context context) {

        // This one decision picks both the endpoint and the request parameters.
        boolean isKeepPlaying = config.isKeepPlayingFirst(context);

        LogUtil.d(mTag, "requestList, isKeepPlayingFirst: " + isKeepPlaying + ", tag: " + config.getTag());

        // Keep-playing requests use status ongoing, offset 0 and count 10; otherwise status is
        // init with the configured values. Example: config offset 5 and count 3 are used only when
        // not keep-playing.
        MetaOfferWallManager.RequestOfferWallParam requestParam = new MetaOfferWallManager.RequestOfferWallParam()
                .setOfferWallId(config.getOfferWallId())
                .setTag(config.getTag())
                .setStatus(isKeepPlaying ? "ongoing" : "init")
                .setOffset(isKeepPlaying ? 0 : config.getOffset())
                .setCount(isKeepPlaying ? 10 : config.getCount());

        MetaOfferWallManager.RequestOfferWallListener listener = new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d(mTag, "requestList onFail, code: " + errorCode + ", message: " + message);

                scheduleRetry(context);
            }

            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                try {
                    LogUtil.d(mTag, "requestOfferWall onFinish");
                    List<MetaAdvertiser> advertisers = offerWall.getAdvertiserList();

                    // An empty wall is treated like a failure and goes to scheduleRetry without
                    // notifying the listener.
                    if (advertisers.isEmpty()) {
                        LogUtil.e(mTag, "advList is empty");
                        retryPending = false;
                        scheduleRetry(context);
                    } else {
                        LogUtil.d(mTag, "has advList");

                        List<MetaAdvertiser> result = new ArrayList<>();

                        // Ids of 0 or less are dropped. Keep-playing entries also need a valid
                        // first offer, and normal entries are skipped when their APK is already
                        // installed.
                        for (MetaAdvertiser advertiser : advertisers) {
                            // 过滤id无效的推荐
                            if (advertiser.getId() <= 0) {
                                continue;
                            }

                            // Keep Playing判断逻辑有区别
                            if (isKeepPlaying) {
                                if (advertiser.getFirstValidOffer() != null) {
                                    result.add(advertiser);
                                }
                            } else {
                                if (advertiser.isApkTypeAndHasInstalled(context)) {
                                    continue;
                                } else {
                                    result.add(advertiser);
                                }
                            }
                        }

                        // An empty filtered list is still applied, so the listener gets [] and the
                        // view reports no fill.
                        if (result.isEmpty()) {
                            LogUtil.e(mTag, "Valid advList is empty");
                        }

                        applyAdvertisers(context, result);
                    }
                } catch (Exception | Error throwable) {
                    throwable.printStackTrace();
                }
            }
        };

        if (isKeepPlaying) {
            LogUtil.d(mTag, "requestKeepPlaying");
            MetaOfferWallManager.getInstance().requestKeepPlaying(context, requestParam, listener);
        } else {
            LogUtil.d(mTag, "requestOfferWall");
            MetaOfferWallManager.getInstance().requestOfferWall(context, requestParam, listener);
        }
    }

    /**
     * With retry disabled, nothing is scheduled. At the limit, the timer is cancelled, and nothing
     * runs until refresh or setNeedRefresh(true) starts it again.
     */
    public final void scheduleRetry(final Context context) {
        if (config != null && config.isEnableRetry()) {
            if (retryCount >= config.getMaxRetryCount()) {
                LogUtil.e(mTag, "retry reach max count");
                retryPending = false;
                cancelTimer();
                return;
            }

            retryPending = true;

            // The delay grows by 3 s per attempt and is capped at 30 s. Example: with
            // max_retry_count 3, the delays are 3000, 6000 and 9000 ms, and the fourth failure
            // stops retrying.
            long retryDelay = Math.min(++retryCount * 3 * 1000L, 30 * 1000L);

            LogUtil.e(mTag, "retryDelay: " + retryDelay + "ms");

            // An existing timer is reused rather than replaced.
            if (timer == null) {
                timer = new Timer();
            }

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cancelTimer();
                    LogUtil.d(mTag, "do Retry");
                    requestAdvertisers(context);
                }
            }, retryDelay);
        }
    }

    /**
     * 请求完成监听
     */
    public interface OnFinishListener {

        /**
         * 请求完成, 将结果回调
         *
         * @param advertisers 结果列表
         */
        void onFinish(List<MetaAdvertiser> advertisers);
    }
}
