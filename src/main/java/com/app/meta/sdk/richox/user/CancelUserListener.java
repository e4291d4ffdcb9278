package com.app.meta.sdk.richox.user;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

/**
 * Result of a cancel-account request. The response is never null.
 */
public interface CancelUserListener {

    void onFinish(NoDataResponse response);
}
