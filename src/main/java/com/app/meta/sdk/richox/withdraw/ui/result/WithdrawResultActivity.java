/*
 * Shows the screen after a withdrawal: the amount card, a title, description and action that
 * depend on the channel, a share button and recommended offers. It is launched through start()
 * with a ShowResultParam that carries the withdraw param and possibly the record. A static
 * ShowResultCallback, set beforehand, receives gotoRecord and onClose. For cash channels the
 * action goes to the record list through that callback. For gift card channels it shows the code
 * dialog, or hands a URL-type code to WithdrawRecordActivity. If no record was passed in, the
 * record is fetched on the first tap and cached in the record field for later taps. Labels are
 * chosen once in initView from the record present at that time, so a later fetch does not relabel
 * them.
 */
package com.app.meta.sdk.richox.withdraw.ui.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.richox.withdraw.RichOXWithdraw;
import com.app.meta.sdk.richox.withdraw.WithdrawCallback;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.record.WithdrawRecordActivity;
import com.app.meta.sdk.richox.withdraw.ui.view.WithdrawCardView;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.invite.InviteConfig;
import com.app.meta.sdk.ui.invite.SharePopupWindow;
import com.app.meta.sdk.ui.recommend.RecommendConfig;
import com.app.meta.sdk.ui.recommend.RecommendView;

public class WithdrawResultActivity extends BaseActivity {
    public static final String EXTRA_PARAM = "param";

    /**
     * This callback is static, so it is shared by every instance. It must be set before start()
     * and is cleared (after onClose fires) when the screen finishes or is destroyed.
     */
    public static RichOXWithdrawManager.ShowResultCallback resultCallback;

    public ImageView shareButton;
    public ImageView closeButton;
    public WithdrawCardView cardView;
    public TextView titleText;
    public TextView descText;
    public RecommendView recommendView;
    public RecommendConfig recommendConfig;
    public RichOXWithdrawManager.WithdrawParam param;
    public WithdrawRecord record;
    public String shareUrl;
    protected TextView mActionTextView;

