package com.app.meta.sdk.core.meta.redirect;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager.StartAdvertiserListener.Result;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.app.meta.sdk.core.util.InputStreamUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.core.util.anticheat.util.UAUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;
import com.app.meta.sdk.ui.dialog.CommonErrorDialogMedium;
import com.app.meta.sdk.ui.dialog.ProgressDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Handles http redirects
 */
public class RedirectHelper {

    static final String TAG = "RedirectHelper";

    /**
     * Assigned once under the class lock in getInstance; volatile so other threads see the fully
     * built instance in the unlocked read.
     */
    public static volatile RedirectHelper instance;

    /**
     * Hops followed before a chain is given up, as many as HttpURLConnection follows by default.
     */
    static final int MAX_REDIRECT_COUNT = 20;

    /**
     * Double-checked lazy creation: the unlocked null test avoids locking on every call. The
     * second test inside the lock stops two threads that both saw null from each building a
     * helper.
     */
    public static RedirectHelper getInstance() {
        if (instance == null) {
            synchronized (RedirectHelper.class) {
                if (instance == null) {
                    instance = new RedirectHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Read from the SDK's init config when the singleton is built; while it is null, processUrl
     * never retries a URL.
     */
    public RedirectConfig redirectConfig;
    /**
     * Bound to the main Looper so that work posted from pool threads runs on the UI thread.
     */
    public final Handler mainHandler;

    public RedirectHelper() {
        mainHandler = new Handler(Looper.getMainLooper());
        MetaSDK metaSDK = MetaSDK.getInstance();
        // getInitConfig() is dereferenced here, so the first getInstance call must come after the
        // SDK holds an init config.
        redirectConfig = metaSDK.getInitConfig().getRedirectConfig();
    }

    /**
     * Returns the part before the first '?', e.g. "a/b?c=1" gives "a/b"; null, empty and
     * query-free URLs come back unchanged.
     */
    public final String stripQuery(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    /**
     * Shared across threads: set by showWaitingDialog during startRedirect and cleared by
     * dismissWaitingDialog when ResultDispatchTask runs on the main thread.
     */
    public ProgressDialog waitingDialog = null;

    public final void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    public final void showWaitingDialog(Activity activity) {
        waitingDialog = new ProgressDialog(activity).setTipRes(StringRes.meta_sdk_comm_waiting);
        waitingDialog.show();
        waitingDialog.setCancelable(true);
    }

    /**
     * @param context    context, a waiting dialog is shown if it is an activity
     * @param requestUrl Send to this url for redirect resolve;
     */
    public void startRedirect(final Context context, final String requestUrl,
                              final MetaAdvertiser advertiser, final MetaOfferWallManager.StartAdvertiserListener listener) {

        // The start event is sent on the calling thread before any UI is shown; the matching end
        // event comes from RedirectEndListener.
        MetaEventManager.sendEvent(context, "install_redirect_start", null, null, advertiser.getRequestTrackingId());
        // The start time travels with the task, so the end listener's duration covers the queue
        // wait and every hop and retry.
        final long startTime = System.currentTimeMillis();
        if (context instanceof Activity) {
            showWaitingDialog((Activity) context);
        } else {
            ToastUtil.show(context, StringRes.meta_sdk_comm_waiting);
        }

        ProcessUrlTask task = new ProcessUrlTask(this, context, requestUrl, advertiser, startTime, listener);
        // Network calls must stay off the main thread, so the whole chain, including recursion,
        // runs on one pool thread.
        ThreadPoolFactory.getThreadPool().execute(task);
    }

    /**
     * redirectCount counts the hops already followed and retryTime counts repeats of the current
     * URL. secondToLastUrl is the URL whose response pointed here; every Result carries it so that
     * a failing last hop can be traced to its source.
     */
    public void processUrl(final Context context, final int redirectCount,
                            final int retryTime, final String requestUrl, final String secondToLastUrl,
                            final MetaAdvertiser advertiser, final RedirectCallback callback) {
        LogUtil.d(TAG, "processUrl, redirectCount: " + redirectCount + ", requestUrl: " + requestUrl);

        // An empty or null URL ends the chain with no URL on the Result, so the browser fallback
        // for this type has nothing to open.
        if (TextUtils.isEmpty(requestUrl)) {
            Result retryResult = new Result(false)
                    .setType("Error: Invalid Url")
                    .setMessage("processUrl is empty")
                    .setRedirectCount(redirectCount)
                    .setRetryCount(retryTime)
                    .setSecondToLastUrl(secondToLastUrl);
            callback.onFinish(retryResult);
            return;
        }

        if (requestUrl.toLowerCase().startsWith("market://")) {
            // launched becomes true only once the store has opened, so if onFinish itself then
            // throws, the catch does not report a second Result.
            boolean launched = false;
            try {
                // Success is reported to the callback once the store is launched.
                Result retryResult = new Result(true)
                        .setType("Success: Market Url")
                        .setUrl(requestUrl)
                        .setRedirectCount(redirectCount)
                        .setRetryCount(retryTime)
                        .setSecondToLastUrl(secondToLastUrl);

                MetaEventManager.sendEvent(context, "install_goto_landing_page", null, null, advertiser.getRequestTrackingId());
                // Runs on the worker thread; any throw lands in the catch and becomes Jump Market
                // Fail, which the dispatcher answers by opening this URL in a browser.
                GooglePlayUtil.openGooglePlayByUrl(context, requestUrl);
                launched = true;
                callback.onFinish(retryResult);

            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e(TAG, "JumpToGooglePlay Exception");
                Result retryResult = new Result(false)
                        .setType("Error: Jump Market Fail")
                        .setMessage(e.getClass().getSimpleName())
                        .setSubMessage(e.getMessage())
                        .setUrl(requestUrl)
                        .setRedirectCount(redirectCount)
                        .setRetryCount(retryTime)
                        .setSecondToLastUrl(secondToLastUrl);
                if (!launched) {
                    callback.onFinish(retryResult);
                }
            }

        } else if (requestUrl.startsWith("https://play.google.com/store/apps/")) {
            boolean launched = false;
            try {
                Result retryResult = new Result(true)
                        .setType("Success: Google Play Url")
                        .setUrl(requestUrl)
                        .setRedirectCount(redirectCount)
                        .setRetryCount(retryTime)
                        .setSecondToLastUrl(secondToLastUrl);

                MetaEventManager.sendEvent(context, "install_goto_landing_page", null, null, advertiser.getRequestTrackingId());
                GooglePlayUtil.openGooglePlayByUrl(context, requestUrl);
                launched = true;
                callback.onFinish(retryResult);

            } catch (Throwable e) {
                LogUtil.e(TAG, "JumpToGooglePlay Exception");
                Result retryResult = new Result(false)
                        .setType("Error: Jump Google Play Fail")
                        .setMessage(e.getClass().getSimpleName())
                        .setSubMessage(e.getMessage())
                        .setUrl(requestUrl)
                        .setRedirectCount(redirectCount)
                        .setRetryCount(retryTime)
                        .setSecondToLastUrl(secondToLastUrl);
                if (!launched) {
                    callback.onFinish(retryResult);
                }
            }

        } else if (!(requestUrl.startsWith("http://") || requestUrl.startsWith("https://"))) {
            // Any other scheme, including http written in capitals, is never fetched; the URL is
            // still set so the dispatcher can try it in a browser.
            Result invalidResult = new Result(false)
                    .setType("Error: Invalid Url")
                    .setUrl(requestUrl)
                    .setRedirectCount(redirectCount)
                    .setRetryCount(retryTime)
                    .setSecondToLastUrl(secondToLastUrl);
            callback.onFinish(invalidResult);

        } else {
            // nextCount is the hop number of this request, so the first fetch of a chain is hop 1.
            int nextCount = redirectCount + 1;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(requestUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                String ua = UAUtil.getUa(context);
                if (!TextUtils.isEmpty(ua)) {
                    conn.setRequestProperty("User-Agent", ua);
                }

                // A silent server fails this hop with an exception after 15 s of connecting or 15
                // s without data on a read.
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setInstanceFollowRedirects(false);
                conn.connect();
                int responseCode = conn.getResponseCode();
                String response = responseCode + ", " + conn.getResponseMessage();
                LogUtil.d(TAG, "response: " + response);
                if (isRedirectCode(responseCode)) { // redirect
                    String redirectUrl = conn.getHeaderField("Location");
                    LogUtil.d(TAG, "Redirect url: " + redirectUrl);
                    // The limit is checked before the Location is used. With redirectCount 20 this
                    // request is hop 21, so its redirect ends the chain and at most 20 redirects
                    // are followed.
                    if (nextCount > MAX_REDIRECT_COUNT) { // the chain loops or never ends
                        Result retryResult = new Result(false)
                                .setType("Error: Too Many Redirects")
                                .setCode(responseCode)
                                .setMessage(response)
                                .setUrl(requestUrl)
                                .setRedirectCount(nextCount)
                                .setRetryCount(retryTime)
                                .setSecondToLastUrl(secondToLastUrl);
                        callback.onFinish(retryResult);
                    } else if (!TextUtils.isEmpty(redirectUrl)) {
                        // A Location with no scheme, such as "/next?id=1", is resolved against the
                        // current URL before recursing.
                        if (!redirectUrl.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
                            redirectUrl = new URL(url, redirectUrl).toString();
                        }
                        // The recursion opens its own connection, so this one is released first;
                        // the finally block calls disconnect again afterwards.
                        conn.disconnect();
                        // The hop count grows, retries reset to 0 for the new URL, and the current
                        // URL becomes the new secondToLastUrl.
                        processUrl(context, nextCount, 0, redirectUrl, requestUrl, advertiser, callback);
                    } else { // redirect but location empty
                        Result retryResult = new Result(false)
                                .setType("Error: Redirect Location Empty")
                                .setCode(responseCode)
                                .setMessage(response)
                                .setUrl(requestUrl)
                                .setRedirectCount(nextCount)
                                .setRetryCount(retryTime)
                                .setSecondToLastUrl(secondToLastUrl);
                        callback.onFinish(retryResult);
                    }
                    return;
                } else if (responseCode == 200) {
                    // A 200 on the very first request means the start URL answered without
                    // redirecting. Its body is kept as the message, which showErrorDialog later
                    // parses as JSON for a code field.
                    if (nextCount  == 1) {
                        String responseString = "";
                        String subMessage = "";
                        try {
                            responseString = InputStreamUtil.readString(conn.getInputStream(), StandardCharsets.UTF_8);
                            LogUtil.d(TAG, "responseString: " + responseString);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // If the body cannot be read, the exception's class and text take the
                            // place of the body.
                            responseString = e.getClass().getSimpleName();
                            subMessage = e.getMessage();
                        }

                        Result retryResult = new Result(false)
                                .setType("Error: AppMeta Server Block")
                                .setCode(responseCode)
                                .setMessage(responseString)
                                .setSubMessage(subMessage)
                                .setUrl(requestUrl)
                                .setRedirectCount(nextCount)
                                .setRetryCount(retryTime)
                                .setSecondToLastUrl(secondToLastUrl);
                        callback.onFinish(retryResult);
                        return;
                    } else {
                        // url reach end with No-Redirect
                        Result retryResult = new Result(false)
                                .setType("Error: End With No Redirect")
                                .setCode(responseCode)
                                .setMessage(response)
                                .setUrl(requestUrl)
                                .setRedirectCount(nextCount)
                                .setRetryCount(retryTime)
                                .setSecondToLastUrl(secondToLastUrl);
                        callback.onFinish(retryResult);
                        return;

                    }
                }

                // Codes other than the redirect codes and 200, e.g. 404 or 503, reach here.
                // needRetry decides from the URL, the code and the retries so far whether to fetch
                // the same URL again.
                if (redirectConfig != null && redirectConfig.needRetry(requestUrl, responseCode, retryTime)) {
                    conn.disconnect();
                    // redirectCount is passed on unchanged, not nextCount, so retries do not use
                    // up redirect hops.
                    processUrl(context, redirectCount, retryTime + 1, requestUrl, secondToLastUrl, advertiser, callback);
                    return;
                }

                // url reach end with No-Redirect
                Result retryResult = new Result(false)
                        .setType("Error: End With No Redirect")
                        .setCode(responseCode)
                        .setMessage(response)
                        .setUrl(requestUrl)
                        .setRedirectCount(nextCount)
                        .setRetryCount(retryTime)
                        .setSecondToLastUrl(secondToLastUrl);
                callback.onFinish(retryResult);

            } catch (Throwable t) {
                t.printStackTrace();
                // Malformed URLs, timeouts and I/O failures end here with nextCount as the failing
                // hop; the dispatcher shows a network toast and opens the URL in a browser.
                Result retryResult = new Result(false)
                        .setType("Error: Redirect Exception")
                        .setMessage(t.getClass().getSimpleName())
                        .setSubMessage(t.getMessage())
                        .setUrl(requestUrl)
                        .setRedirectCount(nextCount)
                        .setRetryCount(retryTime)
                        .setSecondToLastUrl(secondToLastUrl);
                callback.onFinish(retryResult);
            } finally {
                // Also runs after each return above, so this connection is released even when a
                // recursive call has already finished the chain.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 301, 302, 303, 307 and 308 are followed; 300 and 304 are not, and fall through to the retry
     * check.
     */
    public final boolean isRedirectCode(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                || responseCode == 307 // HTTP_TEMP_REDIRECT
                || responseCode == 308 // Permanent Redirect
                ;

    }
    /**
     * Only an Activity can host the dialog, so other contexts get none. The tip comes from the
     * numeric code field of a JSON message, e.g. {"code":5} looks up tip 5, and a missing field
     * gives 0. If parsing throws or no tip is found, -1 is used; an empty message leaves the tip
     * null.
     */
    public final void showErrorDialog(Context context, MetaAdvertiser advertiser, Result result) {
        if (!(context instanceof Activity)) {
            return;
        }
        String message = result.getMessage();
        ErrorTip tip = null;
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                int code = json.optInt("code");
                tip = AppMetaCode.getBlockTip(context, code);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            if (tip == null) {
                tip = AppMetaCode.getBlockTip(context, -1);
            }
        }

        MetaSDK metaSDK = MetaSDK.getInstance();
        boolean feedback = metaSDK.getInitConfig().isEnableAdvertiserDetailFeedback();

        ErrorTip.showDialog((Activity) context, tip, feedback,
                new CommonErrorDialogMedium.CommonErrorDialogListener() {
                    @Override
                    public void onClickHelpCenter() {
                        // The feedback text joins the type and message, e.g. "Start Error: Too
                        // Many Redirects, 302, Found".
                        String msg = "Start " + result.getType() + ", " + result.getMessage();
                        MetaLogger metaLogger = MetaLogger.getInstance();
                        metaLogger.getListener().onAdvertiserDetailClickFeedback(context, advertiser, msg);
                    }

                    @Override
                    public void onClose() {

                    }
                });
    }

    /**
     * Get the main-thread Handler related to RedirectHelper, for dispatch code runs on main-thread
     * @param redirectHelper RedirectHelper instance
     * @return Handler
     */
    public static Handler getMainHandler(RedirectHelper redirectHelper) {
        return redirectHelper.mainHandler;
    }

    /**
     * Method to remove query parameters by removing everything after the '?'.
     * @param redirectHelper RedirectHelper instance
     * @param url Original Url
     * @return Url without query
     */
    public static String stripUrlQuery(RedirectHelper redirectHelper, String url) {
        return redirectHelper.stripQuery(url);
    }

    /**
     * ResultDispatchTask calls this on the main thread before any fallback UI, so the waiting
     * dialog is gone before a toast, dialog or browser appears.
     */
    public static void dismissWaiting(RedirectHelper redirectHelper) {
        redirectHelper.dismissWaitingDialog();
    }

    /**
     * ResultDispatchTask reaches this through its default case. Of the types processUrl produces,
     * that case covers Too Many Redirects and AppMeta Server Block.
     */
    public static void showErrorDialogFor(RedirectHelper redirectHelper, Context context, MetaAdvertiser advertiser, Result result) {
        redirectHelper.showErrorDialog(context, advertiser, result);
    }
}
