/*
 * Picks the reporter class that will handle a product's cached events. Every reporter is given the
 * same client, cache and product. DataFlyerClient.start calls this once and treats a null result
 * as an error: it logs the error and keeps no reporter.
 */
package com.app.meta.sdk.core.dataflyer.eventreport;

import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.eventreport.base.BaseReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.MultiEventReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.MultiEventReporter2;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.OfferWallBatchReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.OfferWallEventReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.OfferWallSingleReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.RichOXEventReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.SingleEventReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.TrackUrlReporter;
import com.app.meta.sdk.core.dataflyer.eventreport.imp.UserDataReporter;

public class EventReportFactory {

    public static BaseReporter create(DataFlyerClient client,EventCache eventCache, Product product) {
        // Each of the nine Product constants has its own case, so default is reached only for a
        // constant with no case here. A null product throws NullPointerException at the switch
        // itself.
        switch (product) {
            case Meta_Sdk_Event:
                return new MultiEventReporter2(client, eventCache, product);
            case Meta_OfferWall_Event:
                return new OfferWallBatchReporter(client, eventCache, product);
            case Meta_OfferWall_Track:
                return new TrackUrlReporter(client, eventCache, product);
            case Meta_User_Info:
                return new SingleEventReporter(client, eventCache, product);
            case Meta_Offer_Time:
                return new OfferWallSingleReporter(client, eventCache, product);
            case Meta_Offer_Finish:
                return new OfferWallEventReporter(client, eventCache, product);
            case RichOX_Toolkits_UserData:
                return new UserDataReporter(client, eventCache, product);
            case RichOX_Event:
                return new RichOXEventReporter(client, eventCache, product);
            case Badge_Event:
                return new MultiEventReporter(client, eventCache, product);
            default:
                return null;

        }
    }
}
