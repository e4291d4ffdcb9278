package com.app.meta.sdk.richox.user;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

/**
 * Result of RichOXUserManager.bindTAInfo. The response is never null.
 */
public interface BindTAInfoListener {

    void onFinish(NoDataResponse response);
}
