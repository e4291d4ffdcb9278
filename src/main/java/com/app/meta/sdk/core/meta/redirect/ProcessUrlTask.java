/*
 * Carries one redirect resolution from startRedirect onto a pool thread. It holds the helper,
 * context, start URL, advertiser, start time and the caller's listener, which RedirectEndListener
 * and ResultDispatchTask later read from its fields.
 */
package com.app.meta.sdk.core.meta.redirect;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

public class ProcessUrlTask implements Runnable {
    public final RedirectHelper redirectHelper;
    public final Context context;
    public final String requestUrl;
    public final MetaAdvertiser advertiser;
    public final MetaOfferWallManager.StartAdvertiserListener listener;
    public final long startTime;

    public ProcessUrlTask(RedirectHelper redirectHelper, Context context, String requestUrl, MetaAdvertiser advertiser, long startTime,
                          MetaOfferWallManager.StartAdvertiserListener listener) {
        this.redirectHelper = redirectHelper;
        this.context = context;
        this.requestUrl = requestUrl;
        this.advertiser = advertiser;
        this.startTime = startTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        RedirectEndListener redirectEndListener = new RedirectEndListener(this);
        // Starts the chain at zero hops and zero retries, with an empty previous URL; every later
        // hop recurses on this same worker thread.
        redirectHelper.processUrl(context, 0, 0, requestUrl, "", advertiser, redirectEndListener);
    }
}
