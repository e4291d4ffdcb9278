package com.app.meta.sdk.richox.withdraw;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

/**
 * Result of RichOXUserManager.bindWallet. The response is never null: a missing body or a transport
 * failure arrives as NoDataResponse.NULL().
 */
public interface BindWalletListener {

    void onFinish(NoDataResponse response);
}
