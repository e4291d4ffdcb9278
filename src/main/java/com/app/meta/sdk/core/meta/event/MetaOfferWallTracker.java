/*
 * Reports offer-wall advertiser events by filling placeholder tracking URLs and handing each one
 * to the MetaOfferWallConnector singleton. Most events go through sendTrackingEvent, which
 * replaces __EVENT_NAME__, __EVENT_VALUE__ and __SDK_VER__ in every URL of the advertiser's event
 * list. First-open detection is driven by addInstallingOffer, which puts fetched advertisers into
 * the shared installingAdvertisers list and starts a one-minute timer that checks that list while
 * the last install is under ten minutes old. A successful first-open report records the advertiser
 * id through CacheManager, which blocks repeat reports, and removes the advertiser from the list.
 * Usage reporting walks hour slots from a saved time and skips slots already sent in this process
 * by checking the shared usageSlots list.
 */
package com.app.meta.sdk.core.meta.event;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.duration.UseTimeDataManager;
import com.app.meta.sdk.core.meta.install.InstallingOffer;
import com.app.meta.sdk.core.meta.offerwall.offerwall.MetaOfferWallConnector;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MetaOfferWallTracker {

    public static final String TAG = "MetaOfferWallTrack";

    /**
     * Advertisers waiting for a first-open check; a CopyOnWriteArrayList lets
     * removeInstallingOffer remove entries while iterating and lets the timer and pool threads
     * read it while onSuccess callbacks add to it.
     */
    public static List<MetaAdvertiser> installingAdvertisers = new CopyOnWriteArrayList<>();

    /**
     * Usage slots already reported in this process; entries are only added, so it grows for the
     * life of the process, and the contains-then-add pair runs under its own lock.
     */
    public static List<UsageSlot> usageSlots = Collections.synchronizedList(new ArrayList<>());

    /**
     * Returns the live list rather than a copy, so callers such as the onSuccess callback change
     * the shared state directly.
     */
    public static List getInstallingAdvertisers() {
        return installingAdvertisers;
    }

    /**
     * Created by the first addInstallingOffer call and reused by every later call; nothing in this
     * class cancels it.
     */
    public static Timer installCheckTimer;

    /**
     * Returns "" for null or empty input and when encoding throws any Exception or Error, so
     * callers always get a non-null string to put into a URL; e.g. {} becomes %7B%7D.
     */
    public static String encodeUrlParam(String param) {
        String encode = "";
        try {
            if (!TextUtils.isEmpty(param)) {
                encode = URLEncoder.encode(param, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * Unlike the list-click and detail-impression trackers, there is no isInitStatus check, and
     * the URLs go through sendClickTrackingUrls rather than sendTrackingUrls.
     */
    public static void trackAdvertiserClick(Context context, MetaAdvertiser advertiser) {
        if (context != null && advertiser != null) {
            LogUtil.d(TAG, "trackAdvertiserClick: " + advertiser.getName());
            MetaOfferWallConnector connector = MetaOfferWallConnector.getInstance();
            connector.sendClickTrackingUrls(context, advertiser.getClickTrackingUrlList());
        }
    }

    /**
     * Detail impressions are sent only while the advertiser is in init status.
     */
    public static void trackAdvertiserDetailImpression(Context context, MetaAdvertiser advertiser) {
        if (context != null && advertiser != null && advertiser.isInitStatus()) {
            LogUtil.d(TAG, "trackAdvertiserDetailImp: " + advertiser.getName());
            MetaOfferWallConnector connector = MetaOfferWallConnector.getInstance();
            connector.sendTrackingUrls(context, advertiser.getDetailImpTrackingUrlList());
        }
    }

    /**
     * Sent only while the advertiser is in init status, the same gate as detail impressions.
     */
    public static void trackAdvertiserListClick(Context context, MetaAdvertiser advertiser) {
        if (context != null && advertiser != null && advertiser.isInitStatus()) {
            LogUtil.d(TAG, "trackAdvertiserListClick: " + advertiser.getName());
            MetaOfferWallConnector connector = MetaOfferWallConnector.getInstance();
            connector.sendTrackingUrls(context, advertiser.getListClickTrackingUrlList());
        }
    }

    /**
     * Plain impressions are sent in any status, unlike the detail impression.
     */
    public static void trackAdvertiserImpression(Context context, MetaAdvertiser advertiser) {
        if (context != null && advertiser != null) {
            LogUtil.d(TAG, "trackAdvertiserImp: " + advertiser.getName());
            MetaOfferWallConnector connector = MetaOfferWallConnector.getInstance();
            connector.sendTrackingUrls(context, advertiser.getImpTrackingUrlList());
        }
    }

    /**
     * Takes the URL list directly instead of an advertiser, so it can run before an advertiser
     * object exists; nothing is sent when the list is null or empty.
     */
    public static void trackAdvertiserInstall(
            Context context,
            String packageName,
            String installerInfo,
            ArrayList<String> installTrackingUrlList) {
        if (context != null && installTrackingUrlList != null && !installTrackingUrlList
                .isEmpty()) {
            LogUtil.d(TAG, "trackAdvertiserInstall: " + packageName);
            JSONObject extraInfo = new JSONObject();
            try {
                // The value becomes JSON of the form {"installer": ...}; with org.json a null
                // installerInfo removes the key, leaving {} as the value.
                extraInfo.put("installer", installerInfo);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            for (String trackingUrl : installTrackingUrlList) {
                // Every URL gets the same event name and the same URL-encoded JSON value, and the
                // SDK version literal replaces __SDK_VER__.
                String eventName = "app_install";
                String eventValue = encodeUrlParam(extraInfo.toString());
                trackingUrl = trackingUrl.replace("__EVENT_NAME__", eventName);
                trackingUrl = trackingUrl.replace("__EVENT_VALUE__", eventValue);
                trackingUrl = trackingUrl.replace("__SDK_VER__", "2.8.15");
                MetaOfferWallConnector connector = MetaOfferWallConnector.getInstance();
                connector.sendTrackingUrl(context, trackingUrl);
            }
        }
    }

    /**
     * Runs only while the sign-in offer exists and is unfinished; the start click carries the
     * current time in milliseconds unencoded, and the open event follows one millisecond later,
     * e.g. 1000 then 1001, so the open time is strictly after the start.
     */
    public static void trackAdvertiserStartClick(Context context, MetaAdvertiser advertiser) {
        if (context != null && advertiser != null) {
            MetaOffer signOffer = advertiser.getSignInOffer();
            if (signOffer != null && !signOffer.isFinishedStatus()) {
                long currentTime = System.currentTimeMillis();
                String timeStr = TimeUtil.getFormatTime(currentTime,
                        "yyyy-MM-dd HH:mm:ss");
                LogUtil.d(TAG,
                        "trackAdvertiserStartClick: " + advertiser.getName() + ", startTime: " + currentTime
                                + ", " + timeStr);
                sendTrackingEvent(context, advertiser, "app_start_click", String.valueOf(currentTime),
                        false);
                trackAdvertiserSuccessOpen(context, advertiser, currentTime + 1L);
            } else {
                LogUtil.e(TAG, "trackAdvertiserStartClick, signOffer is null or finished");
            }
        }
    }

    /**
     * The raw millisecond value goes into the URL without encoding; the formatted time is only
     * used for logging.
     */
    public static void trackAdvertiserSuccessOpen(Context context, MetaAdvertiser advertiser,
            long openTime) {
        if (context != null && advertiser != null) {
            String timeStr = TimeUtil.getFormatTime(openTime,
                    "yyyy-MM-dd HH:mm:ss");
            LogUtil.d(TAG,
                    "trackAdvertiserSuccessOpen: " + advertiser.getName() + ", openTime: " + openTime + ", "
                            + timeStr);
            sendTrackingEvent(context, advertiser, "app_success_open", String.valueOf(openTime), false);
        }
    }

    /**
     * Pass-through to trackAdvertiserEventWithValue, so the value is URL-encoded and a null value
     * leaves __EVENT_VALUE__ empty.
     */
    public static void trackAdvertiserEventEncoded(Context context, MetaAdvertiser advertiser,
            String event, String value) {
        trackAdvertiserEventWithValue(context, advertiser, event, value);
    }

    /**
     * 广告在线状态
     */
    public static void trackAdvertiserActiveStatus(Context context, MetaAdvertiser advertiser) {
        // The report runs on the shared thread pool, and the null value clears the __EVENT_VALUE__
        // placeholder in each URL.
        if (context != null && advertiser != null) {
            ThreadPoolFactory.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d(TAG, "trackAdvertiserActiveStatus: " + advertiser.getName());
                    trackAdvertiserEventEncoded(context, advertiser, "ack_active_status", null);
                }
            });
        }
    }

    /**
     * 事件编码
     */
    public static void trackAdvertiserEventWithValue(Context context, MetaAdvertiser advertiser,
            String eventName, String eventValue) {
        // Always encodes, so callers can pass JSON or other text with reserved URL characters.
        sendTrackingEvent(context, advertiser, eventName, eventValue, true);
    }

    /**
     * 事件上报
     */
    public static void sendTrackingEvent(Context context, MetaAdvertiser advertiser,
            String eventName, String eventValue, boolean needEncode) {
        // needEncode false suits numeric values such as timestamps, and true sends the value
        // through encodeUrlParam; eventName must be non-null because String.replace throws on a
        // null replacement. A URL with no placeholders is sent unchanged.
        if (context != null && advertiser != null) {
            ArrayList<String> urlList = advertiser.getEventTrackingUrlList();
            if (urlList != null && !urlList.isEmpty()) {
                // Each URL is filled and sent on its own; reassigning the loop variable leaves the
                // advertiser's list entries untouched.
                for (String trackingUrl : urlList) {
                    trackingUrl = trackingUrl
                            .replace("__EVENT_NAME__", eventName);
                    if (eventValue != null) {
                        trackingUrl = trackingUrl
                                .replace("__EVENT_VALUE__",
                                        needEncode ? encodeUrlParam(eventValue)
                                                : eventValue);
                    } else {
                        trackingUrl = trackingUrl
                                .replace("__EVENT_VALUE__", "");
                    }
                    trackingUrl = trackingUrl
                            .replace("__SDK_VER__", "2.8.15");
                    MetaOfferWallConnector connector = MetaOfferWallConnector.getInstance();
                    connector.sendTrackingUrl(context, trackingUrl);
                }
            }
        }
    }

    /**
     * Synchronous entry point; it blocks on the class lock taken by trackAdvertiserFirstOpenImpl.
     */
    public static void trackAdvertiserFirstOpen(Context context, MetaAdvertiser advertiser,
            boolean userOpen) {
        trackAdvertiserFirstOpenImpl(context, advertiser, userOpen);
    }

    public static void trackAdvertiserFirstOpenAsync(Context context, MetaAdvertiser advertiser,
            boolean userOpen) {
        // Moves the first-open check off the caller's thread; the synchronized implementation
        // still serialises concurrent checks.
        ThreadPoolFactory.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                LogUtil.d(TAG, "trackAdvertiserFirstOpen: " + advertiser
                        .getName() + ", advId: " + advertiser
                        .getId() + ", userOpen: " + userOpen);
                trackAdvertiserFirstOpen(context, advertiser, userOpen);
            }
        });
    }

    /**
     * 激活广告主 means app open for the first time
     */
    public synchronized static void trackAdvertiserFirstOpenImpl(Context context,
            MetaAdvertiser advertiser, boolean userOpen) {
        // Holding the class lock makes the already-tracked check and the later addFirstOpenAdid
        // write one step, so two threads cannot both report the same advertiser; the uninstall
        // task takes the same lock.
        if (context != null && advertiser != null) {
            // Automatic checks (userOpen false) skip advertisers still in init status, while a
            // user-driven open bypasses this gate.
            if (!userOpen && advertiser.isInitStatus()) {
                return;
            }
            boolean trackFirstOpen = hasTrackFirstOpen(context, advertiser);
            if (trackFirstOpen) {
                return;
            }
            LogUtil.d(TAG, "trackAdvertiserFirstOpenImpl: " + advertiser
                    .getName() + ", advId: " + advertiser
                    .getId() + ", userOpen: " + userOpen);
            UseTimeDataManager manager = UseTimeDataManager.getInstance();
            long firstInstallTime = advertiser.getInstallTime(context);
            long endTime = System.currentTimeMillis();
            // The first open is looked up in usage events from the install time up to now; when
            // the user opened it but no event is found yet, now is used, so the value sent is
            // about 0.
            long firstOpenTime = UseTimeDataManager.getFirstOpenTime(manager
                    .queryEvents(context, advertiser.getPackageName(), firstInstallTime, endTime));
            if (userOpen && firstOpenTime == 0) {
                firstOpenTime = System.currentTimeMillis();
            }
            LogUtil.d(TAG, "trackAdvertiserFirstOpenImpl: firstOpenTime: " + firstOpenTime);
            // A zero time with userOpen false records nothing, so the advertiser stays in the
            // installing list and a later timer tick retries it. The value sent is the elapsed
            // milliseconds, e.g. first open 10:00:00 and now 10:03:00 give 180000.
            if (firstOpenTime > 0) {
                long passTime = System.currentTimeMillis() - firstOpenTime;
                LogUtil.d(TAG, "trackAdvertiserFirstOpenImpl: doTrack, passTime: " + passTime);
                sendTrackingEvent(context, advertiser, "app_first_open", String.valueOf(passTime),
                        false);
                // Recording the id first makes hasTrackFirstOpen return true for later calls; the
                // listener, the active-check registration and the removal from the installing list
                // follow.
                CacheManager.INSTANCE.addFirstOpenAdid(context, advertiser.getId());
                CacheManager.INSTANCE.saveFirstOpenTime(context, advertiser.getId());
                MetaLogger.getInstance().getListener().onAdvertiserFirstOpen(context, advertiser);
                CacheManager.INSTANCE.addCheckActiveAdvId(context, advertiser.getId());
                removeInstallingOffer(advertiser);
            }
        }
    }

    /**
     * The advertiser request is asynchronous: only onSuccess records the install time that opens
     * the ten-minute window, marks the advertiser ongoing and queues it, and a failure queues
     * nothing.
     */
    public static void addInstallingOffer(Context context, InstallingOffer installingOffer) {
        LogUtil.d(TAG, "addInstallingOffer for check FirstOpen: " + installingOffer.mPackageName);
        MetaOfferWallManager.getInstance()
                .requestAdvertiser(context, installingOffer.mOfferWallId,
                        installingOffer.mAdvertiseId,
                        installingOffer.mRtId, new MetaOfferWallManager.RequestAdvertiserListener() {

                            @Override
                            public void onFail(int errorCode, String errorMessage) {

                            }

                            @Override
                            public void onSuccess(MetaAdvertiser advertiser) {
                                CacheManager.INSTANCE.saveLastInstallAdvTime(context);
                                advertiser.setStatus("ongoing");
                                getInstallingAdvertisers().add(advertiser);
                            }
                        });
        if (installCheckTimer == null) {
            installCheckTimer = new Timer();
            // The task first runs one minute after creation and then every minute; it keeps
            // ticking after the window closes and only skips the check.
            installCheckTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    long lastInstallAdvTime = CacheManager.INSTANCE
                            .getLastInstallAdvTime(context);
                    // The window is 600000 ms; with a last install at time t, ticks up to t plus
                    // ten minutes run checks and later ticks only log.
                    if (System.currentTimeMillis() - lastInstallAdvTime <= 1000 * 60 * 10L) {
                        LogUtil.d(TAG, "trackAdvertiserFirstOpen timely after install in 10 mins");
                        trackAdvertisersFirstOpenTimely(context, getInstallingAdvertisers());
                    } else {
                        LogUtil.e(TAG, "don't trackAdvertiserFirstOpen timely after 10 mins");
                    }
                }
            }, 1000 * 60L, 1000 * 60L);
        }
    }

    /**
     * 激活广告主 means app open for the first time
     */
    public static void trackAdvertisersFirstOpenTimely(Context context,
            List<MetaAdvertiser> advertisers) {
        // The copy protects the loop from adds and removals made while it runs, including
        // removeInstallingOffer called from a successful first open; one pool task checks every
        // advertiser in turn with userOpen false.
        if (advertisers != null && !advertisers.isEmpty()) {
            List<MetaAdvertiser> copies = new ArrayList(advertisers);
            ThreadPoolFactory.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    for (final MetaAdvertiser advertiser : copies) {
                        LogUtil.d(TAG,
                                "trackAdvertiserFirstOpen: " + advertiser.getName() + ", advId: " + advertiser
                                        .getId() + ", userOpen: " + false);
                        trackAdvertiserFirstOpen(context, advertiser, false);
                    }
                }
            });
        }
    }

    /**
     * Removes every queued entry whose id matches; the copy-on-write iterator walks a snapshot, so
     * removing inside the loop does not throw.
     */
    public static void removeInstallingOffer(MetaAdvertiser advertiser) {
        LogUtil.d(TAG, "removeInstallingOffer: " + advertiser.getPackageName());
        for (MetaAdvertiser install : installingAdvertisers) {
            if (install.getId() == advertiser.getId()) {
                installingAdvertisers.remove(install);
            }
        }
    }

    /**
     * Reads the persisted list of reported ids, so the check survives restarts, unlike usageSlots.
     */
    public static boolean hasTrackFirstOpen(Context context, MetaAdvertiser advertiser) {
        CacheManager manager = CacheManager.INSTANCE;
        ArrayList firstOpenAdidList = manager.getFirstOpenAdidList(context);
        LogUtil.d(TAG, "hasTrackFirstOpen: " + firstOpenAdidList);
        if (!firstOpenAdidList.contains(advertiser.getId())) {
            return false;
        }
        return true;
    }

    /**
     * Only non-init advertisers are measured; the whole hour walk runs on the thread pool.
     */
    public static void trackAdvertiserAppUsage(Context context, MetaAdvertiser advertiser) {
        if (context != null && advertiser != null && !advertiser.isInitStatus()) {
            ThreadPoolFactory.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    // need to report usage hours
                    long lastTime = CacheManager.INSTANCE.getAppUsageReportTime(context,
                            advertiser.getId());
                    // The start point falls back from the last saved report time to the package's
                    // first install time, then to the install offer's completion time; if all are
                    // zero nothing is reported.
                    if (lastTime == 0L) {
                        // get first install time
                        lastTime = AppUtil
                                .getFirstInstallTime(context, advertiser.getPackageName());
                        if (lastTime == 0L) {
                            MetaOffer installOffer = advertiser.getInstallOffer();
                            if (installOffer != null) {
                                lastTime = installOffer.getCompleteTime();
                            }
                        }
                    }
                    if (lastTime == 0L) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    LogUtil.d(TAG, "trackAdvertiserAppUsage, " + advertiser
                            .getName() + ", lastReportTime: " + lastTime + ", currentTime: " + currentTime);
                    // The walk covers whole hours from the start of lastTime's hour through the
                    // hour holding now; e.g. lastTime 09:20 and now 11:05 scan 09-10, 10-11 and
                    // 11-12.
                    long startHourTime = TimeUtil.getStartTimeOfHour(lastTime);
                    long endHourTime = TimeUtil.getEndTimeOfHour(currentTime);
                    while (true) {
                        long oneHour = 1000 * 60 * 60L;
                        long usageEndTime = startHourTime + oneHour;
                        long useTime = UseTimeDataManager.getInstance()
                                .getAppUsedTime(context, advertiser.getPackageName(), startHourTime,
                                        usageEndTime).getUseTime();
                        // Hours with one minute or less of use are skipped, though the walk goes
                        // on.
                        if (useTime > 1000 * 60L) {
                            try {
                                UsageSlot slot = new UsageSlot(startHourTime, usageEndTime, useTime);
                                // An identical slot already sent in this process is skipped,
                                // and the walk goes on to later hours.
                                boolean newSlot;
                                // Locking the list makes the duplicate check and the add one step
                                // across pool threads; because useTime is part of equality, an
                                // hour whose usage grew since the last report is sent again.
                                synchronized (usageSlots) {
                                    newSlot = !usageSlots.contains(slot) && usageSlots.add(slot);
                                }
                                if (newSlot) {
                                    LogUtil.d(TAG,
                                            "trackAdvertiserAppUsage, " + advertiser.getName()
                                                    + ", startTime: " + startHourTime + ", usageEndTime: "
                                                    + usageEndTime + ", endTime: " + endHourTime + ", usageTime: "
                                                    + useTime
                                                    + "ms");
                                    // The JSON value is URL-encoded by trackAdvertiserEventEncoded
                                    // before it replaces __EVENT_VALUE__.
                                    JSONObject json = new JSONObject();
                                    json.put("beginTime", startHourTime);
                                    json.put("endTime", usageEndTime);
                                    json.put("usage", useTime);
                                    trackAdvertiserEventEncoded(context, advertiser, "app_usage",
                                            json.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        }
                        // The loop ends once a slot reaches the end of the current hour; saving
                        // one hour before that end makes the next run start about one hour before
                        // that end and scan again the hour that was still in progress.
                        if (usageEndTime >= endHourTime) {
                            CacheManager.INSTANCE.saveAppUsageReportTime(context, advertiser.getId(),
                                    endHourTime - 1000 * 60 * 60L);
                            return;
                        }
                        // Slots are contiguous: each starts where the previous one ended.
                        startHourTime = usageEndTime;
                    }
                }
            });
        }
    }

    public static void trackAdvertiserUninstall(Context context, MetaAdvertiser advertiser) {
        if (context != null && advertiser != null) {
            // Runs on the pool under the class lock, so checking and adding to the persisted
            // uninstall list is one step and each advertiser id is reported at most once.
            ThreadPoolFactory.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (MetaOfferWallTracker.class) {
                        CacheManager manager = CacheManager.INSTANCE;
                        if (!manager.getUninstallAdidList(context).contains(advertiser.getId())) {
                            LogUtil.d(TAG, "trackAdvertiserUnInstall: " + advertiser.getName());
                            // The tracking-URL report goes out first, then the id is saved, then a
                            // separate "uninstall" event carrying the advertiser's request
                            // tracking id goes through MetaEventManager.
                            trackAdvertiserEventEncoded(context, advertiser, "app_remove",
                                    null);
                            manager.addUninstallAdid(context, advertiser.getId());
                            MetaEventManager
                                    .sendEvent(context, "uninstall", null, null,
                                            advertiser.getRequestTrackingId());
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the live synchronized list; callers that iterate it should lock on it.
     */
    public static List getUsageSlots() {
        return usageSlots;
    }

    /**
     * Value holder for one reported hour slot; equality covers start, end and usage time, which is
     * what List.contains in the usage walk relies on.
     */
    public static class UsageSlot {

        public final long startTime;
        public final long endTime;
        public final long useTime;

        public UsageSlot(long startTime, long endTime, long useTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.useTime = useTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The exact class comparison means an instance of a subclass never equals a UsageSlot.
            if (o == null || UsageSlot.class != o.getClass()) {
                return false;
            }
            UsageSlot usageSlot = (UsageSlot) o;
            if (startTime != usageSlot.startTime) {
                return false;
            }
            if (endTime != usageSlot.endTime) {
                return false;
            }
            return useTime == usageSlot.useTime;
        }
    }
}
