/*
 * Receives the final Result of a redirect chain from processUrl.
 */
package com.app.meta.sdk.core.meta.redirect;

import com.app.meta.sdk.api.offerwall.MetaOfferWallManager.StartAdvertiserListener.Result;

public interface RedirectCallback {
    void onFinish(Result result);
}
