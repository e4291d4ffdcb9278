package com.app.meta.sdk.richox.invite;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

/**
 * Result of RichOXUserManager.bindInviter. The response is never null.
 */
public interface BindInviterListener {

    void onFinish(NoDataResponse response);
}
