/*
 * Runs the retention check on the shared thread pool so the job's main-thread callback returns at
 * once. The job then reports itself finished without asking for a retry. checkRetention also
 * stands alone as a static method, so it can be run outside the job.
 */
package com.app.meta.sdk.core.meta.offerwall.retention;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.meta.event.MetaOfferWallTracker;
import com.app.meta.sdk.core.meta.install.InstallOfferHelper;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

import java.util.List;

/**
 * The periodic job MetaSDK schedules every 30 minutes: checks pending installs and duration
 * offers, and tracks the retention of the advertisers the user started (their app removed, or the
 * hours it was used). Does nothing until MetaSDK is initialised in this process.
 */
public class AdvRetentionService extends JobService {

    private static final String TAG = "AdvRetentionService";

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Returning false here tells the system no work is pending, so jobFinished is not needed.
        if (!MetaSDK.getInstance().hasInit()) {
            LogUtil.e(TAG, "onStartJob, MetaSDK has not init");
            return false;
        }
        final Context context = getApplicationContext();
        LogUtil.d(TAG, "onStartJob");
        ThreadPoolFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    checkRetention(context);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // Called even after an exception, so the job never stays open; false asks for no
                // retry of this run.
                jobFinished(params, false);
            }
        });
        // True keeps the job open until jobFinished is called from the pool thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.d(TAG, "onStopJob");
        // False: a run stopped by the system is not retried; the next periodic run checks again.
        return false;
    }

    public static void checkRetention(Context context) {
        InstallOfferHelper.checkInstallStatus(context);
        DurationOfferHelper.getInstance().checkDurationOffers(context);

        // The list must not be null: size() would throw, and only onStartJob's catch would absorb
        // it.
        List<MetaAdvertiser> advertisers = CacheManager.INSTANCE.getNonInitAdvList(context);
        LogUtil.d(TAG, "checkRetention, advertisers: " + advertisers.size());
        for (MetaAdvertiser advertiser : advertisers) {
            // Each advertiser gets exactly one of the two tracks per run.
            if (!AppUtil.hasInstalled(context, advertiser.getPackageName())) {
                MetaOfferWallTracker.trackAdvertiserUninstall(context, advertiser);
            } else {
                MetaOfferWallTracker.trackAdvertiserAppUsage(context, advertiser);
            }
        }
    }
}
