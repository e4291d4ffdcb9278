/*
 * Records how long the process has been alive as one interval running from session start to now,
 * and writes it into the cache every 10 seconds from a Timer thread. On each save, stored
 * intervals that ended more than three days ago are dropped, the list and the new interval go
 * through InvalidTime.merge, and the new interval is appended before the whole list is written
 * back. start must run before any save, because it sets the context and the session start. Later
 * calls to start do nothing while started is true.
 */
package com.app.meta.sdk.core.meta.duration;

import android.content.Context;

import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 统计 App 存活时间
 * 1. 启动后，10s 入库一次，记录 App 存活的时间段
 * 2. 只保留 3 days 内的数据
 */
public class AppLiveTimeManager {

    /**
     * Created eagerly; getInstance hands back this one object.
     */
    public static final AppLiveTimeManager instance = new AppLiveTimeManager();

    public Timer timer;
    public Context context;
    public long sessionStartTime;
    public boolean started;

    public static AppLiveTimeManager getInstance() {
        return instance;
    }

    /**
     * Synchronized together with saveAppLiveTime, because the Timer calls saves from its own
     * background thread.
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        LogUtil.d("AppLiveTimeManager", "start");
        // The application context is kept so this long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        sessionStartTime = System.currentTimeMillis();
        timer = new Timer();
        // 10s 重新入库，存储最新的时间
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                saveAppLiveTime();
            }
        }, 10000, 10000);
        // The flag is set only after the timer is scheduled, inside the same lock, so a second
        // caller cannot create a second timer.
        started = true;
    }

    public synchronized void saveAppLiveTime() {
        // Stores nothing if the clock now reads at or before the session start, for example after
        // the clock was set back.
        if (this.sessionStartTime >= System.currentTimeMillis()) {
            return;
        }
        // Sessions of 10,000 ms or less are not stored, so the first tick, about 10 s after start,
        // may write nothing.
        if (System.currentTimeMillis() - sessionStartTime <= 10000) {
            return;
        }

        InvalidTime appLiveTime = new InvalidTime(sessionStartTime, System.currentTimeMillis());
        LogUtil.d("AppLiveTimeManager", "saveAppLiveTime: " + appLiveTime);

        List<InvalidTime> appLiveTimeList = CacheManager.INSTANCE.getAppLiveTimeList(context);
        LogUtil.d("AppLiveTimeManager", "origin appLiveTimeList size: " + appLiveTimeList.size());

        // 清理三天前的数据
        List<InvalidTime> overThreeDayList = new ArrayList<>();
        // Stale entries are gathered first and removed afterwards, so the list is not changed
        // while it is being iterated.
        for (InvalidTime invalidTime : appLiveTimeList) {
            // The cutoff is now minus 259,200,000 ms (three days); any interval that ends before
            // it is discarded.
            if (invalidTime.getEndTime() < System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L) {
                overThreeDayList.add(invalidTime);
            }
        }
        LogUtil.d("AppLiveTimeManager", "over 3 day timeList size: " + overThreeDayList.size());
        appLiveTimeList.removeAll(overThreeDayList);

        // merge receives the list before the new interval is added, so it compares the interval
        // only against the earlier entries.
        InvalidTime.merge(appLiveTime, appLiveTimeList);
        appLiveTimeList.add(appLiveTime);

        LogUtil.d("AppLiveTimeManager", "new appLiveTimeList size: " + appLiveTimeList.size());
        CacheManager.INSTANCE.setAppLiveTimeList(context, appLiveTimeList);
    }
}
