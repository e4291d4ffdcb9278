/*
 * Offers a new user a one-time first cash withdrawal to an email account. onCreate first runs
 * canShowWithdraw, which rejects ineligible users and may set cache flags so they are not asked
 * again. It then binds the views and loads the withdraw entry keyed "new" together with the remote
 * withdraw config. The go button validates the email, sets the one-time flags and hands the
 * account and data to NewbieWithdrawDialog, which reports back through WithdrawListener. Success
 * records the newbie withdraw status that NewbieSurveyActivity reads for its title, then leaves
 * through LoginHelper. Failure shows an error dialog with a help-center route and keeps the screen
 * open.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.app.meta.sdk.richox.withdraw.ui.view.WithdrawCardView;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.ActivationManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginErrorDialog;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginHelper;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawDataParser;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawUrlMatcher;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;
import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.bean.Feedback;

public class NewbieWithdrawActivity extends BaseActivity {

    public WithdrawCardView withdrawCardView;
    public EditText accountInput;
    /**
     * Loaded in initData and read later by the go handler and the success and failure callbacks
     * for task id and cash amount.
     */
    public WithdrawData withdrawData;

    public static void start(Context context) {
        Intent starter = new Intent(context, NewbieWithdrawActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Needs withdrawCardView to be bound, so it must run after initView. If the withdraw entry or
     * the remote config is missing, the screen finishes and opens HomeActivity instead of showing
     * a card. The card's channel is looked up in the config by the entry's channel name.
     */
    public final void initData() {
        withdrawData = WithdrawDataParser.getWithdrawData(this, "new");
        WithdrawConfig.Config config = RemoteConfigManager2.getInstance().getWithdrawConfig(this);
        if (withdrawData == null || config == null) {
            finish();
            HomeActivity.start(this);
            return;
        }
        withdrawCardView.setData(config.getChannel(withdrawData.channel),
                withdrawData.cashAmount);
    }

    public final void initView() {
        findViewById(R.id.imageview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() inside leaveToLogin does not stop this handler, so the flags and events
                // below are still written. Once set, the flags make canShowWithdraw return false
                // on any later launch.
                leaveToLogin();
                setWithdrawFlags(NewbieWithdrawActivity.this);
                EventReporter.closeNewBie01Entrance(NewbieWithdrawActivity.this);
                EventReporter.reportBiNewerWithdrawFinish(NewbieWithdrawActivity.this);
                EventReporter.newBie01WithdrawPageCancel(NewbieWithdrawActivity.this);
            }
        });
        withdrawCardView = (WithdrawCardView) findViewById(R.id.withdraw_card_view);
        accountInput = (EditText) findViewById(R.id.edittext_input);
        findViewById(R.id.imageview_go).setOnClickListener(new DebouncedClickListener2() {
            @Override
            public void onSingleClick(View view) {
                // Flags are written before the input is checked. A rejected or empty account
                // therefore still uses up the one-time offer for future launches.
                setWithdrawFlags(NewbieWithdrawActivity.this);
                String account = accountInput.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil2.showToast(NewbieWithdrawActivity.this, R.string.newbie_withdraw_account_empty);
                    reset();
                    return;
                }
                if (!WithdrawUrlMatcher.matchesPattern(account.trim(),
                        "^\\w+((-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
                    ToastUtil2.showToast(NewbieWithdrawActivity.this, R.string.newbie_withdraw_account_format_error);
                    reset();
                    return;
                }
                EventReporter.newBie01WithdrawPageConfirm(NewbieWithdrawActivity.this);
                // The dialog performs the withdrawal and reports the result through the
                // WithdrawListener set below.
                NewbieWithdrawDialog dialog = new NewbieWithdrawDialog(NewbieWithdrawActivity.this);
                dialog.setEmail(account);
                dialog.setWithdrawData(withdrawData);
                dialog.setCallback(new WithdrawListener() {
                    @Override
                    public void onWithdrawSuccess() {
                        EventReporter.reportBiNewerWithdrawSuccess(NewbieWithdrawActivity.this);
                        EventReporter.reportBiNewerWithdrawFinish(NewbieWithdrawActivity.this);
                        EventReporter.reportBiWithdrawSuccess(NewbieWithdrawActivity.this,
                                withdrawData.cashAmount, false);
                        // NewbieSurveyActivity reads this status and shows its congratulation
                        // title only when it is true.
                        CacheManager2.instance.setGuideNewbieWithdrawStatus(NewbieWithdrawActivity.this, true);
                        EventReporter.reportWithdrawSuccess(NewbieWithdrawActivity.this,
                                withdrawData.taskId, withdrawData.cashAmount, false);
                        EventReporter.reportWithdrawNewbieSuccess(NewbieWithdrawActivity.this);
                        RichOXManager.getInstance().refreshAssets();
                        MedalsManager.getInstance().reportEventWithParam(NewbieWithdrawActivity.this
                                , "withdraw_success"
                                , String.valueOf(NewbieWithdrawActivity.this.withdrawData.cashAmount));
                        // Only success leaves the screen; onFailed keeps it open with an error
                        // dialog.
                        leaveToLogin();
                    }

                    @Override
                    public void onFailed(int code, final String message) {
                        EventReporter.reportBiNewerWithdrawFinish(NewbieWithdrawActivity.this);
                        EventReporter.reportWithdrawFailed(NewbieWithdrawActivity.this,
                                withdrawData.taskId, code, message);
                        showWithdrawError(code, message);
                    }
                });
                dialog.showDialog();
                // Called as soon as the dialog is shown, without waiting for the withdrawal
                // result.
                reset();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_withdraw);
        // The layout is already set, but an ineligible user is routed away before any view is
        // bound.
        if (!canShowWithdraw(this)) {
            leaveToLogin();
            return;
        }
        initView();
        // initView must come first because initData writes to withdrawCardView.
        initData();
        EventReporter.showNewBie01Entrance(this);
        EventReporter.newBie01WithdrawPageShow(this);
    }

    /**
     * Checks run in a fixed order. A missing local user id rejects without writing anything. A
     * user who is not new, or whose withdraw guide is already done, gets the coin-guide and
     * dialog-shown flags set so later launches stop at the earlier flag check. A user with either
     * flag already set, or whom NewbieRewardHelper does not allow an offer for "new", is rejected
     * without changes.
     */
    public final boolean canShowWithdraw(Context context) {
        if (TextUtils.isEmpty(CacheManager2.instance.getMetaLocalUserId(context))) {
            return false;
        }
        if (!ActivationManager.getInstance().isNewUser(context)) {
            CacheManager2.instance.setKeyShowCoinGuide(context, true);
            CacheManager2.instance.setNewerWithdrawDialogShown(context, true);
            return false;
        }
        if (CacheManager2.instance.isKeyShowCoinGuide(context)
                || CacheManager2.instance.getWithdrawalNewerStatus(context)) {
            return false;
        }
        if (!NewbieRewardHelper.canShowOffer(this, "new")) {
            return false;
        }
        if (RichOXManager.getInstance().isWithdrawGuideDone()) {
            CacheManager2.instance.setKeyShowCoinGuide(context, true);
            CacheManager2.instance.setNewerWithdrawDialogShown(context, true);
            return false;
        }
        return true;
    }

    /**
     * Routing is delegated to LoginHelper.routeToHomeOrSurvey before this screen finishes, so the
     * next destination depends on that helper.
     */
    public final void leaveToLogin() {
        LoginHelper.routeToHomeOrSurvey(this);
        finish();
    }

    /**
     * Either of the first two flags alone is enough to make canShowWithdraw return false; the
     * third mirrors what the other rejecting branches also set.
     */
    public final void setWithdrawFlags(Context context) {
        CacheManager2.instance.setWithdrawalNewerStatus(context, true);
        CacheManager2.instance.setKeyShowCoinGuide(context, true);
        CacheManager2.instance.setNewerWithdrawDialogShown(context, true);
    }

    /**
     * Uses the SDK's tip for the code when there is one. Otherwise both the title and the
     * description are the raw message. The left button dismisses the dialog and opens the help
     * center with text such as "ErrorType: cash, Code: 5, Message: timeout". Close and right both
     * only dismiss.
     */
    public final void showWithdrawError(final int code, final String message) {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                ErrorTip errorTip =
                        RichOXWithdrawManager.getInstance().getErrorTip(NewbieWithdrawActivity.this, code);
                ErrorTip finalTip;
                if (errorTip == null) {
                    finalTip = new ErrorTip();
                    finalTip.setTitle(message);
                    finalTip.setDesc(message);
                } else {
                    finalTip = errorTip;
                }

                final LoginErrorDialog dialog = new LoginErrorDialog(NewbieWithdrawActivity.this);
                dialog.setTitleText(finalTip.getTitle());
                dialog.setDesc(finalTip.getDesc());
                dialog.setRightText(R.string.common_back);
                dialog.setListener(new SimpleDialogListener() {
                    @Override
                    public void onCloseClick() {
                        onRightClick();
                    }

                    @Override
                    public void onLeftClick() {
                        onRightClick();
                        String msg = "ErrorType: cash, " + "Code: " + code + ", "
                                + "Message: " + message;
                        HelpCenter.getInstance().openHelpCenter(NewbieWithdrawActivity.this,
                                new Feedback("Rewards", msg));
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialog();
            }
        });
    }

    /**
     * Callback contract between this screen and NewbieWithdrawDialog: one success method, and one
     * failure method carrying a code and message.
     */
    public interface WithdrawListener {
        void onWithdrawSuccess();

        void onFailed(int code, String message);
    }
}
