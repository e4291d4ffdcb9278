/*
 * Singleton that decides whether the install-activity entrance shows on the home screen, which of
 * three states it is in, and what happens when it or a notification is tapped. init caches the
 * context, loads the last reward time from server user data into CacheManager2 and builds the
 * click listener. requestInitAdvCount caches the total init offer count and then re-runs
 * canShowEntrance, which goes through checkEntranceConditions and getEntranceStatus before
 * updateEntrance changes the Lottie view. The first Init display stores a show time in the cache,
 * and from then on canShowEntrance returns true at once. init must run first, or clicks on the
 * entrance get no listener.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.app.meta.sdk.richox.toolkits.userdata.GetUserDataListener;
import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.app.meta.sdk.richox.toolkits.userdata.UserDataResponse;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginErrorDialog;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawUrlMatcher;

import java.util.List;
import java.util.Objects;

public class InstallActiveManager {
    private static final String TAG = "InstallActiveManager";

    /**
     * Init means the entrance is shown with nothing to collect, Receivable means an install was
     * recorded after both the first show and the last reward, and Finish means a reward was taken
     * on the current server day.
     */
    public enum InstallActiveStatus {
        Init, Receivable, Finish;

        public static InstallActiveStatus[] getAll() {
            // Builds a new array on each call, in declared order.
            return new InstallActiveStatus[]{Init, Receivable, Finish};
        }
    }

    /**
     * Becomes true in Init or Receivable and false in Finish, but only when updateEntrance finds a
     * live home activity.
     */
    private boolean entranceShown;
    /**
     * Last status computed by updateEntrance; the click listener reports it, so it stays null
     * until the first update.
     */
    private InstallActiveStatus status;
    private View.OnClickListener entranceClickListener;
    private LoginErrorDialog dialog;
    /**
     * Replaced on each init call; the click listener opens the offer wall with this field.
     */
    private Context context;

    private InstallActiveManager() {
    }

    private static final InstallActiveManager instance = new InstallActiveManager();

    public static InstallActiveManager getInstance() {
        return instance;
    }

    public boolean isShowing() {
        return entranceShown;
    }

    /**
     * All same-day and interval checks use this server clock rather than the device clock.
     */
    public long getServerTime2() {
        return MetaSDK.getInstance().getServerTime();
    }

    /**
     * Example: entrance first shown at 100, install at 200, last reward at 50 on an earlier day
     * gives Receivable. Without a recorded show time or a newer install the result stays Init.
     */
    public InstallActiveStatus getEntranceStatus(Context context) {
        InstallActiveStatus result = InstallActiveStatus.Init;
        CacheManager2 cacheManager = CacheManager2.instance;
        // 领奖时间
        long rewardTime = cacheManager.getLastGetInstallActiveRewardTime(context);
        long lastInstallTime = cacheManager.getLastInstallOfferTime(context);
        // 记录的入口展示时间
        long entranceShowTime = cacheManager.getInstallActiveEntranceShowTime(context);
        // This check comes first, so a reward taken today keeps Finish even if a newer install
        // exists.
        if (TimeUtil.isSameDay(getServerTime2(), rewardTime)) {
            LogUtil2.d(TAG, "Server time and reward time is same day");
            result = InstallActiveStatus.Finish;
        } else if (lastInstallTime > rewardTime && entranceShowTime > 0 && lastInstallTime > entranceShowTime) {
            LogUtil2.d(TAG, "Last install time is bigger than last reward time");
            result = InstallActiveStatus.Receivable;
        }
        return result;
    }

    private int getDaysSinceCreated(Context context) {
        long createdTime = PlayWellUserManager.getInstance().getCreatedTime(context);
        if (createdTime > 0) {
            long serverTime = MetaSDK.getInstance().getServerTime();
            long sinceCreated = (serverTime - createdTime);
            // Integer division drops partial days: 1.5 days since creation gives 1.
            return (int) (sinceCreated / (24 * 60 * 60 * 1000L));
        }
        // No known creation time gives -1, which never matches a start day.
        return -1;
    }

    /**
     * A notification tap either refreshes the entrance and opens the offer wall, or shows the
     * error dialog when the entrance may not show.
     */
    public void handleOsNotification(Context context) {
        LogUtil2.d(TAG, "Start handle OS Notification ...");
        boolean canShow = canShowEntrance(context);
        InstallActive config = RemoteConfigHelper.getInstance().getInstallActive();
        // canShowEntrance can return true through the show-time path without looking at the
        // config, so a null config is checked here as well.
        if (canShow && config != null) {
            updateEntrance(context, config);
            startOfferwall(context);
        } else {
            LogUtil2.d(TAG, "Needn't handle, show error dialog");
            showErrorDialog(context);
        }
    }

    public void init(Context context) {
        this.context = context;
        InstallActive config = RemoteConfigHelper.getInstance().getInstallActive();
        // The reward time is only fetched while the feature is enabled, so a disabled config
        // leaves the cached time as it was.
        if (config != null && config.isEnable()) {
            requestRewardTime(context);
        }
        // Built here only. updateEntrance attaches whatever this field holds, so the listener
        // exists only after init.
        this.entranceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil2.d(TAG, "Click Entrance, show dialog");
                EventTracker.reportInstallActiveEntranceClick(context, status);
                startOfferwall(InstallActiveManager.this.context);
            }
        };
    }

    public boolean canShowEntrance(Context context) {
        LogUtil2.d(TAG, "Start check can show entrance...");
        CacheManager2 cacheManager = CacheManager2.instance;
        // Once a first show time is stored, the entrance stays eligible no matter what the config,
        // ad counts or withdraw records say.
        if (cacheManager.getInstallActiveEntranceShowTime(context) > 0) {
            LogUtil2.d(TAG, "Entrance show time > 0");
            return true;
        }
        InstallActive config = RemoteConfigHelper.getInstance().getInstallActive();
        int initAdvCount = cacheManager.getTotalInitAdvCount(context);
        int keepPlayingAdvCount = cacheManager.getTotalKeepPlayingAdvCount(context);
        if (config != null && config.isEnable()) {
            if (!config.isCheckWithdraw()) {
                return checkEntranceConditions(context, config, initAdvCount, keepPlayingAdvCount);
            } else {
                LogUtil2.d(TAG, "Need Check Newer Withdraw");
                // Reads the current value held for asset info; if it has not loaded yet, this
                // branch fails.
                AssetInfo assetInfo = RichOXManager.getInstance().getAssetInfo().getValue();
                if (assetInfo != null) {
                    List<WithdrawRecord> records = assetInfo.mWithdrawRecords;
                    if (records != null && !records.isEmpty()) {
                        for (WithdrawRecord record : records) {
                            String missionId = record.mMissionId;
                            // One newbie withdraw record is enough; the loop stops at the first
                            // match.
                            if (missionId != null && WithdrawUrlMatcher.isNewbieWithdraw(missionId)) {
                                LogUtil2.d(TAG, "Has Newer Withdraw Record");
                                return checkEntranceConditions(context, config, initAdvCount, keepPlayingAdvCount);
                            }
                        }
                    }
                }
                // Reached when no record matches, including when asset info or its record list is
                // null or empty.
                EventTracker.reportInstallActiveEntranceShowError(context, "Newer withdraw error");
            }
        } else {
            LogUtil2.e(TAG, "Is not enable");
        }
        return false;
    }

    /**
     * Two routes lead to true: the account age in days equals the start day, or enough time has
     * passed since the last install and the ongoing count is in range. Both routes also need at
     * least 20 init offers and a status other than Finish.
     */
    private boolean checkEntranceConditions(Context context, InstallActive config, int initAdvCount, int keepPlayingAdvCount) {
        int daysSinceCreated = getDaysSinceCreated(context);
        // Exact equality: with start_lt 3 the route only opens on day 3 after account creation,
        // not later.
        boolean newerUserLtMatch = daysSinceCreated >= 0 && config.getStartLt() >= 0 && daysSinceCreated == config.getStartLt();
        if (newerUserLtMatch) {
            LogUtil2.d(TAG, "User lt match!!!");
            if (initAdvCount >= 20) {
                InstallActiveStatus activeStatus = getEntranceStatus(context);
                LogUtil2.d(TAG, "Activity status: " + activeStatus);
                return activeStatus != InstallActiveStatus.Finish;
            } else {
                LogUtil2.e(TAG, "Init adv count is not match");
                EventTracker.reportInstallActiveEntranceShowError(context, "Newer, Init adv count is not match");
            }
        } else {
            // Any account that misses the start day comes here, including ones with no known
            // creation time.
            CacheManager2 cacheManager = CacheManager2.instance;
            long lastInstallOfferTime = cacheManager.getLastInstallOfferTime(context);
            LogUtil2.d(TAG, "lastInstallTime: " + lastInstallOfferTime);
            // With the default interval, an install recorded 259,200,000 ms or more ago passes. A
            // last install time of 0 always fails.
            if (lastInstallOfferTime > 0 && getServerTime2() - lastInstallOfferTime >= config.getIntervalTime()) {
                // Both bounds are exclusive: with start 2 and end 5 only counts 3 and 4 match.
                boolean onGoingAdvCountMatch = keepPlayingAdvCount > config.getInstallCountStart() && keepPlayingAdvCount < config.getInstallCountEnd();
                if (onGoingAdvCountMatch) {
                    if (initAdvCount >= 20) {
                        InstallActiveStatus activeStatus = getEntranceStatus(context);
                        LogUtil2.d(TAG, "Activity status: " + activeStatus);
                        return activeStatus != InstallActiveStatus.Finish;
                    } else {
                        LogUtil2.e(TAG, "Init adv count is not match");
                        EventTracker.reportInstallActiveEntranceShowError(context, "Init adv count is not match");
                    }
                } else {
                    LogUtil2.e(TAG, "OnGoing adv count is not match");
                    EventTracker.reportInstallActiveEntranceShowError(context, "OnGoing adv count is not match");
                }
            } else {
                LogUtil2.e(TAG, "Not reach interval time");
                EventTracker.reportInstallActiveEntranceShowError(context, "Not reach interval time");
            }
        }
        return false;
    }

    /**
     * Asks the offer wall for one "init" offer at offset 0 only to read the total count, caches
     * that count, and then refreshes the entrance if it may show.
     */
    public void requestInitAdvCount(Context context) {
        InstallActive config = RemoteConfigHelper.getInstance().getInstallActive();
        LogUtil2.d(TAG, "Config is: " + config);
        if (config != null && config.isEnable()) {
            MetaOfferWallManager.RequestOfferWallParam request = new MetaOfferWallManager.RequestOfferWallParam()
                    .setStatus("init").setOffset(0).setCount(1);
            MetaOfferWallManager.getInstance().requestOfferWall(context, request, new MetaOfferWallManager.RequestOfferWallListener() {
                @Override
                public void onFail(int i, String s) {
                    LogUtil2.e(TAG, "requestInitAdvCount onFail, code: " + i + ", message: " + s);
                }

                @Override
                public void onSuccess(MetaOfferWall metaOfferWall) {
                    if (metaOfferWall != null) {
                        LogUtil2.d(TAG, "requestInitAdvCount Success, totalCount: " + metaOfferWall.getTotalCount());
                        // Must be written before canShowEntrance runs, because that check reads
                        // the init count back from the cache.
                        CacheManager2.instance.setTotalInitAdvCount(context, metaOfferWall.getTotalCount());
                        boolean canShow = canShowEntrance(context);
                        if (canShow) {
                            // Uses the config read when the request was sent, not one read when
                            // the callback runs.
                            updateEntrance(context, config);
                        }
                    }
                }
            });
        } else {
            LogUtil2.e(TAG, "Config is null or is not enable");
        }
    }

    /**
     * Fetches the server-side "last_install_active_reward_time" value into the cache that
     * getEntranceStatus reads. A null or empty value leaves the cached time unchanged.
     */
    public void requestRewardTime(Context context) {
        ToolKits.getInstance().getUserData(context, "last_install_active_reward_time", new GetUserDataListener() {
            @Override
            public void onFinish(UserDataResponse userDataResponse) {
                UserData userData = userDataResponse.getData();
                LogUtil2.d(TAG, "requestRewardTime, userData: " + userData);
                if (userData != null) {
                    String lastRewardTime = userData.getValue();
                    LogUtil2.d(TAG, "requestRewardTime, value: " + lastRewardTime);
                    if (!TextUtils.isEmpty(lastRewardTime)) {
                        CacheManager2.instance.setLastGetInstallActiveRewardTime(context, Long.parseLong(lastRewardTime));
                    }
                }
            }
        });
    }

    private void startOfferwall(Context context) {
        InstallActive config = RemoteConfigHelper.getInstance().getInstallActive();
        if (config == null) {
            return;
        }
        // Only opens when a config exists; its fields are not checked.
        WithdrawOfferwallActivity.start(context);
    }

    private void showErrorDialog(Context context) {
        // Keeps at most one dialog; a call while it is showing does nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new LoginErrorDialog(context)
                .setIconRes(R.drawable.ic_common_error_dialog_tips)
                .setTitleText(context.getString(R.string.install_active_error_dialog_title))
                .setDesc(context.getString(R.string.install_active_error_dialog_desc))
                .setRightText(R.string.common_ok)
                .setShowFeedback(false)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onCloseClick() {
                        // Closing acts like the right button, so both paths dismiss the dialog and
                        // clear the field.
                        onRightClick();
                    }

                    @Override
                    public void onRightClick() {
                        //关闭按钮事件
                        dialog.dismiss();
                        // Clearing the field makes the next call build a fresh dialog.
                        dialog = null;
                    }
                });
        dialog.show();
    }

    public void updateEntrance(Context context, InstallActive config) {
        // Nothing changes, including status, when context is null.
        if (context == null) {
            return;
        }
        InstallActiveStatus newStatus = getEntranceStatus(context);
        this.status = newStatus;
        LogUtil2.d(TAG, "updateEntrance, current status: " + status);
        HomeActivity homeActivity = AppContext.getHomeActivity();
        // The status is stored even when the home activity is missing or closing; only the view
        // work and entranceShown are skipped.
        if (homeActivity != null && !homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
            LottieAnimationView installLottieView = homeActivity.getInstallLottieView();
            switch (this.status) {
                case Init:
                    installLottieView.setAnimation(R.raw.install_init);
                    installLottieView.setVisibility(View.VISIBLE);
                    installLottieView.playAnimation();
                    EventTracker.reportInstallActiveEntranceShow(context, this.status);
                    RangersAppLogHelper.setProfileInstallActiveVisible(true);
                    CacheManager2 cacheManager = CacheManager2.instance;
                    // Only the first Init display stores the time. Later refreshes keep it, and it
                    // both keeps canShowEntrance true and sets the baseline a later install must
                    // pass to reach Receivable.
                    if (cacheManager.getInstallActiveEntranceShowTime(context) == 0L){
                        cacheManager.setInstallActiveEntranceShowTime(context, getServerTime2());
                    }
                    entranceShown = true;
                    break;
                case Receivable:
                    // Unlike Init, this case leaves the stored show time alone.
                    installLottieView.setAnimation(R.raw.install_receivable);
                    installLottieView.setVisibility(View.VISIBLE);
                    installLottieView.playAnimation();
                    EventTracker.reportInstallActiveEntranceShow(context, this.status);
                    RangersAppLogHelper.setProfileInstallActiveVisible(true);
                    entranceShown = true;
                    break;
                case Finish:
                    RangersAppLogHelper.setProfileInstallActiveVisible(false);
                    installLottieView.cancelAnimation();
                    installLottieView.setVisibility(View.GONE);
                    entranceShown = false;
                    break;
            }
            // Reattached on every refresh, including Finish when the view is hidden.
            installLottieView.setOnClickListener(entranceClickListener);
        }
    }
}
