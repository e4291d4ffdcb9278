/*
 * Polls Android usage events on a background timer to see whether an app from the cached
 * advertiser list is in the foreground, then shows floating-window or notification notices about
 * that app's duration offer. start's task checks permissions, matches the latest activity resume
 * to an advertiser, and branches on the time since the session's first resume: early on it shows a
 * start-timing or timing-fail notice, and later it checks offer progress, fetching the advertiser
 * through requestAdvertiser and caching it in checkOfferFinishAdvMap. The show methods throttle
 * through showRecords (per notice type and advertiser) and finishedOfferIds, then post to the main
 * looper, where a registered float window listener takes priority over the default views. The
 * static helpers build the default views, or fall back to a notification that opens the advertiser
 * detail screen; floatView and debugDuration are only touched inside runnables posted to the main
 * looper.
 */
package com.app.meta.sdk.api.offerwall.time_check;

import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.FloatWindowManager;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.meta.duration.TimeCheat;
import com.app.meta.sdk.core.meta.duration.UseTimeDataManager;
import com.app.meta.sdk.core.meta.offerwall.PreDealAdvertiserHelper;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.NetworkUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.floatwindow.FloatAdvInstallView;
import com.app.meta.sdk.ui.floatwindow.FloatOfferFinishView;
import com.app.meta.sdk.ui.floatwindow.FloatPlayedTimeView;
import com.app.meta.sdk.ui.floatwindow.FloatStartTimingView;
import com.app.meta.sdk.ui.floatwindow.FloatTimingFailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class TimeChecker {
    /**
     * Created by start; every call to start builds and schedules a new Timer.
     */
    public Timer checkTimer;
    /**
     * Minimum time since the session's first resume before progress checks run: 20000 ms, or 5000
     * ms once start runs in debug mode. This is not the timer period, which is fixed at 5000 ms.
     */
    public int checkIntervalMs = 20000;
    /**
     * Last show time per notice type and advertiser, used for throttling. Because findRecord is
     * checked before each add, there is at most one record per pair. Kept in memory only.
     */
    public List<FloatShowRecord> showRecords = new ArrayList<>();
    /**
     * Meta offer ids whose finish notice has already been posted. Nothing here removes them, so
     * each id gets at most one finish notice for the life of this instance.
     */
    public Set<Long> finishedOfferIds = new HashSet<>();

    /**
     * Play time shown last in the debug overlay, reused as a frozen value while TimeCheat reports
     * a start time.
     */
    public long debugDuration;
    /**
     * Debug overlay, created lazily in updateDebugTimeView and taken down by removeDebugView.
     */
    public TextView floatView;
    /**
     * Advertisers fetched by id for progress checks, reused on later ticks so the network is not
     * hit each time. An entry is dropped at the start of a new session and when a finish notice is
     * shown.
     */
    public Map<Long, MetaAdvertiser> checkOfferFinishAdvMap = new HashMap<>();

    /**
     * Schedules the polling task at a fixed rate, first after 10 s and then every 5 s. The debug
     * interval is read only here, so a debug flag that changes later has no effect until start
     * runs again.
     */
    public void start(final Context context) {
        LogUtil.d("TimeChecker", "start");
        // The task outlives the caller, so it keeps the application context rather than the one
        // passed in.
        final Context appContext = context.getApplicationContext();
        if (MetaSDK.getInstance().getInitConfig().isDebugMode()) {
            checkIntervalMs = 5000;
        }
        checkTimer = new Timer();
        checkTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Resume events come from usage stats, so the tick can do nothing without usage
                // access.
                if (!MetaPermissionManager.getInstance().hasUsagePermission(appContext)) {
                    LogUtil.e("TimeChecker", "don't has Usage Permission");
                    return;
                }

                // At least one notice channel, notification or overlay, must be available.
                // Otherwise no notice could be delivered, and the tick stops.
                if (!MetaPermissionManager.getInstance().hasNotificationPermission(appContext) &&
                        !MetaPermissionManager.getInstance().hasAlertWindowPermission(appContext)) {
                    LogUtil.e("TimeChecker", "don't has Notification & AlertWindow Permission");
                    return;
                }

                List<MetaAdvertiser> nonInitAdvList = CacheManager.INSTANCE.getNonInitAdvList(appContext);
                if (nonInitAdvList.isEmpty()) {
                    LogUtil.d("TimeChecker", "don't has nonInitAdvList");
                    return;
                }

                // Both lookups search the last hour (3,600,000 ms). The latest resume picks the
                // advertiser. The other event's timestamp marks the start of the session for the
                // elapsed-time branches below, and if either event is missing the tick stops.
                UsageEvents.Event leastActivityResumeEvent = UseTimeDataManager.getInstance().getLeastActivityResumeEvent(appContext, System.currentTimeMillis() - 3600000);
                UsageEvents.Event leastFirstActivityResumeEvent = UseTimeDataManager.getInstance().getLeastFirstActivityResumeEvent(appContext, System.currentTimeMillis() - 3600000);
                if (leastActivityResumeEvent == null || leastFirstActivityResumeEvent == null) {
                    LogUtil.e("TimeChecker", "LeastActivityResumeEvent is null");
                    return;
                }
                LogUtil.d("TimeChecker", "Least ResumeEvent: " + leastActivityResumeEvent.getPackageName() + ", time: " + leastActivityResumeEvent.getTimeStamp() + "ms");
                LogUtil.d("TimeChecker", "Least First ResumeEvent: " + leastFirstActivityResumeEvent.getPackageName() + ", time: " + leastFirstActivityResumeEvent.getTimeStamp() + "ms");

                // Matches the latest resumed package against the cached list, and the first match
                // wins.
                MetaAdvertiser findAdv = null;
                for (MetaAdvertiser advertiser : nonInitAdvList) {
                    if (advertiser.getPackageName().equals(leastActivityResumeEvent.getPackageName())) {
                        findAdv = advertiser;
                        break;
                    }
                }

                // Only an active advertiser that can start a duration offer is handled. For any
                // other foreground app the debug overlay is removed, so it disappears as soon as
                // the user leaves a qualifying app.
                if (findAdv != null && findAdv.hasActive() && findAdv.canStartDurationOffer()) {
                    LogUtil.d("TimeChecker", "findAdv: " + findAdv.getName());
                    // Example: first resume 3000 ms ago gives 3000, which falls in the start
                    // window. 12000 ms with a 20000 ms interval falls between the branches, so
                    // that tick does nothing.
                    long firstEventPassTime = System.currentTimeMillis() - leastFirstActivityResumeEvent.getTimeStamp();
                    LogUtil.d("TimeChecker", "firstEventPassTime: " + firstEventPassTime + "ms");
                    // The 5000 ms window equals the tick period, so roughly one tick per session
                    // lands here.
                    if (firstEventPassTime <= 5000) {
                        LogUtil.d("TimeChecker", "in Check Period: 5000ms, check interval");
                        long advLastPlayTime = CacheManager.INSTANCE.getAdvLastPlayTime(appContext, findAdv.getId());
                        // Decides between the two start notices. Example: a last play 30 s ago
                        // gives 30000 < 120000, so the start-timing notice shows. A last play 5
                        // min ago gives 300000 ≥ 120000, so the timing-fail notice shows.
                        if (System.currentTimeMillis() - advLastPlayTime >= 120000) {// 120s
                            LogUtil.d("TimeChecker", "Pass Open Auth Interval: 120000ms, show TimingFailView");
                            invokeShowTimingFailView(TimeChecker.this, appContext, findAdv.getOfferWallId(), findAdv.getId());
                        } else {
                            LogUtil.d("TimeChecker", "show StartTimingView");
                            invokeShowStartTimingView(TimeChecker.this, appContext, findAdv);
                        }
                    } else if (firstEventPassTime >= checkIntervalMs) {
                        LogUtil.d("TimeChecker", "Pass Check Offer Finish Interval: " + checkIntervalMs + "ms, checkOfferFinish");
                        // Example with a 20000 ms interval: 22000 is within [20000, 25000], which
                        // treats this as the first progress check of a new session and discards
                        // any cached advertiser so fresh data is fetched. At 40000 the cached
                        // entry is reused.
                        if (firstEventPassTime <= checkIntervalMs + 5000) {
                            LogUtil.d("TimeChecker", "clear mCheckOfferFinishAdvMap for: " + findAdv.getPackageName());
                            checkOfferFinishAdvMap.remove(findAdv.getId());
                        }
                        invokeCheckAdvertiserOfferFinish(TimeChecker.this, appContext, findAdv.getOfferWallId(), findAdv.getId(), leastActivityResumeEvent);
                    }
                } else {
                    invokeRemoveDebugView(TimeChecker.this, appContext);
                }
            }
        }, 10000, 5000);
    }

    /**
     * Throttled to once per 10 minutes (600,000 ms) per advertiser. The record is updated before
     * posting, so the window is used up even when the default view declines to show. That happens
     * without overlay permission, because this notice has no notification fallback.
     */
    public final void showStartTimingView(final Context context, final MetaAdvertiser advertiser) {
        FloatShowRecord record = findRecord(NoticeContentType.StartTiming, advertiser.getId());
        LogUtil.d("TimeChecker", "showStartTimingView, record: " + record);
        if (record != null) {
            long lastShowTime = record.getLastShowTime();
            if (System.currentTimeMillis() - lastShowTime <= 10 * 60 * 1000) {
                LogUtil.e("TimeChecker", "showStartTimingView, passTime <= 10min, don't show");
                return;
            }
            record.setLastShowTime(System.currentTimeMillis());
        } else {
            FloatShowRecord showRecord = new FloatShowRecord(NoticeContentType.StartTiming, System.currentTimeMillis(), advertiser.getId());
            showRecords.add(showRecord);
        }

        // Views and the window manager must be used on the UI thread, while this method runs on
        // the timer thread. The listener is looked up when the runnable runs, not when it is
        // posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MetaOfferWallManager.getInstance().getFloatWindowListener() != null) {
                    MetaOfferWallManager.getInstance().getFloatWindowListener().showStartTiming(context, advertiser);
                } else {
                    showDefaultFloatStartTiming(context, advertiser);
                }
            }
        });
    }

    /**
     * Linear scan that returns the first record matching both type and advertiser id, or null.
     * Null entries are skipped.
     */
    public FloatShowRecord findRecord(int type, long advertiserId) {
        if (showRecords != null) {
            for (FloatShowRecord showRecord : showRecords) {
                if (showRecord != null && FloatShowRecord.readType(showRecord) == type && FloatShowRecord.readAdvertiserId(showRecord) == advertiserId) {
                    return showRecord;
                }
            }
        }
        return null;
    }

    /**
     * An offer already in rewarding state goes straight to the finish notice. Otherwise progress
     * is the offer's stored current time plus the time since the latest resume. Example: 600000 +
     * 300000 ≥ 900000 play duration shows the finish notice, while 600000 + 120000 shows the
     * played-time notice instead. Both values are compared directly with a millisecond passTime.
     */
    public final void checkOfferFinish(final Context context, final MetaAdvertiser advertiser, UsageEvents.Event event) {
        MetaOffer rewardingDurationOffer = advertiser.getRewardingDurationOffer();
        if (rewardingDurationOffer != null) {
            LogUtil.d("TimeChecker", "checkOfferFinish, isRewardingStatus");
            showOfferFinishView(context, advertiser, rewardingDurationOffer);
        } else {
            MetaOffer canStartDurationOffer = advertiser.getCanStartDurationOffer();
            if (canStartDurationOffer != null) {
                long passTime = System.currentTimeMillis() - event.getTimeStamp();
                LogUtil.d("TimeChecker", "checkOfferFinish, currentTime: " + canStartDurationOffer.getCurrentTime() + ", passTime: " + passTime
                        + ", allTime: " + (canStartDurationOffer.getCurrentTime() + passTime) + ", playDuration: " + canStartDurationOffer.getPlayDuration());
                if (canStartDurationOffer.getCurrentTime() + passTime >= canStartDurationOffer.getPlayDuration()) {
                    showOfferFinishView(context, advertiser, canStartDurationOffer);
                } else {
                    showPlayedTimeView(context, advertiser, canStartDurationOffer, passTime);
                }
                // Runs after either notice in the can-start branch, but not for a rewarding offer.
                updateDebugTimeView(context, advertiser, canStartDurationOffer, passTime);
            } else {
                LogUtil.e("TimeChecker", "No Can Start Duration Offer");
            }
        }
    }

    /**
     * Keyed by the meta offer id, so the notice shows at most once per offer. Removing the cached
     * advertiser makes the next progress check fetch fresh data, which picks up the changed offer
     * state.
     */
    public final void showOfferFinishView(final Context context, final MetaAdvertiser advertiser, final MetaOffer offer) {
        long metaOfferId = DurationOfferHelper.getMetaOfferId(offer);
        if (finishedOfferIds.contains(metaOfferId)) {
            LogUtil.d("TimeChecker", "has show offer finish view for this id");
            return;
        } else {
            finishedOfferIds.add(metaOfferId);
        }
        // The id is recorded before posting, so a later call for the same offer returns early even
        // if this one posts nothing visible.
        checkOfferFinishAdvMap.remove(advertiser.getId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("TimeChecker", "show OfferFinishView");
                if (MetaOfferWallManager.getInstance().getFloatWindowListener() != null) {
                    MetaOfferWallManager.getInstance().getFloatWindowListener().showOfferFinish(context, advertiser, offer);
                } else {
                    showDefaultFloatOfferFinish(context, advertiser, offer);
                }
            }
        });
    }

    /**
     * Debug-only overlay showing the offer and its running play time. It needs overlay permission,
     * and the view is added to the window manager only once, on first use.
     */
    public final void updateDebugTimeView(final Context context, final MetaAdvertiser advertiser, final MetaOffer metaOffer, final long passTime) {
        if (MetaSDK.getInstance().getInitConfig().isDebugMode()) {
            if (!MetaPermissionManager.getInstance().hasAlertWindowPermission(context)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (floatView == null) {
                        floatView = new TextView(context);
                        floatView.setClickable(false);
                        int padding = ScreenUtil.dp2px(context, 12);
                        floatView.setPadding(padding, padding, padding, padding);
                        floatView.setBackgroundColor(Color.parseColor("#99000000"));
                        floatView.setTextColor(Color.WHITE);
                        floatView.setTextSize(14);
                        floatView.setTypeface(Typeface.DEFAULT_BOLD);
                        floatView.setGravity(Gravity.CENTER);
                        FloatWindowManager.getInstance().getWindowManager(context).addView(floatView, FloatWindowManager.getInstance().getLayoutParams());
                    }

                    // While TimeCheat reports a positive start time, the display is frozen at the
                    // previous value. Example: debugDuration 420000 stays shown as "Stop" even
                    // though current time plus passTime has moved on. With no previous value, the
                    // live sum is used.
                    boolean isStop = TimeCheat.getInstance().getStartTime() > 0;
                    long currentPlayTime = metaOffer.getCurrentTime() + passTime;
                    if (isStop && debugDuration > 0) {
                        currentPlayTime = debugDuration;
                    }
                    String str = advertiser.getName() + ", advId: " + advertiser.getId() + "\n"
                            + metaOffer.getCategory() + ", offerId: " + metaOffer.getId() + "\n"
                            + (isStop ? "Stop" : "OnGoing") + ", " + MetaOfferWallManager.getDebugFormatDuration(metaOffer.getPlayDuration()) + ": "
                            + MetaOfferWallManager.getDebugFormatDuration(currentPlayTime);
                    // Stored so the next frozen display can repeat it.
                    debugDuration = currentPlayTime;
                    floatView.setText(str);
                }
            });
        }
    }

    /**
     * Throttled to once per 6 hours (21,600,000 ms) per advertiser. The record is written before
     * the request, so a failed or empty request still uses up the window.
     */
    public final void showTimingFailView(final Context context, final String offerWallId, final long advertiserId) {
        FloatShowRecord record = findRecord(NoticeContentType.TimingFail, advertiserId);
        if (record != null) {
            LogUtil.d("TimeChecker", "show TimingFailView, record: " + record);
            long lastShowTime = record.getLastShowTime();
            if (System.currentTimeMillis() - lastShowTime <= 6 * 3600 * 1000) {
                LogUtil.d("TimeChecker", "show TimingFailView, has show in 6 Hours, don't show again");
                return;
            }
            record.setLastShowTime(System.currentTimeMillis());
        } else {
            FloatShowRecord showRecord = new FloatShowRecord(NoticeContentType.TimingFail, System.currentTimeMillis(), advertiserId);
            showRecords.add(showRecord);
        }
        // Fetches the advertiser fresh by id for display instead of using the cached list entry.
        MetaOfferWallManager.getInstance().requestAdvertiser(context, offerWallId, advertiserId, new MetaOfferWallManager.RequestAdvertiserListener() {
            @Override
            public void onSuccess(MetaAdvertiser advertiser) {
                if (advertiser != null) {
                    LogUtil.d("TimeChecker", "show TimingFailView, requestAdvertiser onSuccess");
                    invokeShowTimingFailFloat(TimeChecker.this, context, advertiser);
                } else {
                    LogUtil.d("TimeChecker", "show TimingFailView, requestAdvertiser advertiser is null");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("TimeChecker", "show TimingFailView, requestAdvertiser onFail, code: " + code + ", message: " + msg);
            }
        });
    }

    /**
     * On a cache hit, the advertiser is pre-processed and checked right away on the calling timer
     * thread. On a miss, it is fetched, stored for later ticks and checked in the success
     * callback, using the resume event captured for this tick.
     */
    public final void checkAdvertiserOfferFinish(final Context context, final String offerWallId, final long advertiserId, final UsageEvents.Event latestActivityResumeEvent) {
        MetaAdvertiser advertiser = checkOfferFinishAdvMap.get(advertiserId);
        if (advertiser != null) {
            PreDealAdvertiserHelper.preDealAdvertiser(context, advertiser);
            checkOfferFinish(context, advertiser, latestActivityResumeEvent);
        } else {
            // Without a network there is no fetch and nothing is shown. The next tick tries again.
            if (NetworkUtil.isNetworkConnected(context)) {
                MetaOfferWallManager.getInstance().requestAdvertiser(context, offerWallId, advertiserId, new MetaOfferWallManager.RequestAdvertiserListener() {
                    @Override
                    public void onSuccess(MetaAdvertiser advertiser) {
                        LogUtil.d("TimeChecker", "checkOfferFinish, requestAdvertiser onSuccess");
                        if (advertiser != null) {
                            checkOfferFinishAdvMap.put(advertiserId, advertiser);
                            invokeCheckOfferFinish(TimeChecker.this, context, advertiser, latestActivityResumeEvent);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.d("TimeChecker", "checkOfferFinish, requestAdvertiser onFail, code: " + code + ", message: " + msg);
                    }
                });
            } else {
                LogUtil.e("TimeChecker", "Network not connected");
            }
        }
    }

    /**
     * Not throttled itself; showTimingFailView applies the 6-hour window before calling it.
     */
    public final void showTimingFailFloat(final Context context, final MetaAdvertiser advertiser) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MetaOfferWallManager.getInstance().getFloatWindowListener() != null) {
                    MetaOfferWallManager.getInstance().getFloatWindowListener().showTimingFail(context, advertiser);
                } else {
                    showDefaultFloatTimingFail(context, advertiser);
                }
            }
        });
    }

    /**
     * Throttle entry for one notice type and advertiser. Equality and hash use only the type and
     * advertiser id, so two records differing only in last show time are equal.
     */
    public static class FloatShowRecord {
        public int mType;
        public long mLastShowTime;
        public long mAdvId;

        public FloatShowRecord(int type, long lastShowTime, long advId) {
            mType = type;
            mLastShowTime = lastShowTime;
            mAdvId = advId;
        }

        public int getType() {
            return mType;
        }

        public long getLastShowTime() {
            return mLastShowTime;
        }

        public void setLastShowTime(long lastShowTime) {
            mLastShowTime = lastShowTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FloatShowRecord that = (FloatShowRecord) o;
            if (mType != that.mType) return false;
            return mAdvId == that.mAdvId;
        }

        @Override
        public int hashCode() {
            int result = mType;
            // Folds the 64-bit id into 32 bits by XOR of its halves, matching the fields that
            // equals compares.
            result = 31 * result + (int) (mAdvId ^ (mAdvId >>> 32));
            return result;
        }

        @Override
        public String toString() {
            // Prints the last show time both raw and formatted, under the same label.
            return "FloatShowRecord{" +
                    "mType=" + mType +
                    ", mLastShowTime=" + mLastShowTime +
                    ", mLastShowTime=" + TimeUtil.getFormatTime(mLastShowTime, "yyyy-MM-dd HH:mm:ss") +
                    ", mAdvId=" + mAdvId +
                    '}';
        }

        public static int readType(FloatShowRecord record) {
            return record.mType;
        }

        public static long readAdvertiserId(FloatShowRecord record) {
            return record.mAdvId;
        }
    }

    /**
     * Passed to the show logger, to the notification description and to the detail screen's start
     * parameters.
     */
    public interface NoticeContentType {
        int AdvInstall = 1;
        int StartTiming = 2;
        int TimingFail = 3;
        int PlayedTime = 4;
        int OfferFinish = 5;
    }

    /**
     * Tells the show logger which channel delivered a notice.
     */
    public interface NoticeShowType {
        int FloatWindow = 1;
        int Notification = 2;
    }

    /**
     * Static forwarders called from the timer task and request callbacks, each passing its
     * arguments straight to the instance method.
     */
    public static void invokeShowStartTimingView(TimeChecker checker, Context context, MetaAdvertiser advertiser) {
        checker.showStartTimingView(context, advertiser);
    }

    public static void invokeCheckOfferFinish(TimeChecker checker, Context context, MetaAdvertiser advertiser, UsageEvents.Event event) {
        checker.checkOfferFinish(context, advertiser, event);
    }

    public static void invokeShowTimingFailView(TimeChecker checker, Context context, String offerWallId, long advertiserId) {
        checker.showTimingFailView(context, offerWallId, advertiserId);
    }

    public static void invokeCheckAdvertiserOfferFinish(TimeChecker checker, Context context, String offerWallId, long advertiserId, UsageEvents.Event event) {
        checker.checkAdvertiserOfferFinish(context, offerWallId, advertiserId, event);
    }

    public static void invokeRemoveDebugView(TimeChecker checker, final Context context) {
        checker.removeDebugView(context);
    }

    public static void invokeShowTimingFailFloat(TimeChecker checker, final Context context, MetaAdvertiser advertiser) {
        checker.showTimingFailFloat(context, advertiser);
    }

    /**
     * Debug only. The null check makes repeated calls harmless, and clearing the field lets
     * updateDebugTimeView build a new overlay later.
     */
    public final void removeDebugView(final Context context) {
        if (MetaSDK.getInstance().getInitConfig().isDebugMode()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (floatView != null) {
                        FloatWindowManager.getInstance().getWindowManager(context).removeViewImmediate(floatView);
                        floatView = null;
                    }
                }
            });
        }
    }

    /**
     * Opens the advertiser detail screen with loading shown. The record-time tip is shown only for
     * timing-fail notices. Request code 1 and FLAG_UPDATE_CURRENT are used for every notice type,
     * so a new PendingIntent replaces the extras of the previous one. Android 12 and later require
     * an explicit mutability flag, hence FLAG_IMMUTABLE there.
     */
    public static PendingIntent buildNoticePendingIntent(Context context, int noticeContentType, MetaAdvertiser advertiser) {
        AdvertiserDetailActivity.StartParam startParam = new AdvertiserDetailActivity.StartParam();
        startParam.setAdvertiser(advertiser);
        startParam.setShowLoading(true);
        startParam.setShowRecordTimeTip(noticeContentType == TimeChecker.NoticeContentType.TimingFail);
        startParam.setNoticeContentType(noticeContentType);

        Intent intent = new Intent();
        intent.setClass(context, AdvertiserDetailActivity.class);
        intent.putExtra("start_param", startParam);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Logs the show as a notification before sending. Every notice type uses notification id 1.
     * Without notification permission nothing is sent or logged.
     */
    public static void sendNotification(Context context, int noticeContentType, MetaAdvertiser advertiser) {
        if (MetaPermissionManager.getInstance().hasNotificationPermission(context)) {
            LogUtil.d("TimeChecker", "sendNotification: " + advertiser.getName());
            MetaLogger.getInstance().getListener().onAdvertiserNoticeShow(context, advertiser, NoticeShowType.Notification, noticeContentType);
            NotificationSender.getInstance(context)
                    .sendNotification(1, getNotificationTitle(context, noticeContentType, advertiser),
                            getNoticeDescription(context, noticeContentType, advertiser), buildNoticePendingIntent(context, noticeContentType, advertiser));
        } else {
            LogUtil.e("TimeChecker", "sendNotification, don't has Notification Permission");
        }

    }

    /**
     * Shows the install view over other apps when the overlay permission is granted, and falls
     * back to a notification otherwise.
     */
    public static void showDefaultFloatAdvertiserInstall(Context context, MetaAdvertiser advertiser) {
        // The show is logged as a float window before the view is added from the top of the
        // screen.
        if (MetaPermissionManager.getInstance().hasAlertWindowPermission(context)) {
            MetaLogger.getInstance().getListener().onAdvertiserNoticeShow(context, advertiser, NoticeShowType.FloatWindow, NoticeContentType.AdvInstall);
            FloatAdvInstallView view = new FloatAdvInstallView(context);
            view.setAdvertiser(advertiser);
            FloatWindowManager.getInstance().showFromTop(context, view);
        } else {
            sendNotification(context, NoticeContentType.AdvInstall, advertiser);
        }
    }

    /**
     * Unlike install, timing-fail and finish, this notice has no notification fallback, so without
     * overlay permission nothing appears.
     */
    public static void showDefaultFloatStartTiming(Context context, MetaAdvertiser advertiser) {
        if (MetaPermissionManager.getInstance().hasAlertWindowPermission(context)) {
            MetaLogger.getInstance().getListener().onAdvertiserNoticeShow(context, advertiser, NoticeShowType.FloatWindow, NoticeContentType.StartTiming);
            FloatStartTimingView view = new FloatStartTimingView(context);
            view.showName(advertiser.getName());
            FloatWindowManager.getInstance().showFromTop(context, view);
        }
    }

    /**
     * Falls back to a notification when overlay permission is missing.
     */
    public static void showDefaultFloatTimingFail(Context context, MetaAdvertiser advertiser) {
        if (MetaPermissionManager.getInstance().hasAlertWindowPermission(context)) {
            MetaLogger.getInstance().getListener().onAdvertiserNoticeShow(context, advertiser, NoticeShowType.FloatWindow, NoticeContentType.TimingFail);
            FloatTimingFailView view = new FloatTimingFailView(context);
            view.setAdvertiser(advertiser);
            FloatWindowManager.getInstance().showFromTop(context, view);
        } else {
            sendNotification(context, NoticeContentType.TimingFail, advertiser);
        }
    }

    /**
     * Thresholds are 5 minutes (300,000 ms), or 1 minute in debug mode. The first notice needs
     * passTime of at least the threshold, and later ones need that much time since the previous
     * show. The record is updated before the percent checks below, so a suppressed notice still
     * uses up the window.
     */
    public final void showPlayedTimeView(final Context context, final MetaAdvertiser advertiser, final MetaOffer offer, final long passTime) {
        FloatShowRecord record = findRecord(NoticeContentType.PlayedTime, advertiser.getId());
        long thresholdTime = 5 * 60 * 1000;
        if (MetaSDK.getInstance().getInitConfig().isDebugMode()) {
            thresholdTime = 60 * 1000;
        }
        if (record != null) {
            LogUtil.d("TimeChecker", "show PlayedTimeView, record: " + record);
            long lastShowTime = record.getLastShowTime();
            if (System.currentTimeMillis() - lastShowTime <= thresholdTime) {
                LogUtil.d("TimeChecker", "show PlayedTimeView, has show in " + thresholdTime + "ms, don't show again");
                return;
            }
            record.setLastShowTime(System.currentTimeMillis());
        } else {
            if (passTime < thresholdTime) {
                return;
            }
            FloatShowRecord showRecord = new FloatShowRecord(NoticeContentType.PlayedTime, System.currentTimeMillis(), advertiser.getId());
            showRecords.add(showRecord);
        }

        // Rounds progress down to a multiple of 10 percent. Example: (120000 + 330000) / 900000 ×
        // 100 = 50 gives 50, and 95.5 gives 90. Below 10 percent the result is 0 and nothing is
        // shown.
        if (passTime <= 0) return;
        float playedPercent = (offer.getCurrentTime() + passTime) / (offer.getPlayDuration() * 1.0f) * 100;
        int showPercent = ((int) playedPercent / 10) * 10;
        LogUtil.d("TimeChecker", "playedPercent: " + playedPercent + ", showPercent: " + showPercent);
        if (showPercent <= 0) return;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("TimeChecker", "show PlayedTimeView");
                if (MetaOfferWallManager.getInstance().getFloatWindowListener() != null) {
                    MetaOfferWallManager.getInstance().getFloatWindowListener().showPlayedTime(context, advertiser, offer, passTime);
                } else {
                    showDefaultFloatPlayedTime(context, advertiser, offer, passTime);
                }
            }
        });
    }

    /**
     * Shows only with overlay permission, with no notification fallback. The view renders progress
     * from the offer and passTime.
     */
    public static void showDefaultFloatPlayedTime(Context context, MetaAdvertiser advertiser, MetaOffer offer, long passTime) {
        if (MetaPermissionManager.getInstance().hasAlertWindowPermission(context)) {
            MetaLogger.getInstance().getListener().onAdvertiserNoticeShow(context, advertiser, NoticeShowType.FloatWindow, NoticeContentType.PlayedTime);
            FloatPlayedTimeView view = new FloatPlayedTimeView(context);
            view.updateProgress(advertiser, offer, passTime);
            FloatWindowManager.getInstance().showFromTop(context, view);
        }
    }

    /**
     * Falls back to a notification when overlay permission is missing.
     */
    public static void showDefaultFloatOfferFinish(Context context, final MetaAdvertiser advertiser, MetaOffer offer) {
        if (MetaPermissionManager.getInstance().hasAlertWindowPermission(context)) {
            MetaLogger.getInstance().getListener().onAdvertiserNoticeShow(context, advertiser, NoticeShowType.FloatWindow, NoticeContentType.OfferFinish);
            FloatOfferFinishView view = new FloatOfferFinishView(context);
            view.setAdvertiser(advertiser);
            FloatWindowManager.getInstance().showFromTop(context, view);
        } else {
            sendNotification(context, NoticeContentType.OfferFinish, advertiser);
        }
    }

    /**
     * Ignores the context and the notice type, so every title is the advertiser name.
     */
    public static String getNotificationTitle(Context context, int noticeContentType, MetaAdvertiser advertiser) {
        return advertiser.getName();
    }

    /**
     * Install, timing-fail and finish notices use string resources. Any other type, such as start
     * timing or played time, keeps the advertiser name as its text.
     */
    public static String getNoticeDescription(Context context, int noticeContentType, MetaAdvertiser advertiser) {
        String content = advertiser.getName();
        switch (noticeContentType) {
            case TimeChecker.NoticeContentType.AdvInstall:
                content = context.getString(StringRes.meta_sdk_notify_desc_adv_install);
                break;
            case TimeChecker.NoticeContentType.TimingFail:
                content = context.getString(StringRes.meta_sdk_notify_desc_timing_fail);
                break;
            case NoticeContentType.OfferFinish:
                content = context.getString(StringRes.meta_sdk_notify_desc_offer_finish);
                break;
        }
        return content;
    }
}