    public static void start(Context context, RichOXWithdrawManager.ShowResultParam param) {
        Intent intent = new Intent(context, WithdrawResultActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Both finish and onDestroy call clearResultCallback, but onClose fires only once. The
        // first call nulls the field, so the second call finds nothing to notify.
        super.finish();
        clearResultCallback();
    }

    public final void initView() {
        closeButton = findViewById(ViewIds.imageView_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton = findViewById(ViewIds.imageView_share);
        shareUrl = MetaSDK.getInstance().getInitConfig().getInviteConfig().getShareUrl();
        // INVISIBLE keeps the button's space in the layout. The click listener is still attached
        // below.
        if (TextUtils.isEmpty(shareUrl)) {
            shareButton.setVisibility(View.INVISIBLE);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("WithdrawResultActivity", "User click share");
                MetaLogger.getInstance().getListener().onShareClick(v.getContext(), "WithdrawSuccess");
                InviteConfig config = MetaSDK.getInstance().getInitConfig().getInviteConfig();
                // The amount is the localized currency symbol followed by the param's cash-amount
                // string. The share URL is appended directly after the formatted text, with no
                // separator.
                String amount = getString(StringRes.meta_sdk_comm_currency_symbol) + param.getCashAmountString();
                String shareContent = getString(StringRes.meta_sdk_share_popup_window_withdraw_desc, amount, AppUtil.getAppName(WithdrawResultActivity.this)) + config.getShareUrl();
                SharePopupWindow.showSharePopupWindow(WithdrawResultActivity.this, findViewById(ViewIds.layout_root), shareContent, "WithdrawSuccess");
            }
        });
        cardView = findViewById(ViewIds.withdrawCardView);
        cardView.setData(param.getWithdrawChannel(), param.getCashAmount());

        titleText = findViewById(ViewIds.textView_title);

        // Cash channels always get the PayPal title. Gift card channels get the ready title only
        // when isGiftCardAvailable, and the preparing title otherwise.
        if (param.getWithdrawChannel().isCashChannel()) {
            titleText.setText(StringRes.meta_sdk_withdraw_result_title_paypal);
        } else {
            titleText.setText(isGiftCardAvailable() ? StringRes.meta_sdk_withdraw_result_title_gift_card : StringRes.meta_sdk_withdraw_result_title_gift_card_preparing);
        }

        descText = findViewById(ViewIds.textView_desc);

        String desc;
        if (param.getWithdrawChannel().isCashChannel()) {
            desc = getString(StringRes.meta_sdk_withdraw_result_desc_paypal);
        } else {
            // The preparing text takes the rewards name as a format argument. Every description
            // goes through Html.fromHtml, so the strings may contain markup.
            desc = isGiftCardAvailable() ? getString(StringRes.meta_sdk_withdraw_result_desc_gift_card)
                    : getString(StringRes.meta_sdk_withdraw_result_desc_gift_card_preparing, getString(StringRes.meta_sdk_comm_rewards_name));
        }
        descText.setText(Html.fromHtml(desc));
        mActionTextView = findViewById(ViewIds.textView_action);
        if (param.getWithdrawChannel().isCashChannel()) {
            mActionTextView.setText(StringRes.meta_sdk_withdraw_result_check_status);
        } else {
            // An unavailable gift card is labelled "check status", but a tap still calls
            // showGiftCard, which can fetch the record and show the code if it is ready by then.
            mActionTextView.setText(isGiftCardAvailable() ? StringRes.meta_sdk_withdraw_result_redeem : StringRes.meta_sdk_withdraw_result_check_status);
        }
        mActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing uses the channel type, not the label shown on the button.
                if (param.getWithdrawChannel().isCashChannel()) {
                    openRecord();
                } else {
                    showGiftCard();
                }
            }
        });
        recommendConfig = MetaSDK.getInstance().getInitConfig().getWithdrawSuccessConfig();
        recommendView = findViewById(ViewIds.recommend_view);
        recommendView.setConfig(recommendConfig);
        recommendView.setListener(new RecommendView.Listener() {
            @Override
            public void onClick(MetaAdvertiser advertiser) {
                // Clicking a recommended offer logs the click with the configured point and then
                // closes this screen.
                MetaLogger.getInstance().getListener().onWithdrawSuccessRecommendAdClick(WithdrawResultActivity.this, advertiser, recommendConfig.getPoint());
                finish();
            }

            @Override
            public void onNoFill() {
                MetaLogger.getInstance().getListener().onWithdrawSuccessRecommendAdNoFill(WithdrawResultActivity.this);
            }

            @Override
            public void onShow(MetaAdvertiser advertiser) {
                MetaLogger.getInstance().getListener().onWithdrawSuccessRecommendAdShow(WithdrawResultActivity.this, advertiser, recommendConfig.getPoint());
            }
        });
    }

    public static void setResultCallback(RichOXWithdrawManager.ShowResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * The callback is read into a local, notified with onClose, and then the field is nulled so
     * that later calls do nothing.
     */
    public final void clearResultCallback() {
        RichOXWithdrawManager.ShowResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onClose();
        }
        resultCallback = null;
    }

    /**
     * This only forwards to the callback. It neither clears the callback nor finishes the screen,
     * and it does nothing when no callback is set.
     */
    public final void navigateToRecord() {
        RichOXWithdrawManager.ShowResultCallback callback = resultCallback;
        if (callback != null) {
            callback.gotoRecord(this);
        }
    }

    /**
     * A cached record is used directly. Otherwise one is requested, and a null result shows the
     * preparing toast instead of a dialog.
     */
    public final void showGiftCard() {
        if (record != null) {
            showGiftCardInfo(record);
        } else {
            requestRecord(new RequestRecordListener() {
                @Override
                public void onFinish(WithdrawRecord record) {
                    if (record == null) {
                        ToastUtil.show(WithdrawResultActivity.this, StringRes.meta_sdk_withdraw_result_title_gift_card_preparing);
                    } else {
                        showGiftCardInfo(record);
                    }
                }
            });
        }
    }

    /**
     * For a URL-type comment, the code is passed to WithdrawRecordActivity.getGiftCardCode, and
     * the emptiness check below is skipped. Otherwise the dialog opens when either the code or the
     * PIN is non-empty.
     */
    public final void showGiftCardInfo(WithdrawRecord record) {
        WithdrawRecord.Comment comment = record.getComment();
        String extra = comment.getCode();
        String extra2 = comment.getPin();

        if (comment.isUrlType()) {
            WithdrawRecordActivity.getGiftCardCode(this, extra);
            return;
        }

        if (TextUtils.isEmpty(extra) && TextUtils.isEmpty(extra2)) {
            ToastUtil.show(this, StringRes.meta_sdk_withdraw_result_title_gift_card_preparing);
        } else {
            new WithdrawGiftCardInfoDialog(this)
                    .setParam(param)
                    .setComment(comment)
                    .show();
        }
    }

    /**
     * These rules must match showGiftCardInfo. No record gives false. A URL-type comment needs a
     * non-empty code. Any other comment needs a non-empty code or PIN. Example: empty code and PIN
     * "1234" gives true for a non-URL comment and false for a URL-type comment.
     */
    public final boolean isGiftCardAvailable() {
        if (record != null) {
            WithdrawRecord.Comment comment = record.getComment();
            String extra = comment.getCode();
            String extra2 = comment.getPin();

            if (comment.isUrlType()) {
                return !TextUtils.isEmpty(extra);
            }

            return !TextUtils.isEmpty(extra) || !TextUtils.isEmpty(extra2);
        } else {
            return false;
        }
    }

    /**
     * This is the cash path. If the fetch finds no record, a toast with the PayPal result title is
     * shown instead of navigating.
     */
    public final void openRecord() {
        if (record != null) {
            navigateToRecord();
        } else {
            requestRecord(new RequestRecordListener() {
                @Override
                public void onFinish(WithdrawRecord record) {
                    if (record == null) {
                        ToastUtil.show(WithdrawResultActivity.this, StringRes.meta_sdk_withdraw_result_title_paypal);
                    } else {
                        navigateToRecord();
                    }
                }
            });
        }
    }

    /**
     * Shows a waiting dialog, then looks up the record for the param's task id among the asset
     * info for the param's strategy id.
     */
    public final void requestRecord(final RequestRecordListener listener) {
        showLoadingDialog(StringRes.meta_sdk_comm_waiting);
        RichOXWithdraw.getInstance().requestAssetInfo(WithdrawResultActivity.this, param.getStrategyId(), new WithdrawCallback<AssetInfo>() {
            @Override
            public void onSuccess(AssetInfo result) {
                LogUtil.d("WithdrawResultActivity", "requestAssetInfo onSuccess");
                hideLoadingDialog();
                // The looked-up record is stored in the field as well as passed on, so later taps
                // skip the request. If the task id is not found, null is stored.
                record = (result != null) ? result.findWithdrawRecord(param.getTaskId()) : null;
                listener.onFinish(record);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A failure is treated as an empty success, so the loading dialog is hidden and
                // the listener still receives null.
                onSuccess(null);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_withdraw_result);
        // The record in the param may be null. In that case it is fetched on demand by the action
        // button.
        RichOXWithdrawManager.ShowResultParam resultParam = (RichOXWithdrawManager.ShowResultParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        param = resultParam.getParam();
        record = resultParam.getRecord();
        // Without a param no view is set up. finish still runs clearResultCallback, so the caller
        // gets onClose.
        if (param == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearResultCallback();
    }

    /**
     * Receives the fetched record, or null when the request failed or no record matched the task
     * id.
     */
    public interface RequestRecordListener {
        void onFinish(WithdrawRecord record);
    }
}
