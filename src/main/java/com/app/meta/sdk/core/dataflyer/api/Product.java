package com.app.meta.sdk.core.dataflyer.api;

/**
 * The products that use the {@link DataFlyerClient}
 */
public enum Product {
    /**
     * Each constant names its own database file and picks its reporter in EventReportFactory.
     */
    Meta_Offer_Finish,
    Meta_Offer_Time,
    Meta_OfferWall_Event,
    Meta_OfferWall_Track,
    Meta_Sdk_Event,
    Meta_User_Info,
    RichOX_Event,
    RichOX_Toolkits_UserData,
    Badge_Event,
    ;
}
