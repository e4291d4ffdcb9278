/*
 * Replays cached tracking urls one per pass by requesting them through the offer wall UrlFetchApi,
 * and reports each outcome to MetaLogger's listener. sendReports hands the first loaded url to
 * trackUrl, whose callback decides whether the entry leaves the cache. Success removes it, and
 * failure removes it unless it is a first-open url. trackUrl follows a 302 by calling itself with
 * the Location header, so one cached entry may lead to several requests before the callback fires
 * once.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.imp;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.base.FinishCallback;
import com.app.meta.sdk.core.meta.offerwall.UrlFetchApi;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackUrlReporter extends BaseReporter {

    public int batchSize = 1;

    public TrackUrlReporter(DataFlyerClient client, EventCache cache, Product product) {
        super(client, cache, product);
    }

    @Override
    public void sendReports(final Context context) {
        if (cache.getCount() < 1) {
            scheduleNext();
            return;
        }
        final List<EventCache.CacheItem> itemList = cache.loadEvents(batchSize);
        if (itemList.isEmpty()) {
            scheduleNext();
            return;
        }
        final EventCache.CacheItem item = itemList.get(0);
        if (item == null) {
            scheduleNext();
            return;
        }
        final String url = item.event;
        logMessage("Need Report, trackUrl: " + url);
        // The callback gets the final result after any redirects. Removal and the first-open check
        // still use the cached url, not the redirect target.
        trackUrl(url, new FinishCallback() {

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    logMessage("Track Cached Url Success, Remove From Cache");
                    cache.removeEvent(item);
                } else {
                    // Failed first-open urls stay cached for another attempt
                    if (isFirstOpenUrl(url)) {
                        logMessage("Track Cached Url Fail, need Retry");
                    } else {
                        logMessage("Track Cached Url Fail, don't need Retry, Remove From Cache");
                        cache.removeEvent(item);
                    }
                }
                scheduleNext();
            }
        });
    }

    @Override
    public void saveEvent(String data) {
        // Stores the url through cacheEventSync instead of the inherited saveEvent.
        cache.cacheEventSync(data);
    }

    /**
     * listener is called without a null check, so it must be non-null. Across a redirect chain the
     * listener fires once, from the last request, and MetaLogger gets one report naming that
     * request's url.
     */
    public void trackUrl(final String url, final FinishCallback listener) {
        logMessage("doTrackUrl: " + url);
        UrlFetchApi trackService = MetaServiceManager.getInstance().getOfferWallApi();
        // With no service, no request is made: the failure goes to listener first, then to
        // MetaLogger with code -1.
        if (trackService == null) {
            listener.onFinish(false);
            MetaLogger.getInstance().getListener().onAdvertiserTrackReport(context, url, false,
                    new MetaError().setCode(-1).setMessage("trackService is null"));
            return;
        }
        trackService.fetchUrl(url).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                logMessage("doTrackUrl: onResponse: " + response);
                // isSuccessful covers codes 200 to 299; anything else falls through to the
                // branches below.
                if (response.isSuccessful()) {
                    logMessage("doTrackUrl: onResponse: stringResponse isSuccess");
                    listener.onFinish(true);
                    MetaLogger.getInstance().getListener().onAdvertiserTrackReport(
                            context, url, true, null);
                } else {
                    // Only 302 is followed, so other 3xx codes count as failures. A 302 with a
                    // Location header calls trackUrl on that url with the same listener. A 302
                    // without one is reported as success for the current url.
                    if (response.code() == 302) {
                        String directUrl = response.headers().get("Location");
                        logMessage("doTrackUrl: onResponse: directUrl is: "
                                + directUrl);
                        if (!TextUtils.isEmpty(directUrl)) {
                            logWarning("doTrackUrl: onResponse: status code is 302, need redirect");
                            trackUrl(directUrl, listener);
                        } else {
                            logWarning("doTrackUrl: onResponse: status code is 302, but not need redirect");
                            listener.onFinish(true);
                            MetaLogger.getInstance().getListener()
                                    .onAdvertiserTrackReport(context, url, true, null);
                        }
                    } else {
                        // For example, a 404 reports failure with code 404 and the response
                        // message.
                        logWarning("doTrackUrl: onResponse: not 2xx or 302");
                        listener.onFinish(false);
                        MetaLogger.getInstance().getListener()
                                .onAdvertiserTrackReport(context, url, false,
                                        new MetaError().setCode(response.code()).setMessage(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logWarning("doTrackUrl: onFailure");
                t.printStackTrace();
                listener.onFinish(false);
                MetaLogger.getInstance().getListener()
                        .onAdvertiserTrackReport(context, url, false,
                                new MetaError().setCode(-1).setMessage(t.getMessage()));
            }

        });
    }

    /**
     * True for a non-empty url that contains the literal app_first_open anywhere, such as in a
     * query parameter. Null and empty urls give false.
     */
    public final boolean isFirstOpenUrl(String trackUrl) {
        return !TextUtils.isEmpty(trackUrl) && trackUrl.contains("app_first_open");
    }

}
