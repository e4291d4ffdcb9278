/*
 * Common base for channel-specific withdraw strategies: each subclass runs one withdraw request
 * and reports back through the shared Callback.
 */
package com.app.meta.sdk.richox.withdraw.ui.impl;

import android.content.Context;

import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;

public abstract class WithdrawImpl {
    public final String simpleName;

    public WithdrawImpl(){
        // getClass() returns the runtime subclass, so a PayPalWithdraw logs under the tag
        // "PayPalWithdraw".
        simpleName = this.getClass().getSimpleName();
    }

    public abstract void withdraw(Context context, RichOXWithdrawManager.WithdrawParam withdrawParam, GlobalWithdrawInfo info, Callback callback);

    /**
     * Each subclass shown calls exactly one of these methods per finished request.
     */
    public interface Callback {
        void onSuccess();
        void onFail(int code, String message);
    }
}
