/*
 * Keeps a list of offers whose advertiser app the user is expected to install, and checks whether
 * those apps have since been installed. insertOfferIfNeeded stores at most one offer per package
 * name on a pool thread, replacing a stored offer for the same package when its advertiser id or
 * offer id differs; every save also records a timestamp in CacheManager. init starts a Timer that,
 * once a minute and only while that timestamp is at most 10 minutes old, runs checkInstallStatus.
 * That check reads every stored offer, judges each installed package valid or not by its
 * installer, deletes valid ones and reports the result to MetaOfferAction and the MetaLogger
 * listener. Reads happen on the calling thread, while inserts and deletes go through
 * InstallOfferRepository's single-thread executor and finish after the calling method returns.
 */
package com.app.meta.sdk.core.meta.install;

import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.event.MetaOfferAction;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Install Offer Helper 工具类
 */
public class InstallOfferHelper {
    /**
     * Log tag shared by every log line in this class, including those written from the timer and
     * pool threads.
     */
    private static final String TAG = "InstallOfferHelper";
    /**
     * Eager instance built when the class is loaded; building it also builds
     * InstallOfferRepository, which opens the database with MetaSDK's context.
     */
    public static final InstallOfferHelper INSTANCE;

    static {
        INSTANCE = new InstallOfferHelper();
    }

    /**
     * Shared with the static check path only indirectly: checkInstallOffers reaches the repository
     * through InstallOfferRepository.getInstance(), which returns the same singleton.
     */
    public InstallOfferRepository repository;
    /**
     * Assigned by init; the periodic check runs on this Timer's own background thread.
     */
    public Timer timer;


    public InstallOfferHelper() {
        repository = InstallOfferRepository.getInstance();
    }

