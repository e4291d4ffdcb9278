/*
 * Passes a gift-card withdrawal to RichOXWithdraw's voucher request and converts the result for a
 * WithdrawImpl.Callback. Strategy, task and SKU ids and the voucher type come from the
 * WithdrawParam, and the payee details come from the optional GlobalWithdrawInfo. The response's
 * success flag decides whether the callback gets onSuccess or onFail with the response's code and
 * message.
 */
package com.app.meta.sdk.richox.withdraw.ui.impl;

import android.content.Context;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.withdraw.RichOXWithdraw;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;

public class GiftCardWithdraw extends WithdrawImpl{

    @Override
    public void withdraw(Context context, RichOXWithdrawManager.WithdrawParam withdrawParam, GlobalWithdrawInfo info, Callback callback) {
        LogUtil.d(simpleName, "withdraw start, param: " + withdrawParam);
        // The voucher type comes from the param's withdraw channel. When info is null, the payee
        // account and name are sent as empty strings, so the request is still made.
        com.app.meta.sdk.richox.withdraw.RichOXWithdraw.getInstance().voucher(context
                , withdrawParam.getStrategyId()
                , withdrawParam.getTaskId()
                , withdrawParam.getWithdrawChannel().getVoucherType()
                , withdrawParam.getSkuId()
                , info != null ? info.getPayeeAccount() : "", info != null ? info.getPayeeName() : "", new RichOXWithdraw.VoucherListener() {

                    @Override
                    public void onFinish(NoDataResponse response) {
                        LogUtil.d(simpleName, "withdraw success: " + response.isSuccess());
                        // Every response ends in exactly one callback call: onSuccess when
                        // isSuccess is true, otherwise onFail with the server's code and message.
                        if (response.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }
                });
    }
}
