package com.app.meta.sdk.richox.withdraw.piggybank;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

/**
 * Result of RichOXWithdraw.withdrawPiggyBank. The response is never null.
 */
public interface WithdrawPiggyBankListener {

    void onFinish(NoDataResponse response);
}
