/*
 * Handles the end of a redirect chain on the worker thread. It builds an event payload from the
 * Result and the advertiser, adds the time elapsed since the task started, and sends an
 * install_redirect_end event. It then posts the Result to the main thread through
 * ResultDispatchTask, which handles dialogs, the browser fallback and the caller's listener.
 */
package com.app.meta.sdk.core.meta.redirect;

import android.os.Handler;

import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager.StartAdvertiserListener.Result;

import org.json.JSONObject;

public class RedirectEndListener implements RedirectCallback {
    public final ProcessUrlTask processUrlTask;

    public RedirectEndListener(ProcessUrlTask processUrlTask) {
        this.processUrlTask = processUrlTask;
    }

    @Override
    public void onFinish(final Result result) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("msg", result.getMessage());
            paramObj.put("sub_msg", result.getSubMessage());
            paramObj.put("adv_id", processUrlTask.advertiser.getId());
            paramObj.put("adv_name", processUrlTask.advertiser.getName());
            paramObj.put("adv_pn", processUrlTask.advertiser.getPackageName());
            paramObj.put("count", result.getRedirectCount());
            String url = result.getUrl();
            paramObj.put("url", url);
            // host and host_2 keep only the part of each URL before the first '?', so query
            // strings are left out of them.
            paramObj.put("host", RedirectHelper.stripUrlQuery(processUrlTask.redirectHelper, url));
            String secondToLastUrl = result.getSecondToLastUrl();
            paramObj.put("url_2", secondToLastUrl);
            paramObj.put("host_2", RedirectHelper.stripUrlQuery(processUrlTask.redirectHelper, secondToLastUrl));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        long duration = System.currentTimeMillis() - processUrlTask.startTime;
        // Kept in its own try so that duration is still added when a put in the first block
        // throws.
        try {
            paramObj.put("duration", duration);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        MetaEventManager.sendEvent(processUrlTask.context, "install_redirect_end", result.getType(),
                paramObj, processUrlTask.advertiser.getRequestTrackingId());

        // UI updates run on the main thread
        Handler mainHandler = RedirectHelper.getMainHandler(processUrlTask.redirectHelper);
        mainHandler.post(new ResultDispatchTask(this, result, duration));
    }
}
