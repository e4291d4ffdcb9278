/*
 * Sends a PayPal-style withdrawal through RichOXWithdraw.globalWithdraw and forwards its outcome
 * to a WithdrawImpl.Callback. Only the strategy id and task id are read from the WithdrawParam.
 * The GlobalWithdrawInfo is passed through unchanged, even when it is null. The returned
 * WithdrawResult is logged but not forwarded, so the caller learns only success or failure.
 */
package com.app.meta.sdk.richox.withdraw.ui.impl;

import android.content.Context;

import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.app.meta.sdk.richox.withdraw.model.WithdrawResult;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;

public class PayPalWithdraw extends WithdrawImpl{
    @Override
    public void withdraw(Context context, RichOXWithdrawManager.WithdrawParam withdrawParam, GlobalWithdrawInfo info, Callback callback) {
        LogUtil.d(simpleName, "withdraw start, param: " + withdrawParam);
        com.app.meta.sdk.richox.withdraw.RichOXWithdraw.getInstance().globalWithdraw(context
                , withdrawParam.getStrategyId()
                , withdrawParam.getTaskId(), info
                , new com.app.meta.sdk.richox.withdraw.WithdrawCallback<WithdrawResult>() {

                    @Override
                    public void onSuccess(WithdrawResult withdrawResult) {
                        LogUtil.d(simpleName, "withdraw onSuccess");
                        // The WithdrawResult payload is dropped, and the caller gets only a bare
                        // success signal.
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        LogUtil.d(simpleName, "withdraw onFailed, code: " + code + ", message: " + message);
                        // The failure code and message are passed on unchanged, so the caller sees
                        // the same values RichOXWithdraw reported.
                        callback.onFail(code, message);
                    }
                });
    }
}
