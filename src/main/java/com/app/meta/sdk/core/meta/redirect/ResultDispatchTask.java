/*
 * Finishes a redirect chain on the main thread. It stamps the duration and network state on the
 * Result, dismisses the waiting dialog, and chooses a fallback from the failure type.
 * Browser-fallback types send an install_goto_landing_page event and open the Result's URL;
 * Redirect Location Empty only shows a toast; the remaining failure types show the error dialog.
 * The caller's listener then gets the Result whatever the outcome.
 */
package com.app.meta.sdk.core.meta.redirect;

import android.text.TextUtils;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager.StartAdvertiserListener.Result;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.NetworkUtil;
import com.app.meta.sdk.core.util.ToastUtil;

public class ResultDispatchTask implements Runnable {
    public final Result result;
    public final RedirectEndListener redirectEndListener;
    public final long duration;

    public ResultDispatchTask(RedirectEndListener redirectEndListener, Result result, long duration) {
        this.redirectEndListener = redirectEndListener;
        this.result = result;
        this.duration = duration;
    }

    @Override
    public void run() {
        result.setDuration(duration);
        // Network state is read when the result is dispatched, not when the request failed.
        boolean connected = NetworkUtil.isNetworkConnected(redirectEndListener.processUrlTask.context);
        result.setIsNetworkConnected(connected);
        LogUtil.d(RedirectHelper.TAG, "processUrl result: " + result);

        // dismiss loading dialog
        RedirectHelper.dismissWaiting(redirectEndListener.processUrlTask.redirectHelper);

        if (result.isSuccess()) { // Success
            LogUtil.d(RedirectHelper.TAG, "processUrl success: " + result.getType());

        } else {
            LogUtil.e(RedirectHelper.TAG, "processUrl fail" +
                    ", type: " + result.getType() +
                    ", message: " + result.getMessage() +
                    ", subMessage: " + result.getSubMessage());

            boolean needOpenBrowser = false;
            // Each Result built by processUrl sets a type, so the switch gets no null string. Too
            // Many Redirects and AppMeta Server Block fall through to the default error dialog.
            switch (result.getType()) {
                case "Error: Invalid Url":
                    needOpenBrowser = true;
                    break;
                case "Error: End With No Redirect":
                    needOpenBrowser = true;
                    break;
                case "Error: Jump Google Play Fail":
                    needOpenBrowser = true;
                    break;
                case "Error: Jump Market Fail":
                    needOpenBrowser = true;
                    break;
                case "Error: Redirect Exception":
                    needOpenBrowser = true;
                    // 因为网络问题导致的跳转失败，可以弹框也可以不弹框，当前不弹框
                    ToastUtil.show(redirectEndListener.processUrlTask.context, StringRes.meta_sdk_adv_redirect_failed_network);
                    break;
                case "Error: Redirect Location Empty":
                    // Only a toast: needOpenBrowser stays false, so the redirecting URL is not
                    // opened.
                    ToastUtil.show(redirectEndListener.processUrlTask.context, StringRes.meta_sdk_adv_redirect_failed_other);
                    break;
                default:
                    RedirectHelper.showErrorDialogFor(
                            redirectEndListener.processUrlTask.redirectHelper, redirectEndListener.processUrlTask.context,
                            redirectEndListener.processUrlTask.advertiser, result);
                    break;
            }

            if (needOpenBrowser) {
                // The landing-page event is sent even when the URL is empty, e.g. for an empty
                // start URL, which then opens nothing.
                MetaEventManager.sendEvent(redirectEndListener.processUrlTask.context, "install_goto_landing_page", null, null, redirectEndListener.processUrlTask.advertiser.getRequestTrackingId());
                String url = result.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    GooglePlayUtil.openBrowserByUrl(redirectEndListener.processUrlTask.context, url);
                }
            }
        }

        // dispatch result to advertiser jump startAdvertiser
        if (redirectEndListener.processUrlTask.listener != null) {
            // Called after the fallback UI for success and failure alike; a null listener skips
            // only this step.
            redirectEndListener.processUrlTask.listener.onFinish(result);
        }
    }
}