    public static InstallOfferHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the first offer whose package name equals advPkgName, or null when the list is null
     * or nothing matches. equals is called on the stored offer's package name, so each stored
     * offer needs a non-null package name.
     */
    public final InstallingOffer findMatchingOffer(List<InstallingOffer> offers, String advPkgName) {
        if (offers != null) {
            for (InstallingOffer offer : offers) {
                if (offer.mPackageName.equals(advPkgName)) {
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * Check advertiser app install status immediately
     *
     * @param context context
     */
    public static void checkInstallStatus(Context context) {
        // Check install offer status immediately
        LogUtil.d(TAG, "===== CheckInstallOfferStatus Start");
        // Start time used only to log how long the whole check took.
        long startTime = System.currentTimeMillis();
        AdvertiserInstallerConfig installerConfig =
                MetaSDK.getInstance().getInitConfig().getAdvertiserInstallerConfig();
        LogUtil.d(TAG, "installerConfig: " + installerConfig);
        // Synchronous read on the caller's thread; when called from init this is the Timer thread.
        List<InstallingOffer> offers = InstallOfferHelper.getInstance().getInstallingOffers();
        checkInstallOffers(context, offers, installerConfig);
        LogUtil.d(TAG, "===== CheckInstallOfferStatus End, Time: " +
                (System.currentTimeMillis() - startTime) + "ms");
    }


    /**
     * Check Installing Offers
     *
     * @param context       context
     * @param offers        installing offers
     * @param installConfig AdvertiserInstallerConfig
     */
    public static void checkInstallOffers(Context context,
                                          List<InstallingOffer> offers,
                                          AdvertiserInstallerConfig installConfig) {
        // With nothing stored, the method returns before touching installConfig, so a null config
        // is only dereferenced when at least one offer exists.
        if (offers == null || offers.isEmpty()) {
            return;
        }
        for (InstallingOffer installingOffer : offers) {
            String advPkgName = installingOffer.mPackageName;
            LogUtil.d(TAG, "=== checkInstallOfferStatusImpl, installingOffer: " + advPkgName
                    + ", adId: " + installingOffer.mAdvertiseId + ", offerId: "
                    + installingOffer.mOfferId);
            // Failures are caught per offer, so one bad entry (for example an exception from the
            // package manager or a null installConfig) is logged and the loop continues with the
            // next offer; that offer stays stored and is checked again next time.
            try {
                if (AppUtil.hasInstalled(context, advPkgName)) {
                    LogUtil.d(TAG, "=== InstallOffer installed: " + advPkgName + ", adId: "
                            + installingOffer.mAdvertiseId);
                    // The installer package name can be null, for example for apps not installed
                    // through a store; it is then passed as null to the list check, the report and
                    // the callback.
                    String installedName =
                            context.getPackageManager().getInstallerPackageName(advPkgName);
                    LogUtil.d(TAG, "Installer Name: " + installedName);
                    // An install starts as valid; it only becomes invalid when the installer
                    // whitelist is enabled and does not contain the installer name.
                    boolean isInstallValid = true;
                    // Check if enable installer list
                    if (installConfig.isEnable() && !installConfig.getAppList().contains(installedName)) {
                        isInstallValid = false;
                    }
                    boolean isOfflineApkType =
                            MetaAdvertiser.isOfflineApkType(installingOffer.mAppStoreType);
                    boolean isDebugMode = MetaSDK.getInstance().getInitConfig().isDebugMode();
                    LogUtil.d(TAG, "isInstallValid: " + isInstallValid + ", isOfflineApkType: "
                            + isOfflineApkType + ", isDebugMode: " + isDebugMode);
                    // Offline APK offers and debug mode override the whitelist. Example: whitelist
                    // enabled holding only store A, app installed by B, not offline type, not
                    // debug: the offer is reported invalid and is not deleted, so each following
                    // timer run inside the 10-minute window finds and reports it again. With debug
                    // mode on, the same case counts as valid and the row is deleted.
                    if (isInstallValid || isOfflineApkType || isDebugMode) {
                        isInstallValid = true;
                        // Remove install offer from db
                        InstallOfferRepository.getInstance().deleteOffers(installingOffer);
                        LogUtil.d(TAG, "Valid Install: remove from DataBase");
                    } else {
                        isInstallValid = false;
                        LogUtil.e(TAG, "Not Valid Install");
                    }
                    // Report install event
                    MetaOfferAction.getInstance()
                            .onInstalled(installingOffer, installedName, isInstallValid);
                    // Callback
                    MetaLogger.getInstance()
                            .getListener()
                            .onAdvertiserInstalled(context, installingOffer, installedName,
                                    isInstallValid);
                } else {
                    LogUtil.d(TAG, "=== InstallOffer not installed: " + advPkgName + ", adId: "
                            + installingOffer.mAdvertiseId);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                LogUtil.d(TAG, "Check App Install Exception");
            }
        }
    }

    /**
     * Runs the DAO query directly on the current thread and returns its list.
     */
    public List<InstallingOffer> getInstallingOffers() {
        return repository.getAllOffers();
    }

    /**
     * Returns at once; the lookup and any write happen later on a thread from ThreadPoolFactory.
     */
    public void insertOfferIfNeeded(MetaAdvertiser advertiser, MetaOffer metaOffer) {
        ThreadPoolFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "insertAdvertiserIfNeed, advertiser: " + advertiser.getName()
                        + ", adId: " + advertiser.getId() + ", offerId: " + metaOffer.getId());
                // Reads the stored offers as they are at this moment; writes still waiting on the
                // repository's executor are not yet visible here.
                List<InstallingOffer> offers = getInstallingOffers();
                InstallingOffer insertOffer = new InstallingOffer(metaOffer, advertiser);
                // With an empty table nothing can clash, so the new offer is saved without a
                // package lookup.
                if (offers == null || offers.isEmpty()) {
                    LogUtil.d(TAG, "insert installingOffer: " + insertOffer);
                    InstallOfferHelper.this.saveOffers(insertOffer);
                    return;
                }
                // Single advertiser single install offer logic
                InstallingOffer existInstallOffer =
                        findMatchingOffer(offers, advertiser.getPackageName());
                // At most one offer per package is kept: a match on package name decides between
                // skipping and replacing.
                if (existInstallOffer != null) {
                    // An offer for this package is already stored
                    LogUtil.e(TAG, "has insert");
                    // Example: stored offer for package P with advertiser 7 and offer 3; a new
                    // call for P with 7 and 3 is skipped, while 7 and 4 (or 8 and 3) removes the
                    // old row and stores the new one.
                    if (existInstallOffer.mAdvertiseId == advertiser.getId()
                            && existInstallOffer.mOfferId == metaOffer.getId()) {
                        LogUtil.e(TAG, "same Adv Id & Install Offer Id, don't insert again");
                    } else {
                        // If different advertiser id or install offer id, remove old offer and insert
                        LogUtil.d(TAG, "different Adv Id, remove old ad and insert: " + insertOffer);
                        // Remove is queued before save on the same single-thread executor, so the
                        // old row is deleted before the new one is inserted. The old offer came
                        // from getAllOffers, so it carries the row id the delete matches on.
                        removeOffers(existInstallOffer);
                        saveOffers(insertOffer);
                    }
                } else {
                    LogUtil.d(TAG, "insert installingOffer: " + insertOffer);
                    saveOffers(insertOffer);
                }
            }
        });
    }

    /**
     * Queued delete; rows are matched by each offer's id only.
     */
    public void removeOffers(InstallingOffer... offers) {
        repository.deleteOffers(offers);
    }

    /**
     * Each call creates and schedules a new Timer.
     */
    public void init(Context context) {
        LogUtil.d(TAG, "init");
        // check in an every-minute task
        timer = new Timer();
        // First run after one minute, then every minute.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timestamp is written by saveOffers. Example: an offer saved at 12:00 is
                // checked at 12:01 through 12:10; at 12:11 the difference exceeds 600000 ms and
                // the run only logs. Saving another offer refreshes the timestamp and reopens the
                // window.
                long lastStartInitAdvTime =
                        CacheManager.INSTANCE.getLastStartInitAdvTime(context);
                // Only check within 10 minutes of the last recorded start time
                if (System.currentTimeMillis() - lastStartInitAdvTime
                        <= 600 * 1000) {
                    LogUtil.d(TAG, "checkInstallOfferStatus after Start Init Adv in 10 mins");
                    checkInstallStatus(context);
                } else {
                    LogUtil.e(TAG, "don't meet check conditions");
                }
            }
        }, 60 * 1000, 60 * 1000);
    }

    /**
     * Used both for first inserts and for replacements, so any stored offer restarts the 10-minute
     * check window that init's timer reads.
     */
    public void saveOffers(InstallingOffer... offers) {
        // record timestamp for install offer check condition
        CacheManager.INSTANCE.saveLastStartInitAdvTime(MetaSDK.getInstance().getContext());
        repository.insertOffers(offers);
    }
}
