/*
 * Reads per-country withdrawal settings from remote config and runs a one-time newbie withdrawal
 * to a PayPal account through the RichOX SDK wrapper. Free tasks go through a gate first: if the
 * device has not yet completed the "newbietaskfree" mission, that mission is run, and only then is
 * the withdrawal issued. Completion is recorded in AppChannel so later calls skip the mission.
 * withdrawDirect pays an account the caller supplies, while claimNewbieWithdraw starts the flow
 * from WithdrawManager and reports result events.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.AppChannel;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawManager;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawUrlMatcher;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

import java.util.List;

import org.json.JSONObject;

public class NewerWithdrawManager {

    /**
     * Volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    public static volatile NewerWithdrawManager instance;
    public static NewerWithdrawManager getInstance() {
        if (instance == null) {
            synchronized (NewerWithdrawManager.class) {
                if (instance == null) {
                    instance = new NewerWithdrawManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up configKey in the remote config, then the lowercased country code under it (for
     * example "US" becomes "us"), and falls back to the "default" entry when there is no country
     * entry.
     */
    public WithdrawData getWithdrawData(Context context, String configKey) {

        WithdrawData withdrawData = null;
        JSONObject remoteConfig = RemoteConfigManager.getInstance().getConfig();
        // A missing key or country object throws inside this try, so it ends as null in the same
        // way as an empty object does.
        try {
            JSONObject value = remoteConfig.optJSONObject(configKey);
            String country = AppChannel.INSTANCE.getCountryCode(context).toLowerCase();
            JSONObject configObject = value.optJSONObject(country);
            if (configObject == null) {
                configObject = value.optJSONObject("default");
            }
            // An empty object such as {} is skipped, so callers get null rather than a
            // WithdrawData with default fields.
            if (configObject.length() > 0) {
                withdrawData = new Gson().fromJson(configObject.toString(), WithdrawData.class);
            }
        } catch (Exception | Error e) { e.printStackTrace(); }
        return withdrawData;
    }


    /**
     * The account string also serves as the payee name. The SDK result is only turned into TRUE or
     * passed on as the failure code, and the asset list is dropped.
     */
    public final void withdrawToPaypal(Context context, String mPayeeAccount, WithdrawData data, RichoxCallback<Boolean> callback) {
        GlobalWithdrawInfo.Builder builder = new GlobalWithdrawInfo.Builder();
        builder.mPayeeAccount = mPayeeAccount;
        builder.mWalletChannel = "PAYPAL";
        builder.mPayeeName = mPayeeAccount;
        builder.mPayRemark = "daily gift withdraw";
        RichOXManager.getInstance().globalWithdraw2(context, data.taskId, builder.build(),
                new RichoxCallback<List<AssetStock>>() {
                    @Override
                    public void onSuccess(List<AssetStock> assetList) {
                        if (callback != null) callback.onSuccess(Boolean.TRUE);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onFailed(errorCode, msg);
                        }
                    }
                });
        // Runs right after the asynchronous withdrawal is started, not in its callback, so the
        // account is saved whether or not the withdrawal later succeeds.
        saveWithdrawAccount(context, data.channel, mPayeeAccount, mPayeeAccount, "daily gift withdraw");

    }

    /**
     * Stores the payee details as JSON under the SDK's name for the given channel. The account is
     * written twice, as the account and as its confirmation.
     */
    public final void saveWithdrawAccount(Context context, String channel, String mPayeeAccount, String mPayeeName, String mPayRemark) {
        try {
            JSONObject emailObject = new JSONObject();
            if (!TextUtils.isEmpty(mPayeeAccount)) {
                emailObject.putOpt("pee_account", mPayeeAccount);
                emailObject.putOpt("pee_account_confirm", mPayeeAccount);
            }
            if (!TextUtils.isEmpty(mPayeeName)) {
                emailObject.putOpt("pee_name", mPayeeName);
            }
            // If the remote withdraw config has no such channel, nothing is saved. Any error here
            // is only printed.
            WithdrawConfig.Channel withdrawChannel = RemoteConfigManager2.getInstance().getWithdrawConfig(context).getChannel(channel);
            //在sdk上保存该渠道的账户信息
            if (withdrawChannel != null) {
                CacheManager.INSTANCE.setWithdrawAccountInfo(context, withdrawChannel.getName(), emailObject.toString());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * If no config is found, the callback fails with -1. Otherwise the withdrawal is started and
     * the "go withdraw" event is reported at once, before any result arrives.
     */
    public void withdrawWithConfig(Context context, String configKey, RichoxCallback<Boolean> callback) {
        WithdrawData withdrawData = getWithdrawData(context, configKey);
        if (withdrawData != null) {
            WithdrawManager.getInstance().startWithdraw(context, withdrawData, callback);
            EventReporter.newBie01WithdrawGoWithdraw(context);
        } else {
            callback.onFailed(-1,"No RemoteConfig: WithdrawConfig");
        }
    }

    public void withdrawDirect(Context context, String mPayeeAccount, WithdrawData withdrawData, RichoxCallback<Boolean> callback) {
        LogUtil2.log("NewerWithdrawManager", "withdrawDirect, taskId: " + withdrawData.taskId + ", cashAmount: " + withdrawData.cashAmount);
        // Only free tasks need the newbie mission, and only once per device. Every other case
        // falls through to the direct PayPal withdrawal.
        if (WithdrawUrlMatcher.isFreeWithdraw(withdrawData.taskId)) {
            if (!AppChannel.INSTANCE.isNewbieFreeTaskDone(context)) {
                RichOXManager.getInstance().doMission2(context, "newbietaskfree", new RichoxCallback<MissionResult>() {
                    @Override
                    public void onSuccess(MissionResult missionResult) {
                        AppChannel.INSTANCE.setNewbieFreeTaskDone(context, true);
                        withdrawWith(NewerWithdrawManager.this, context, mPayeeAccount, withdrawData, callback);
                    }

                    @Override
                    public void onFailed(int err, String msg) {
                        // An auth-type error also counts as the mission being done, so the
                        // withdrawal still goes ahead. Any other error fails the callback with
                        // -10000 and shows a network toast.
                        if (RichOXManager.getInstance().isAuthErrorCode(err)) {
                            AppChannel.INSTANCE.setNewbieFreeTaskDone(context, true);
                            withdrawWith(NewerWithdrawManager.this, context, mPayeeAccount, withdrawData, callback);
                        } else {
                            if (callback != null) callback.onFailed(-10000, "");
                            ToastHelper.getInstance().show(Toast.makeText(context, context.getString(R.string.withdraw_failed_with_error_network), Toast.LENGTH_SHORT));
                        }
                    }
                });
                // Returns here so the withdrawal runs only from the mission callback and is not
                // also started below.
                return;
            }
        }
        withdrawToPaypal(context, mPayeeAccount, withdrawData, callback);
    }

    /**
     * Static bridge that lets the anonymous callbacks above call withdrawToPaypal on the outer
     * instance.
     */
    public static void withdrawWith(NewerWithdrawManager manager, Context context, String mPayeeAccount, WithdrawData withdrawData, RichoxCallback<Boolean> callback) {
        manager.withdrawToPaypal(context, mPayeeAccount, withdrawData, callback);
    }

    public void claimNewbieWithdraw(Context context, String configKey) {
        // Config is read here only for the taskId. withdrawWithConfig reads it again.
        WithdrawData withdrawData = getWithdrawData(context, configKey);
        if (withdrawData == null) return;
        String taskId = withdrawData.taskId;
        // On success, both the success and finish events are reported. On failure, only the finish
        // event is.
        RichoxCallback<Boolean> callback = new RichoxCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean val) {
                EventReporter.reportBiNewerWithdrawSuccess(context);
                EventReporter.reportBiNewerWithdrawFinish(context);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                EventReporter.reportBiNewerWithdrawFinish(context);
            }
        };

        if (WithdrawUrlMatcher.isFreeWithdraw(taskId)) {
            if (!AppChannel.INSTANCE.isNewbieFreeTaskDone(context)) {
                RichOXManager.getInstance().doMission2(context, "newbietaskfree", new RichoxCallback<MissionResult>() {
                    @Override
                    public void onSuccess(MissionResult missionResult) {
                        AppChannel.INSTANCE.setNewbieFreeTaskDone(context, true);
                        withdrawWithConfig(context, configKey, callback);
                    }

                    @Override
                    public void onFailed(int err, String msg) {
                        // Same gate as in withdrawDirect. A non-auth failure shows only the toast,
                        // so this callback is never reached and no finish event is reported.
                        if (RichOXManager.getInstance().isAuthErrorCode(err)) {
                            AppChannel.INSTANCE.setNewbieFreeTaskDone(context, true);
                            withdrawWithConfig(context, configKey, callback);
                        } else {
                            ToastHelper.getInstance().show(Toast.makeText(context, context.getString(R.string.withdraw_failed_with_error_network), Toast.LENGTH_SHORT));
                        }
                    }
                });
                return;
            }
        }
        withdrawWithConfig(context, configKey, callback);
    }
}
