/*
 * Runs one withdrawal screen. onCreate reads a serialized WithdrawParam from the launching Intent,
 * picks a WithdrawImpl from the channel's type, and then shows the input view. When the user
 * confirms the input, the screen either withdraws at once or asks for a second confirmation first.
 * That second step is a full confirm view when the input view produces a description, and a dialog
 * otherwise. Each submission sets the withdrawing flag and runs the impl; success refreshes asset
 * info before finishing, and failure shows an error dialog. Progress goes out through the static
 * resultCallback, which every instance shares and which is cleared after a cancel.
 */
package com.app.meta.sdk.richox.withdraw.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.richox.withdraw.RichOXWithdraw;
import com.app.meta.sdk.richox.withdraw.WithdrawCallback;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.impl.GiftCardWithdraw;
import com.app.meta.sdk.richox.withdraw.ui.impl.PayPalWithdraw;
import com.app.meta.sdk.richox.withdraw.ui.impl.WithdrawImpl;
import com.app.meta.sdk.richox.withdraw.ui.view.WithdrawCardView;
import com.app.meta.sdk.richox.withdraw.ui.view.WithdrawConfirmView;
import com.app.meta.sdk.richox.withdraw.ui.view.WithdrawErrorDialog;
import com.app.meta.sdk.richox.withdraw.ui.view.WithdrawInputView;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.dialog.ImageDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;

public class WithdrawActivity extends BaseActivity {

    /**
     * Held statically, so every activity instance sees the same dialog reference; onDestroy
     * dismisses it only when this instance created it, as tracked by mOwnErrorDialog.
     */
    public static WithdrawErrorDialog errorDialog;
    public static final String EXTRA_PARAM = "param";

    public ImageView closeView;
    public WithdrawCardView cardView;
    protected WithdrawInputView mInputView;
    public WithdrawConfirmView confirmView;
    protected RichOXWithdrawManager.WithdrawParam mParam;
    protected WithdrawConfig.Channel mChannel;
    public ImageDialog confirmDialog;
    public WithdrawImpl withdrawImpl;

    /**
     * startWithdraw sets this flag. It is cleared on success, when no error tip exists for the
     * code, or when the error dialog is closed. While it is true, confirming the input only shows
     * a processing toast.
     */
    public boolean withdrawing = false;

    /**
     * Static listener for the whole flow, so callers set it before start. callbackCancel nulls it
     * after onCancel, so a later screen needs a new one.
     */
    public static RichOXWithdrawManager.WithdrawCallback resultCallback;

    public static void setResultCallback(RichOXWithdrawManager.WithdrawCallback resultCallback) {
        WithdrawActivity.resultCallback = resultCallback;
    }

    public static RichOXWithdrawManager.WithdrawCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * The param travels as a Serializable extra and is read back in onCreate. No
     * FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
     */
    public static void start(Context context, RichOXWithdrawManager.WithdrawParam param) {
        Intent starter = new Intent(context, WithdrawActivity.class);
        starter.putExtra(EXTRA_PARAM, param);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // A missing extra finishes the screen and still reports onCancel, so the caller always
        // gets a final event.
        mParam = (RichOXWithdrawManager.WithdrawParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        if (mParam == null) {
            finish();
            callbackCancel();
            return;
        }
        mChannel = mParam.getWithdrawChannel();
        // Cash-type channels get PayPalWithdraw and card-type channels get GiftCardWithdraw. Any
        // other type leaves withdrawImpl null, and the check below ends the screen as a cancel.
        if (mChannel.isCashChannel()) {
            withdrawImpl = new PayPalWithdraw();
        } else if (mChannel.isCardChannel()) {
            withdrawImpl = new GiftCardWithdraw();
        }
        if (withdrawImpl == null) {
            finish();
            callbackCancel();
            return;
        }
        // initView must run first, because showInputView uses the mInputView it binds.
        initView();
        showInputView();
    }

    public int getLayoutId() {
        return LayoutRes.meta_sdk_activity_withdraw;
    }

    /**
     * Finds the views and attaches their listeners; every show/hide helper below depends on the
     * fields set here.
     */
    public void initView() {
        closeView = findViewById(ViewIds.imageView_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                callbackCancel();
            }
        });

        cardView = findViewById(ViewIds.withdrawCardView);
        cardView.setData(mChannel, mParam.getCashAmount());

