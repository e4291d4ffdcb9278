/*
 * Starts cash withdrawals through the RichOX withdraw SDK and sends the outcome back to the app.
 * startWithdraw checks the remote withdraw config, builds the SDK WithdrawParam and a
 * WithdrawPageParam, and loads the cached user info. It then either shows a login dialog first or
 * goes straight to withdrawRichOX. withdrawRichOX hands the request to RichOXWithdrawManager and
 * turns each SDK callback into a WithdrawActions call. On success, showWithdrawResult picks the
 * SDK result page or NewbieWithdrawResultActivity from the page param's showResultPage flag, which
 * startWithdraw set.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.app.meta.sdk.richox.withdraw.ui.result.WithdrawResultActivity;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawPageParam;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.callback.WithdrawActions;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.widget.WithdrawLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class WithdrawManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public static volatile WithdrawManager sInstance;
    private static final String TAG = "WithdrawManager";

    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both passed the
     * first check from each creating a manager.
     */
    public static WithdrawManager getInstance() {
        if (sInstance == null) {
            synchronized (WithdrawManager.class) {
                if (sInstance == null) {
                    sInstance = new WithdrawManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns a new empty list when the asset info or its record list is not there yet, so the
     * result is never null. Otherwise it returns the AssetInfo's own list object, not a copy.
     */
    public ArrayList<WithdrawRecord> getWithdrawRecords() {
        ArrayList<WithdrawRecord> records = new ArrayList<>();
        // 从RichOX获取
        AssetInfo assetInfo = RichOXManager.getInstance().getAssetInfo().getValue();
        if (assetInfo != null && assetInfo.mWithdrawRecords != null) {
            records = assetInfo.mWithdrawRecords;
        }
        return records;
    }

    /**
     * withdrawParam is the SDK request, while actions carries the WithdrawPageParam whose
     * showResultPage flag picks the branch. startWithdraw sets that flag to false for newbie task
     * ids.
     */
    public final void showWithdrawResult(Activity activity, RichOXWithdrawManager.WithdrawParam withdrawParam, WithdrawRecord withdrawRecord, WithdrawActions actions) {
        if (actions.getWithdrawParam().isShowResultPage()) {
            // SDK result page: closing it leads to rate-us, and its records button opens the
            // withdraw records through actions.
            RichOXWithdrawManager.getInstance().showResult(activity, new RichOXWithdrawManager.ShowResultParam().setParam(withdrawParam).setRecord(withdrawRecord), new RichOXWithdrawManager.ShowResultCallback() {
                @Override
                public void onClose() {
                    LogUtil2.debug(TAG, "showWithdrawResult, onClose");
                    actions.openRateUs();
                }

                @Override
                public void gotoRecord(Context context) {
                    LogUtil2.debug(TAG, "showWithdrawResult, gotoRecord");
                    actions.openWithdrawRecords(context);
                }
            });
        } else {
            // Newbie path: the close callback is set on WithdrawResultActivity first, then the
            // newbie activity is started. gotoRecord is left empty, so only closing does anything.
            WithdrawResultActivity.setResultCallback(new RichOXWithdrawManager.ShowResultCallback() {
                @Override
                public void onClose() {
                    LogUtil2.debug(TAG, "showWithdrawResult, onClose");
                    actions.openRateUs();
                }

                @Override
                public void gotoRecord(Context context) {
                }
            });
            NewbieWithdrawResultActivity.start(activity, new RichOXWithdrawManager.ShowResultParam().setParam(withdrawParam).setRecord(withdrawRecord));
        }
    }

    /**
     * 将远程配置设置给RichOX
     */
    public void initConfig(Context context) {
        // Both the channel config and the channel SKU come from RemoteConfigManager2 and are
        // handed to the SDK singleton.
        RichOXWithdrawManager.getInstance().setWithdrawConfig(RemoteConfigManager2.getInstance().getWithdrawConfig(context));
        RichOXWithdrawManager.getInstance().setWithdrawChannelSku(RemoteConfigManager2.getInstance().getWithdrawChannelSku());
    }

    /**
     * Reports to callback exactly once per path. Local problems give onFailed(-1, ...): no config
     * or channel, no user info, declined login, or an SDK cancel. SDK errors pass on their own
     * code and message, and an SDK success gives onSuccess(true).
     */
    public void startWithdraw(final Context context, WithdrawData data, final RichoxCallback<Boolean> callback) {
        // 刷新smid
        AegisHelper.refreshSmId(context);
        // 构建Richox sdk参数
        final WithdrawConfig.Config config = RemoteConfigManager2.getInstance().getWithdrawConfig(context);
        // With no config or no channel a toast is shown and nothing else is built or started.
        if (config == null || !config.hasChannel()) {
            ToastUtil2.showToast(context, R.string.withdraw_no_config);
            callback.onFailed(-1, "No RemoteConfig: WithdrawConfig");
            return;
        }
        RichOXWithdrawManager.WithdrawParam withdrawParam = new RichOXWithdrawManager.WithdrawParam();
        withdrawParam.setAssetAmount(data.assetAmount);
        withdrawParam.setCashAmount(data.cashAmount);
        // The strategy id is a fixed value and is not taken from data.
        withdrawParam.setStrategyId(1366);
        withdrawParam.setTaskId(data.taskId);
        withdrawParam.setSkuId(data.skuId);
        // The config maps the caller's channel key in data.channel to the SDK channel object.
        withdrawParam.setWithdrawChannel(config.getChannel(data.channel));
        // A feedback tap in the SDK failure dialog reaches feedback() in withdrawRichOX, which
        // opens the help center through actions.
        withdrawParam.setShowFeedbackButtonInFailDialog(true);

        // 构建提现页参数
        final WithdrawPageParam pageParam = new WithdrawPageParam();
        pageParam.setRichOxParam(withdrawParam);
        // Newbie tasks skip the SDK result page, so showWithdrawResult opens
        // NewbieWithdrawResultActivity for them instead.
        if (WithdrawUrlMatcher.isNewbieWithdraw(data.taskId)) {
            pageParam.setShowResultPage(false);
        } else {
            pageParam.setShowResultPage(true);
        }
        // For newbie tasks withdrawing is false. Otherwise it is true unless some record has a
        // non-newbie mission id. Example: records [newbie, newbie] leave hasHappeningRecord false,
        // so the flag is true. Records [newbie, regular] stop the loop at the regular one, so the
        // flag is false. A null or empty list keeps true.
        if (WithdrawUrlMatcher.isNewbieWithdraw(data.taskId)) {
            pageParam.setWithdrawing(false);
        } else { // 非新手期提现：没有非新手期的提现记录时为true
            boolean isWithdrawing = true;   // 默认为true
            List<WithdrawRecord> withdrawRecords = RichOXManager.getInstance().getWithdrawRecords().getValue();
            if (withdrawRecords != null && !withdrawRecords.isEmpty()) {
                boolean hasHappeningRecord = false;
                for (WithdrawRecord record : withdrawRecords) {
                    if (!WithdrawUrlMatcher.isNewbieWithdraw(record.mMissionId)) {
                        hasHappeningRecord = true;
                        break;
                    }
                }
                isWithdrawing = !hasHappeningRecord;
            }
            pageParam.setWithdrawing(isWithdrawing);
        }
        // User info is stored as JSON. Parse failures, including Errors, are caught and printed,
        // so bad JSON ends the same way as no JSON: onFailed(-1, "User Info is null").
        String jsonStr = CacheManager2.instance.getUserInfo(AppContext.getCurrentActivity());
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                Gson gson = new Gson();
                userInfo = gson.fromJson(jsonStr, UserInfo.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        if (userInfo == null) {
            callback.onFailed(-1, "User Info is null");
            return;
        }
        // Login is asked only when the user is not bound and data.needLogin is nonzero. needLogin
        // 0 withdraws right away even for an unbound user.
        if (!userInfo.isBind && data.needLogin != 0) {
            final WithdrawLoginDialog loginDialog = new WithdrawLoginDialog(AppContext.getCurrentActivity());
            loginDialog.setSuccessListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The withdraw is posted to the main thread, and the current activity is read
                    // at run time, not when the dialog was built.
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // withdrawWithCallback only forwards to withdrawRichOX on this
                            // manager, so both branches run the same SDK flow.
                            withdrawWithCallback(WithdrawManager.this, AppContext.getCurrentActivity(), withdrawParam, new WithdrawActions(AppContext.getCurrentActivity(), pageParam) {
                                @Override
                                public void rewardIfNeeded() {
                                    // withdrawRichOX calls rewardIfNeeded on an SDK cancel, so a
                                    // cancel is reported as a failure after the base behaviour
                                    // runs.
                                    super.rewardIfNeeded();
                                    callback.onFailed(-1, "User canceled");
                                }

                                @Override
                                public void onWithdrawError(String source, int errorCode, String errorMessage, String extra) {
                                    super.onWithdrawError(source, errorCode, errorMessage, extra);
                                    callback.onFailed(errorCode, errorMessage);
                                }

                                @Override
                                public void onWithdrawSuccess() {
                                    // In withdrawRichOX, onWithdrawSuccess runs before the result
                                    // page is shown, so the caller hears of success before the
                                    // result UI appears.
                                    super.onWithdrawSuccess();
                                    callback.onSuccess(true);
                                }
                            });
                        }
                    });
                }
            });
            loginDialog.setFailureListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A declined or failed login ends the request here, and no withdraw is
                    // started.
                    callback.onFailed(-1, "GoogleLogin User cancel");
                }
            });
            loginDialog.showDialog();
        } else {
            // Bound users, or tasks that need no login, withdraw at once with the current
            // activity.
            withdrawRichOX(AppContext.getCurrentActivity(), withdrawParam, new WithdrawActions(AppContext.getCurrentActivity(), pageParam) {
                @Override
                public void rewardIfNeeded() {
                    super.rewardIfNeeded();
                    callback.onFailed(-1, "User canceled");
                }

                @Override
                public void onWithdrawError(String source, int errorCode, String errorMessage, String extra) {
                    super.onWithdrawError(source, errorCode, errorMessage, extra);
                    callback.onFailed(errorCode, errorMessage);
                }
                
                @Override
                public void onWithdrawSuccess() {
                    super.onWithdrawSuccess();
                    callback.onSuccess(true);
                }
            });
        }
    }

    /**
     * Calls actions.onWithdrawStart before building the SDK callback and starting the withdraw.
     * SDK errors reach actions with the source "RichOX" and an empty extra.
     */
    public final void withdrawRichOX(Activity activity, RichOXWithdrawManager.WithdrawParam withdrawParam, WithdrawActions actions) {
        actions.onWithdrawStart();
        RichOXWithdrawManager.WithdrawCallback callback = new RichOXWithdrawManager.WithdrawCallback() {
            @Override
            public void onCancel() {
                LogUtil2.debug(TAG, "withdraw onCancel");
                actions.rewardIfNeeded();
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtil2.error(TAG, "withdraw onFailed, code: " + code + ", message: " + message);
                actions.onWithdrawError("RichOX", code, message, "");
            }

            @Override
            public void onSuccess(WithdrawRecord record) {
                LogUtil2.debug(TAG, "withdraw onSuccess: " + record);
                actions.onWithdrawSuccess();
                // The record the SDK returns is passed on to the result page chosen in
                // showWithdrawResult.
                WithdrawManager.showResultWithRecord(WithdrawManager.this, activity, withdrawParam, record, actions);
            }

            @Override
            public void feedback(Context context) {
                LogUtil2.debug(TAG, "withdraw feedback");
                actions.openHelpCenter2(context);
            }

            @Override
            public void onConfirmClick() {
                // The confirm and double-confirm hooks only report events for newbie task ids; for
                // other tasks they do nothing.
                if (WithdrawUrlMatcher.isNewbieWithdraw(withdrawParam.getTaskId())){
                    EventReporter.newBie01WithdrawPageConfirm(activity.getApplicationContext());
                }
            }

            @Override
            public void onDoubleConfirmClick() {
                if (WithdrawUrlMatcher.isNewbieWithdraw(withdrawParam.getTaskId())){
                    EventReporter.newBie01WithdrawGoWithdraw(activity.getApplicationContext());
                }
            }

            @Override
            public void onDoubleConfirmCancel() {
                if (WithdrawUrlMatcher.isNewbieWithdraw(withdrawParam.getTaskId())){
                    EventReporter.newBie01WithdrawPageConfirmCancel(activity.getApplicationContext());
                }
            }

            @Override
            public void onDoubleConfirmShow() {
                if (WithdrawUrlMatcher.isNewbieWithdraw(withdrawParam.getTaskId())){
                    EventReporter.newBie01WithdrawPageConfirmShow(activity.getApplicationContext());
                }
            }
        };
        RichOXWithdrawManager.getInstance().withdraw(activity, withdrawParam, callback);
    }

    /**
     * Static forwarder used from inside the anonymous classes in startWithdraw; it adds no logic
     * of its own.
     */
    public static void withdrawWithCallback(WithdrawManager manager, Activity activity, RichOXWithdrawManager.WithdrawParam withdrawParam, WithdrawActions actions) {
        manager.withdrawRichOX(activity, withdrawParam, actions);
    }

    /**
     * Static forwarder that withdrawRichOX's success callback uses to reach showWithdrawResult.
     */
    public static void showResultWithRecord(WithdrawManager manager, Activity activity, RichOXWithdrawManager.WithdrawParam withdrawParam, WithdrawRecord withdrawRecord, WithdrawActions actions) {
        manager.showWithdrawResult(activity, withdrawParam, withdrawRecord, actions);
    }
}
