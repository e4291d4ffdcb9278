/*
 * Static helpers that log recommendation exposure, the no-recommendation entry, and clicks to the
 * app's event reporter. Shows are also reported to the offer-wall SDK, and clicks open the SDK's
 * advertiser detail screen.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.recommend;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;

public class RecommendTracker {

    /**
     * Sends a show event twice, once to the app's event log with the channel and advertiser id,
     * and once to the offer-wall SDK. A null context or advertiser is ignored.
     */
    public static void reportAdvertiserShown(Context context, MetaAdvertiser advertiser, String channel) {
        if (context == null || advertiser == null) return;

        EventReporter.reportAdListShow(context, channel, advertiser.getId());
        MetaOfferWallManager.getInstance().reportAdvertiserShow(context, advertiser);
    }

    public static void reportEntry(Context context) {
        if (context == null) return;
        EventReporter.reportNoRecommendAdvertiser(context);
    }

    /**
     * Logs the click before opening the detail screen. Only the context is checked for null.
     */
    public static void openAdvertiserDetail(Context context, MetaAdvertiser advertiser, String channel) {
        if (context == null) return;
        EventReporter.reportAdListClick(context, channel, advertiser.getId());
        AdvertiserDetailActivity.start(context, advertiser);
    }

}