        mInputView = findViewById(ViewIds.withdrawInputView);
        mInputView.setData(mParam);
        mInputView.setListener(new WithdrawInputView.Listener() {
            @Override
            public void onSure(boolean showDoubleConfirm, GlobalWithdrawInfo withdrawInfo) {
                // Blocks a second submission while a request is still running.
                if (isWithdrawing()) {
                    ToastUtil.show(WithdrawActivity.this, StringRes.meta_sdk_withdraw_processing);
                    return;
                }
                if (getResultCallback() != null) {
                    getResultCallback().onConfirmClick();
                }
                if (showDoubleConfirm) {
                    if (getResultCallback() != null) {
                        getResultCallback().onDoubleConfirmShow();
                    }
                    // If the description is empty, the flow falls back to the dialog, so the
                    // second confirmation still happens without the full confirm view.
                    String doubleConfirmDesc = mInputView.generateConfirmDesc(withdrawInfo);
                    if (!TextUtils.isEmpty(doubleConfirmDesc)) {
                        hideInputView();
                        confirmView.setData(withdrawInfo, doubleConfirmDesc);
                        showConfirmView();
                    } else {
                        showConfirmDialog(withdrawInfo);
                    }
                } else {
                    doWithdraw(withdrawInfo);
                }
            }
        });
        confirmView = findViewById(ViewIds.withdrawConfirmView);
        confirmView.setListener(new WithdrawConfirmView.Listener() {
            @Override
            public void onBack() {
                if (getResultCallback() != null) {
                    getResultCallback().onDoubleConfirmCancel();
                }
                hideConfirmView();
                showInputView();
            }

            @Override
            public void onSure(GlobalWithdrawInfo withdrawInfo) {
                if (getResultCallback() != null) {
                    getResultCallback().onDoubleConfirmClick();
                }
                doWithdraw(withdrawInfo);
            }
        });
    }

    /**
     * After onCancel the static field is cleared, so a second call finds null and sends nothing;
     * each callback receives onCancel at most once.
     */
    public void callbackCancel() {
        if (resultCallback != null) {
            resultCallback.onCancel();
        }
        resultCallback = null;
    }

    public void showConfirmView() {
        // The keyboard is hidden first so it does not cover the confirm view when that view
        // appears.
        mInputView.hideSoftKeyboard();
        confirmView.setVisibility(View.VISIBLE);
    }

    public void hideConfirmView() {
        confirmView.setVisibility(View.GONE);
    }

    public void showInputView() {
        mInputView.setVisibility(View.VISIBLE);
    }

    public void hideInputView() {
        mInputView.setVisibility(View.GONE);
    }

    public final void showConfirmDialog(GlobalWithdrawInfo withdrawInfo) {
        // Returns early while a dialog is showing, so a repeated tap cannot stack a second one.
        if (confirmDialog != null && confirmDialog.isShowing()) return;
        String channel = mChannel.getShowName();
        String str = getString(StringRes.meta_sdk_withdraw_confirm_dialog_desc, channel);
        // The span covers the first occurrence of the show name in the formatted text; for the
        // text "Pay to Cash now" and the name "Cash", start is 7 and end is 11.
        int start = str.indexOf(channel);
        int end = start + channel.length();
        // Show the channel name in bold within the description
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        confirmDialog = new ImageDialog(this)
                .setTitleText(StringRes.meta_sdk_comm_tip)
                .setDesc(spannable)
                .setImage(WithdrawConfig.Channel.getDefaultIcon())
                .setImage(mChannel.getIcon())
                .setImageHeight(120)
                .setLeft(StringRes.meta_sdk_comm_cancel)
                .setRight(StringRes.meta_sdk_comm_confirm)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onLeftClick() {
                        if (getResultCallback() != null) {
                            getResultCallback().onDoubleConfirmCancel();
                        }
                        dismissConfirmDialog();
                    }

                    @Override
                    public void onRightClick() {
                        // The dialog is dismissed before the withdrawal starts, so the loading
                        // dialog is not left behind it.
                        if (getResultCallback() != null) {
                            getResultCallback().onDoubleConfirmClick();
                        }
                        dismissConfirmDialog();
                        doWithdraw(withdrawInfo);
                    }
                });
        confirmDialog.show();
    }

    public final void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            // Nulling the field lets the isShowing check in showConfirmDialog pass for the next
            // dialog.
            confirmDialog = null;
        }
    }

    /**
     * Non-final entry point shared by all three confirm paths; it can be overridden while
     * startWithdraw stays final.
     */
    public void doWithdraw(GlobalWithdrawInfo withdrawInfo) {
        startWithdraw(withdrawInfo);
    }

    public boolean isWithdrawing() {
        return withdrawing;
    }

    /**
     * The flag is set and the loading dialog shown before the impl is called. The impl reports
     * back through onSuccess or onFail, which route to the two handlers below.
     */
    public final void startWithdraw(GlobalWithdrawInfo globalWithdrawInfo) {
        withdrawing = true;
        showLoadingDialog(StringRes.meta_sdk_withdraw_processing);
        withdrawImpl.withdraw(this, mParam, globalWithdrawInfo, new WithdrawImpl.Callback() {
            @Override
            public void onSuccess() {
                handleWithdrawSuccess();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                handleWithdrawFailed(errorCode, errorMessage);
            }
        });
    }

    public final void handleWithdrawSuccess() {
        LogUtil.d("WithdrawActivity", "withdrawSuccess");
        // Runs before the asset refresh, so it happens even if that refresh fails.
        mInputView.storeWithdrawInfo();

        // Refreshes asset info for the strategy so that the record matching the task id can be
        // attached to onSuccess.
        RichOXWithdraw.getInstance().requestAssetInfo(this, mParam.getStrategyId(),
                new WithdrawCallback<AssetInfo>() {
                    @Override
                    public void onSuccess(AssetInfo result) {
                        LogUtil.d("WithdrawActivity", "requestAssetInfo onSuccess");
                        WithdrawRecord record = null;
                        if (result != null) {
                            record = result.findWithdrawRecord(mParam.getTaskId());
                        }
                        // The flag and the loading dialog are cleared before finish, so the result
                        // callback runs with the screen already closing.
                        withdrawing = false;
                        hideLoadingDialog();
                        finish();
                        if (getResultCallback() != null) {
                            getResultCallback().onSuccess(record);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        // A failed refresh still completes the withdrawal, just with a null
                        // record.
                        onSuccess(null);
                    }
                });
    }

    public final void handleWithdrawFailed(int errorCode, String errorMessage) {
        // onFailed is reported first. Both views are then hidden so only the error dialog is
        // visible, and the withdrawing flag stays set until that dialog closes.
        LogUtil.d("WithdrawActivity", "withdrawFailed, code: " + errorCode + ", message " + errorMessage);
        if (getResultCallback() != null) {
            getResultCallback().onFailed(errorCode, errorMessage);
        }
        hideLoadingDialog();
        hideInputView();
        hideConfirmView();
        showErrorDialog(errorCode, mParam.isShowFeedbackButtonInFailDialog());
    }

    public void showErrorDialog(int errorCode, boolean isShowFeedBack) {
        // If the shared error dialog is already showing, the method returns without touching the
        // views or the flag.
        if (getErrorDialog() != null && getErrorDialog().isShowing()) return;
        ErrorTip errorTip = RichOXWithdrawManager.getInstance().getErrorTip(this, errorCode);
        // With no tip for this code, no dialog appears; the input view comes back and the flag
        // clears so the user can retry.
        if (errorTip == null) {
            showInputView();
            withdrawing = false;
            return;
        }

        setErrorDialog(new WithdrawErrorDialog(this));
        // Records which dialog this instance made, so onDestroy dismisses only its own and not one
        // created by another instance.
        mOwnErrorDialog = getErrorDialog();
        getErrorDialog().setTitleText(errorTip.getTitle());
        getErrorDialog().setDesc(errorTip.getDesc());
        getErrorDialog().isShowFeedBack(isShowFeedBack);
        getErrorDialog().setRight(StringRes.meta_sdk_comm_back);
        getErrorDialog().setWithdrawData(mChannel, mParam.getCashAmount());
        getErrorDialog().setListener(new SimpleDialogListener() {
            @Override
            public void onLeftClick() {
                // The feedback button leaves the dialog open and the withdrawing flag unchanged.
                if (getResultCallback() != null) {
                    getResultCallback().feedback(WithdrawActivity.this);
                }
            }

            @Override
            public void onRightClick() {
                dismissErrorDialog();
                showInputView();
                setWithdrawing(false);
            }

            private void dismissErrorDialog() {
                if (getErrorDialog() != null) {
                    getErrorDialog().dismiss();
                    setErrorDialog(null);
                }
            }

            @Override
            public void onCloseClick() {
                onRightClick();
            }
        });
        getErrorDialog().show();
    }

    /**
     * Returns the value just assigned.
     */
    public boolean setWithdrawing(boolean withdrawing) {
        return this.withdrawing = withdrawing;
    }

    private WithdrawErrorDialog mOwnErrorDialog;

    @Override
    public void onDestroy() {
        // The static dialog is dismissed only if it is still the one this instance created. The
        // private reference is dropped either way, so the destroyed activity is no longer held.
        if (mOwnErrorDialog != null && getErrorDialog() == mOwnErrorDialog) {
            mOwnErrorDialog.dismiss();
            setErrorDialog(null);
        }
        mOwnErrorDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The base implementation finishes the activity, and the cancel event is sent after that.
        super.onBackPressed();
        callbackCancel();
    }

    public static WithdrawErrorDialog getErrorDialog() {
        return errorDialog;
    }

    public static WithdrawErrorDialog setErrorDialog(WithdrawErrorDialog errorDialog) {
        return WithdrawActivity.errorDialog = errorDialog;
    }

}
