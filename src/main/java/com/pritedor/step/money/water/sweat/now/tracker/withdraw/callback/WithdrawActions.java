/*
 * Reacts to the outcomes of a withdraw page and opens related screens, driven by the
 * WithdrawPageParam given at construction. onWithdrawError builds an error message that
 * openHelpCenter2 later attaches to its feedback, so a help center opened before any error carries
 * a null message. onWithdrawSuccess reports analytics and BI events, marks the user as having
 * withdrawn, refreshes RichOX assets and feeds the medals system. rewardIfNeeded, openRateUs and
 * both result callbacks read the task id or cash amount through the page param's RichOX parameter,
 * so that parameter must be set.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.callback;

import android.content.Context;

import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.record.WithdrawRecordActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.rateus.RateUsHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawManager;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawUrlMatcher;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawPageParam;
import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.bean.Feedback;

public class WithdrawActions {
    public Context appContext;
    public RichOXWithdrawManager.WithdrawParam richOxParam;
    public String errorMessage;
    public WithdrawPageParam withdrawParam;

    /**
     * Keeps the application context rather than the caller's, so this object does not hold on to
     * an Activity. param must be non-null; its RichOX parameter is copied into richOxParam once,
     * while the other methods read it again from withdrawParam.
     */
    public WithdrawActions(Context ctx, WithdrawPageParam param) {
        appContext = ctx.getApplicationContext();
        withdrawParam = param;
        richOxParam = param.getRichOxParam();
    }

    public void openHelpCenter2(Context c) {
        HelpCenter.getInstance().openHelpCenter(c, new Feedback("Rewards", errorMessage));
    }

    public WithdrawPageParam getWithdrawParam() {
        return withdrawParam;
    }

    public void openWithdrawRecords(Context c) {
        WithdrawRecordActivity.start(c, WithdrawManager.getInstance().getWithdrawRecords());
    }

    /**
     * Only a newbie task id triggers the newbie page-cancel event; any other task does nothing.
     */
    public void rewardIfNeeded() {
        if (WithdrawUrlMatcher.isNewbieWithdraw(withdrawParam.getRichOxParam().getTaskId())) {
            EventReporter.newBie01WithdrawPageCancel(appContext);
        }
    }

    public void openRateUs() {
        RateUsHelper.showRateUsEnter(AppContext.getContext(), RateUsHelper.getWithdrawType(withdrawParam.getRichOxParam().getTaskId()));
    }

    /**
     * Example: ("net", 500, "E1", "timeout") gives "ErrorType: net, Code: 500, Message: E1,
     * SubMessage: timeout", so subCode appears under Message and errorMsg under SubMessage.
     */
    public void onWithdrawError(String errorType, int errorCode, String subCode, String errorMsg) {
        errorMessage = "ErrorType: " + errorType + ", Code: " + errorCode + ", Message: " + subCode + ", SubMessage: " + errorMsg;
        EventReporter.reportWithdrawFailed(appContext, withdrawParam.getRichOxParam().getTaskId(), errorCode, subCode);
    }

    public void onWithdrawStart() {
    }

    public void onWithdrawSuccess() {
        String taskId = withdrawParam.getRichOxParam().getTaskId();
        EventReporter.reportWithdrawSuccess(appContext, taskId, withdrawParam.getRichOxParam().getCashAmount(), withdrawParam.isWithdrawing());
        EventReporter.reportBiWithdrawSuccess(appContext, withdrawParam.getRichOxParam().getCashAmount(), withdrawParam.isWithdrawing());

        if (WithdrawUrlMatcher.isNewbieWithdraw(taskId)) {
            EventReporter.reportWithdrawNewbieSuccess(appContext);
        }
        CacheManager2.instance.setHasWithdrawn(appContext, true);
        RichOXManager.getInstance().refreshAssets();

        MedalsManager.getInstance().reportEventWithParam(appContext, "withdraw_success", String.valueOf(withdrawParam.getRichOxParam().getCashAmount()));
    }
}
