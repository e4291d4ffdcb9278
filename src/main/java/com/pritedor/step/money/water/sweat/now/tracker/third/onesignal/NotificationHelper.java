/*
 * Turns a tapped push notification into an in-app action. handleMessage switches on the payload
 * type to open an advertiser detail page, switch a home menu tab, launch another package, claim
 * coins or a badge, or start an activity by class name. Afterwards it may store the payload as an
 * inbox message and open the message list. Coin claims go through showGetCoinDialog, which picks
 * the task id and amount and then calls requestCoin; requestCoin records the claim time and
 * reports success or failure.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.onesignal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalHelper;
import com.pritedor.step.money.water.sweat.now.tracker.acts.message.MessageActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.message.MessageCache;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.InstallActiveManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cash.MissionRewardHandler;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.CoinReward;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class NotificationHelper {


    /**
     * Saves only payloads that have content. The receive time is stamped on the calling thread
     * before the write is queued, so the stored time reflects when this method ran rather than
     * when the executor got to the task. The cache is written with the application context, so the
     * write does not hold on to an activity that may finish first.
     */
    public static void saveMessage(final Context context, final OneSignalData data) {
        if (data.hasContent()) {
            data.setReceiveTime(System.currentTimeMillis());
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        MessageCache.INSTANCE.addMessage(context.getApplicationContext(), data);
                    }
                }
            });
        }
    }

    /**
     * The claim is asynchronous, so this returns at once. The last-claim time is written to
     * CacheManager2 only on success. Both outcomes are reported, with error code 0 and an empty
     * message on success.
     */
    public static void requestCoin(final BaseActivity activity, final int amount, final String taskId) {
        LogUtil2.i("NotificationHelper", "getCoin");
        MissionRewardHandler helper = new MissionRewardHandler();
        helper.claimMission(taskId, amount, new RichoxCallback() {
            @Override
            public void onSuccess(Object data) {
                CacheManager2.instance.setLastGetCoinTimeNow(activity);
                EventReporter.reportGetCoinResult(activity, amount, true, 0, "");
            }

            @Override
            public void onFailed(int errCode, String msg) {
                EventReporter.reportGetCoinResult(activity, amount, false, errCode, msg);
            }
        });
    }

    /**
     * The page is treated as a class name inside this app's fixed package, so page ".ui.Foo"
     * becomes the component "com.pritedor.record.reward.tracker/.ui.Foo", where the leading dot
     * makes the class name relative to that package. An empty or null page does nothing. Any
     * Exception or Error from building or starting the intent is logged and swallowed, so an
     * unknown page fails silently.
     */
    public static void openActivity(final Context activity, final String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString(
                    "com.pritedor.record.reward.tracker" + "/" + page));
            activity.startActivity(intent);

        } catch (Exception | Error e) {
            LogUtil2.i("NotificationHelper", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * All Exceptions and Errors thrown here are caught, so one bad payload cannot crash the home
     * screen.
     */
    public static void handleMessage(final HomeActivity activity, final OneSignalData data) {
        try {
            LogUtil2.i("NotificationHelper", "handleMessage: " + data);
            if (data == null) return;
            int type = data.getType();
            long advId = data.getAdvertiserId();
            String pkgName = data.getPackageName();
            boolean gotoDetail = data.isGotoDetail();
            boolean autoStart = data.isAutoStart();
            final int amount = data.getAmount();
            final String taskId = data.getTaskId();
            String page = data.getPage();
            // Types without a case, including STEP, NEW_TASK, MAKE_APP_LIVE and any unlisted
            // number, reach the default branch and switch to the ticket tab.
            switch (type) {
                case OneSignalData.OneSignalType.SIGN:

                    break;

                case OneSignalData.OneSignalType.TASK_DETAIL:
                case OneSignalData.OneSignalType.TASK_COMPLETED:

                    // Both a positive advertiser id and a non-empty package name are required.
                    // Fields missing from the JSON stay 0 or null, so this test guards against
                    // partial payloads. The detail page opens only when the request succeeds, and
                    // failures are ignored.
                    if (advId > 0 && !TextUtils.isEmpty(pkgName)) {
                        MetaOfferWallManager.getInstance().requestAdvertiser(activity, "36K6M9",
                                advId, new MetaOfferWallManager.RequestAdvertiserListener() {
                                    @Override
                                    public void onSuccess(MetaAdvertiser advertiser) {
                                        if (activity != null) {
                                            AdvertiserDetailActivity.start(activity, advertiser);
                                        }
                                    }

                                    @Override
                                    public void onFail(int i, String s) {
                                    }
                                });
                    }
                    break;

                case OneSignalData.OneSignalType.WITHDRAW: // 打开gems页面
                    activity.selectMenuItem(R.id.menu_gems);
                    break;

                // These types trigger no navigation. They still reach the message-saving step
                // after the switch.
                case OneSignalData.OneSignalType.IFLIKEIT:
                case OneSignalData.OneSignalType.DAILY_GOAL:
                case OneSignalData.OneSignalType.PROFILE:
                    break;

                // A package name is required in every case. The advertiser detail page opens only
                // when gotoDetail is set and the id is positive. Otherwise the package is launched
                // directly.
                case OneSignalData.OneSignalType.PULL_LIVE:
                    if (!TextUtils.isEmpty(pkgName)) {
                        if (gotoDetail && advId > 0) {
                            MetaOfferWallManager.getInstance().requestAdvertiser(activity, "36K6M9",
                                    advId, new MetaOfferWallManager.RequestAdvertiserListener() {
                                        @Override
                                        public void onSuccess(MetaAdvertiser advertiser) {

                                            if (activity != null) {
                                                AdvertiserDetailActivity.start(activity, advertiser);
                                            }
                                        }

                                        @Override
                                        public void onFail(int i, String s) {

                                        }
                                    });
                        } else {
                            //不区分推送类型直接拉起应用
                            AppUtil2.launchPackage(activity, pkgName);
                        }
                    }
                    break;
                case OneSignalData.OneSignalType.GET_COIN:
                    showGetCoinDialog(activity,taskId,amount);
                    break;
                case 170: // 打开指定页面
                    openActivity(activity, page); // page-目标页面
                    break;

                case OneSignalData.OneSignalType.OBTAIN_BADGE:
                    // On version code 22602 or lower the payload is handled like type 170, by
                    // opening its page. Higher versions claim the badge by its id instead.
                    if (AppUtil2.getVersionCode(activity) <= 22602) {
                        openActivity(activity, page); // page-目标页面
                    } else {
                        int badgeId = data.getBadgeId();
                        MedalHelper.obtainBadge(activity, badgeId);
                    }
                    break;

                case OneSignalData.OneSignalType.NEWER_INSTALL: // 新安装推送
                    InstallActiveManager.getInstance().handleOsNotification(activity);
                    break;

                default:
                    activity.selectMenuItem(R.id.menu_ticket);
                    break;
            }

            // Runs after whichever branch was taken, including SIGN, so any payload marked as a
            // message that has content is saved and the message list is opened.
            if (data.isAsMsg() && data.hasContent()) {
                saveMessage(activity, data);
                MessageActivity.start(activity);
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The reporting call runs before any branch. A payload task id claims the payload amount
     * exactly. Without one, the remote-config task is used and the amount is capped by it: for a
     * payload amount of 500 and a config amount of 200, 200 is claimed. When the config is null,
     * nothing is claimed. An amount missing from the JSON stays 0, and Math.min then claims 0.
     */
    public static void showGetCoinDialog(BaseActivity activity,String taskId, int amount) {

        EventReporter.reportBiNewerInstall(activity);
        if(!TextUtils.isEmpty(taskId)){
            requestCoin(activity, amount, taskId);
        }else {
            LogUtil2.i("NotificationHelper", "showGetCoinDialog, amount: " + amount);
            CoinReward conf = RemoteConfigHelper.getInstance().getNotifyGetCoin();
            LogUtil2.i("NotificationHelper", "NotifyGetCoin: " + conf);
            if (conf == null) return;
            requestCoin(activity, Math.min(amount, conf.getAmount()), conf.getTaskId());
        }
    }

}
