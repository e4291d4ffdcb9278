/*
 * Keeps process-wide withdraw state on one eagerly created instance: the withdraw config and a
 * JSON string that maps channel ids to SKU lists. Both must be set through their setters before
 * getChannelFromSku can resolve a SKU to a channel; until then that lookup returns null. withdraw
 * and showResult each register a callback on the target activity class before starting it, so the
 * callback is already in place when the screen opens. Failure codes are turned into dialog text or
 * an ErrorTip by two methods that test the codes in the same order.
 */
package com.app.meta.sdk.richox.withdraw.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.RichOXCode;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.result.WithdrawResultActivity;
import com.app.meta.sdk.ui.dialog.ConfirmDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class RichOXWithdrawManager {

    /**
     * Carries the request and its record to WithdrawResultActivity.start; since it is
     * Serializable, Java serialization of it also serializes param and record, so their field
     * values must be serializable as well.
     */
    public static class ShowResultParam implements Serializable {
        public WithdrawParam param;
        public WithdrawRecord record;

        public WithdrawParam getParam() {
            return param;
        }

        public WithdrawRecord getRecord() {
            return record;
        }

        public ShowResultParam setParam(WithdrawParam param) {
            this.param = param;
            return this;
        }

        public ShowResultParam setRecord(WithdrawRecord record) {
            this.record = record;
            return this;
        }
    }

    public interface ShowResultCallback {
        void onClose();

        void gotoRecord(Context context);
    }

    /**
     * Describes one withdraw request; title, description and button text fall back to the
     * channel's own text when left empty, so a channel must be set before any of those getters is
     * called with an empty override.
     */
    public static class WithdrawParam implements Serializable {
        public int mStrategyId;
        public String mTaskId;
        public String mSkuId;
        public WithdrawConfig.Channel mWithdrawChannel;

        public float mCashAmount;

        public int mAssetAmount;
        public int mCurrentAssetAmount;
        public String mTitle;
        public String mDesc;
        public String mButton;

        public boolean mShowFeedbackButtonInFailDialog;

        public WithdrawParam setCashAmount(float mCashAmount) {
            this.mCashAmount = mCashAmount;
            return this;
        }

        /**
         * Parses the text as a float; on unparseable or null input the exception is printed and
         * the previous amount is kept, so "1.5" gives 1.5f while "abc" leaves the value unchanged.
         */
        public WithdrawParam setCashAmount(String mCashAmount) {
            try {
                this.mCashAmount = Float.parseFloat(mCashAmount);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            return this;
        }

        public int getAssetAmount() {
            return mAssetAmount;
        }

        /**
         * An empty or null override falls through to the channel, which throws
         * NullPointerException if mWithdrawChannel was never set.
         */
        public String getButton(Context context) {
            return !TextUtils.isEmpty(mButton) ? mButton : mWithdrawChannel.getButton(context);
        }

        public float getCashAmount() {
            return mCashAmount;
        }

        /**
         * Formats with the default locale's grouping and decimal marks, so 1234.5f prints as
         * "1,234.5" in English and "1.234,5" in German.
         */
        public String getCashAmountString() {
            return NumberFormat.getInstance(Locale.getDefault()).format(mCashAmount);
        }

        public String getCoinAmountString() {
            return NumberFormat.getInstance(Locale.getDefault()).format(mAssetAmount);
        }

        public int getCurrentAssetAmount() {
            return mCurrentAssetAmount;
        }

        /**
         * Passes this param so the channel can build its default description from the request's
         * values.
         */
        public String getDesc(Context context) {
            return !TextUtils.isEmpty(mDesc) ? mDesc : mWithdrawChannel.getDesc(context, this);
        }

        public String getSkuId() {
            return mSkuId;
        }

        public int getStrategyId() {
            return mStrategyId;
        }

        public String getTaskId() {
            return mTaskId;
        }

        public String getTitle(Context context) {
            return !TextUtils.isEmpty(mTitle) ? mTitle : mWithdrawChannel.getTitle(context);
        }

        public WithdrawConfig.Channel getWithdrawChannel() {
            return mWithdrawChannel;
        }

        public boolean isShowFeedbackButtonInFailDialog() {
            return mShowFeedbackButtonInFailDialog;
        }

        public WithdrawParam setAssetAmount(int assetAmount) {
            this.mAssetAmount = assetAmount;
            return this;
        }

        public WithdrawParam setButton(String button) {
            this.mButton = button;
            return this;
        }

        public WithdrawParam setCurrentAssetAmount(int currentAssetAmount) {
            this.mCurrentAssetAmount = currentAssetAmount;
            return this;
        }

        public WithdrawParam setDesc(String desc) {
            this.mDesc = desc;
            return this;
        }

        public void setShowFeedbackButtonInFailDialog(boolean showFeedbackButtonInFailDialog) {
            mShowFeedbackButtonInFailDialog = showFeedbackButtonInFailDialog;
        }

        public WithdrawParam setSkuId(String skuId) {
            this.mSkuId = skuId;
            return this;
        }

        public WithdrawParam setStrategyId(int strategyId) {
            this.mStrategyId = strategyId;
            return this;
        }

        public WithdrawParam setTaskId(String taskId) {
            this.mTaskId = taskId;
            return this;
        }

        public WithdrawParam setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public WithdrawParam setWithdrawChannel(WithdrawConfig.Channel channel) {
            this.mWithdrawChannel = channel;
            return this;
        }

        @Override
        public String toString() {
            return "Param{" + "mStrategyId=" + mStrategyId + ", mTaskId='" + mTaskId + '\'' + ", mSkuId='" + mSkuId
                    + '\'' + ", mWithdrawChannel=" + mWithdrawChannel + ", mCashAmount=" + mCashAmount + ", mAssetAmount="
                    + mAssetAmount + ", mCurrentAssetAmount=" + mCurrentAssetAmount + ", mTitle='" + mTitle + '\''
                    + ", mDesc='" + mDesc + '\'' + ", mButton='" + mButton + '\''
                    + ", mShowFeedbackButtonInFailDialog=" + mShowFeedbackButtonInFailDialog + '}';
        }
    }

    /**
     * No-op implementation of every callback, so callers override only the events they need.
     */
    public static class SimpleCallback implements WithdrawCallback {
        @Override
        public void feedback(Context context) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirmClick() {

        }

        @Override
        public void onDoubleConfirmCancel() {

        }

        @Override
        public void onDoubleConfirmClick() {

        }

        @Override
        public void onDoubleConfirmShow() {

        }

        @Override
        public void onFailed(int code, String message) {

        }

        @Override
        public void onSuccess(WithdrawRecord record) {

        }
    }

    public interface WithdrawCallback {
        void feedback(Context context);

        void onCancel();

        void onConfirmClick();

        void onDoubleConfirmCancel();

        void onDoubleConfirmClick();

        void onDoubleConfirmShow();

        void onFailed(int code, String message);

        void onSuccess(WithdrawRecord record);
    }

    /**
     * Single shared instance; its public fields are read and written by every caller of
     * getInstance.
     */
    public static final RichOXWithdrawManager instance = new RichOXWithdrawManager();

    /**
     * Dialog from the latest showWithdrawFailDialog call; set back to null when that same dialog
     * is closed through its buttons.
     */
    public ConfirmDialog failDialog;

    /**
     * Needed by getChannelFromSku to turn a channel id into a Channel; while it is null, that
     * lookup throws inside its try block and returns null.
     */
    public WithdrawConfig.Config config;

    /**
     * JSON object text keyed by channel id, each value listing SKUs; set through
     * setWithdrawChannelSku.
     */
    public String withdrawChannelSku;

    public static RichOXWithdrawManager getInstance() {
        return instance;
    }

    /**
     * Returns null for an empty SKU, an empty mapping, no matching key, or any exception while
     * parsing or looking up the channel.
     */
    public WithdrawConfig.Channel getChannelFromSku(String skuId) {
        LogUtil.d("RichOXWithdrawManager", "getChannelFromSku: " + skuId);

        if (TextUtils.isEmpty(skuId)) {
            return null;
        }

        if (TextUtils.isEmpty(withdrawChannelSku)) {
            LogUtil.e("RichOXWithdrawManager", "WithdrawChannelSku is empty");
            return null;
        }

        try {
            String channelId = null;

            // the sku json maps a channel id to the skus it serves
            JSONObject object = new JSONObject(withdrawChannelSku);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // For a value ["sku_1","sku_2"], the split gives "", "sku_1", "sku_2"; the leading
                // empty piece comes from the opening bracket but can never match, because an empty
                // skuId already returned null above.
                String value = object.optString(key);
                // The value lists skus, so skuId must match one of them whole. The first matching
                // key in iteration order wins.
                if (Arrays.asList(value.split("[\\s,\\[\\]\"]+")).contains(skuId)) {
                    channelId = key;
                    break;
                }
            }

            if (TextUtils.isEmpty(channelId)) {
                LogUtil.e("RichOXWithdrawManager", "don't find channel from WithdrawChannelSku");
                return null;
            }

            WithdrawConfig.Channel channel = config.getChannel(channelId);
            LogUtil.d("RichOXWithdrawManager", "find channel: " + channel);
            return channel;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Three exact codes are tested before the RichOXCode range checks, so an exact code wins even
     * if a range check would also accept it; any other code gets the server-error text. The branch
     * order must stay in step with getErrorTip.
     */
    public int getErrorResId(int code) {
        if (code == 3351) {
            return StringRes.meta_sdk_withdraw_fail_vouchers_out_of_stock_desc;
        }

        if (code == 3354) {
            return StringRes.meta_sdk_withdraw_fail_account_used_by_other_user_desc;
        }

        if (code == 5414) {
            return StringRes.meta_sdk_withdraw_fail_asset_invalid_desc;
        }

        if (RichOXCode.isOverLimit(code)) {
            return StringRes.meta_sdk_withdraw_fail_over_limit_desc;
        }

        if (RichOXCode.isAbnormalUser(code)) {
            return StringRes.meta_sdk_withdraw_fail_exception_user_desc;
        }

        return StringRes.meta_sdk_withdraw_fail_server_error_desc;
    }

    /**
     * Tests codes in the same order as getErrorResId. The three exact codes and over-limit codes
     * build a tip with title, description and the common error image; abnormal-user codes and
     * every other code replace the new tip with one from RichOXCode or AppMetaCode.
     */
    public ErrorTip getErrorTip(Context context, int code) {
        ErrorTip tip = new ErrorTip();

        if (code == 3351) {
            tip.setTitle(context.getString(StringRes.meta_sdk_withdraw_fail_vouchers_out_of_stock));
            tip.setDesc(context.getString(StringRes.meta_sdk_withdraw_fail_vouchers_out_of_stock_desc));
            tip.setImageResId(DrawableIds.meta_sdk_login_error_dialog_comm);
        } else if (code == 3354) {
            tip.setTitle(context.getString(StringRes.meta_sdk_withdraw_fail_account_used_by_other_user));
            tip.setDesc(context.getString(StringRes.meta_sdk_withdraw_fail_account_used_by_other_user_desc));
            tip.setImageResId(DrawableIds.meta_sdk_login_error_dialog_comm);
        } else if (code == 5414) {
            tip.setTitle(context.getString(StringRes.meta_sdk_withdraw_fail_asset_invalid));
            tip.setDesc(context.getString(StringRes.meta_sdk_withdraw_fail_asset_invalid_desc));
            tip.setImageResId(DrawableIds.meta_sdk_login_error_dialog_comm);
        } else if (RichOXCode.isOverLimit(code)) {
            tip.setTitle(context.getString(StringRes.meta_sdk_withdraw_fail_over_limit));
            tip.setDesc(context.getString(StringRes.meta_sdk_withdraw_fail_over_limit_desc));
            tip.setImageResId(DrawableIds.meta_sdk_login_error_dialog_comm);
        } else if (RichOXCode.isAbnormalUser(code)) {
            tip = RichOXCode.getBlockTip(context, code);
        } else {
            tip = AppMetaCode.getBlockTip(context, code);
        }

        return tip;
    }

    public WithdrawConfig.Config getWithdrawConfig() {
        return config;
    }

    public void setWithdrawChannelSku(String sku) {
        withdrawChannelSku = sku;
    }

    public void setWithdrawConfig(WithdrawConfig.Config config) {
        this.config = config;
    }

    /**
     * Registers the callback on the activity class before starting it, so the result screen can
     * reach it once it opens.
     */
    public void showResult(Activity activity, ShowResultParam param, ShowResultCallback callback) {
        WithdrawResultActivity.setResultCallback(callback);
        WithdrawResultActivity.start(activity, param);
    }

    /**
     * The dialog body comes from getErrorResId(code); message is only written to the log and never
     * shown.
     */
    public void showWithdrawFailDialog(
            Activity activity, int code, String message, boolean showFeedbackButton, SimpleDialogListener listener) {

        LogUtil.e("RichOXWithdrawManager", "showFailDialog, code: " + code + ", message: " + message);

        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // The listener closes over the local dialog, not the field, so each button closes the
        // dialog it belongs to even if a later call has already replaced failDialog.
        failDialog = dialog
                .setTitleRes(StringRes.meta_sdk_comm_tip)
                .setDescRes(getErrorResId(code))
                .setRightRes(StringRes.meta_sdk_comm_ok)
                .setListener(new SimpleDialogListener() {
                    // Clears the field only while it still points at this dialog, so closing an
                    // older dialog does not drop a newer one.
                    public final void dismissFailDialog() {
                        dialog.dismiss();
                        if (failDialog == dialog) {
                            failDialog = null;
                        }
                    }

                    @Override
                    public void onLeftClick() {
                        dismissFailDialog();
                        // Dismisses first, then forwards the click; listener must not be null or
                        // this throws after the dialog is already closed.
                        listener.onLeftClick();
                    }

                    @Override
                    public void onRightClick() {
                        dismissFailDialog();
                        listener.onRightClick();
                    }
                });

        // The feedback label is put on the left button only when the caller asks for it.
        if (showFeedbackButton) {
            failDialog.setLeftRes(StringRes.meta_sdk_comm_feedback);
        }

        failDialog.show();
    }

    /**
     * Same order as showResult: the callback is registered on WithdrawActivity before the activity
     * is started with the request.
     */
    public void withdraw(Activity activity, WithdrawParam param, WithdrawCallback callback) {
        WithdrawActivity.setResultCallback(callback);
        WithdrawActivity.start(activity, param);
    }
}
