/*
 * Sends offer wall analytics events. Most methods write a debug line under the tag EventReport,
 * copy their arguments into a new key-value map and pass that map to RangersAppLogHelper under one
 * fixed event name. The methods share no state, so they can be called in any order from any caller
 * that has a Context. Several keys recur across events (advertiser, advertiserid, offerid,
 * source). reportOfferShow2 is the only method that also sends a Firebase event. The two install
 * reports also add the installed package's version when it can be looked up.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.event;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.HashMap;
import java.util.Map;

public class OfferEventReporter {

    /**
     * Reports a request for the offer list; source is passed through unchanged as the only
     * parameter.
     */
    public static void reportOfferWallRequest2(Context context, String source) {
        LogUtil2.log("EventReport", "reportOfferWallRequest(o_offerwalllist_request), source: " + source);
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        RangersAppLogHelper.reportEventWithMap(context, "o_offerwalllist_request", params);
    }

    /**
     * Reports a successful list load; count goes under the key amount, so 12 offers gives
     * amount=12 next to source.
     */
    public static void reportOfferWallRequestSuccess2(Context context, int count, String source) {
        LogUtil2.log("EventReport", "reportOfferWallRequestSuccess(o_offerwalllist_request_success), count: " + count);
        Map<String, Object> params = new HashMap<>();
        params.put("amount", count);
        params.put("source", source);
        RangersAppLogHelper.reportEventWithMap(context, "o_offerwalllist_request_success", params);
    }

    /**
     * Reports a failed list request under the event o_offerwall_api_intercept, with the caller's
     * code and msg stored as given.
     */
    public static void reportOfferWallRequestError2(Context context, int errorCode, String errorMsg, String source) {
        LogUtil2.log("EventReport", "reportOfferWallRequestError(o_offerwall_api_intercept), value: " + errorMsg);
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        params.put("msg", errorMsg);
        params.put("code", errorCode);
        RangersAppLogHelper.reportEventWithMap(context, "o_offerwall_api_intercept", params);
    }

    /**
     * Reads id and status from the advertiser, so advertiser must not be null; the status is sent
     * under the key source. It also fires the parameterless Firebase event s_offer_show.
     */
    public static void reportOfferShow2(Context context, MetaAdvertiser advertiser) {
        LogUtil2.log("EventReport", "reportOfferShow(o_offerwall_offer_show), source: " + advertiser.getStatus() + ", advertiserId: " + advertiser.getId());
        Map<String, Object> params = new HashMap<>();
        params.put("advertiserid", advertiser.getId());
        params.put("source", advertiser.getStatus());
        RangersAppLogHelper.reportEventWithMap(context, "o_offerwall_offer_show", params);

        FirebaseHelper.logEvent(context, "s_offer_show");
    }

    /**
     * Unlike advertiser, offer may be null: then offerid is -1 and offer_type is unknown, so the
     * click is still reported.
     */
    public static void reportOfferClick2(Context context, MetaAdvertiser advertiser, MetaOffer offer) {
        LogUtil2.log("EventReport", "reportOfferClick(o_offerwall_offer_click), source: " + advertiser.getStatus() + ", advertiser: " + advertiser.getName() + ", advertiserId: " + advertiser.getId());
        Map<String, Object> params = new HashMap<>();
        params.put("advertiser", advertiser.getName());
        params.put("source", advertiser.getStatus());
        params.put("advertiserid", advertiser.getId());
        params.put("offerid", offer == null ? -1L : offer.getId());
        params.put("offer_type", offer == null ? "unknown" : offer.getCategory());
        RangersAppLogHelper.reportEventWithMap(context, "o_offerwall_offer_click", params);
    }

    /**
     * Banner show, recommend show, recommend click and banner click each send only the advertiser
     * id under advertiserid; they differ only in event name.
     */
    public static void reportOngoingBannerShow2(Context context, long advertiserId) {
        LogUtil2.log("EventReport", "reportOngoingBannerShow(o_banner_show), advertiserId: " + advertiserId);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiserid", advertiserId);
        RangersAppLogHelper.reportEventWithMap(context, "o_banner_show", params);
    }

    public static void reportRecommendShow(Context context, long advertiserId) {
        LogUtil2.log("EventReport", "reportRecommendShow(o_recommend_show), advertiserId: " + advertiserId);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiserid", advertiserId);
        RangersAppLogHelper.reportEventWithMap(context, "o_recommend_show", params);
    }

    public static void reportRecommendClick(Context context, long advertiserId) {
        LogUtil2.log("EventReport", "reportRecommendClick(o_recommend_click), advertiserId: " + advertiserId);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiserid", advertiserId);
        RangersAppLogHelper.reportEventWithMap(context, "o_recommend_click", params);
    }

    /**
     * Keyed by advertiser name rather than id, unlike the banner and recommend events.
     */
    public static void reportMyAppClick(Context context, String advertiserName) {
        LogUtil2.log("EventReport", "reportMyAppClick(o_myapp_click), advertiser: " + advertiserName);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiser", advertiserName);
        RangersAppLogHelper.reportEventWithMap(context, "o_myapp_click", params);
    }

    public static void reportOngoingBannerClick2(Context context, long advertiserId) {
        LogUtil2.log("EventReport", "reportOngoingBannerClick(o_banner_click), advertiserId: " + advertiserId);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiserid", advertiserId);
        RangersAppLogHelper.reportEventWithMap(context, "o_banner_click", params);
    }

    /**
     * Completion check from the client side; name, advertiser id and offer id go into the map
     * unchanged.
     */
    public static void reportOfferFinishClient2(Context context, String advertiserName, long advertiserId, long offerId) {
        LogUtil2.log("EventReport", "reportOfferFinishClient(o_offerwall_offerfinish_selfcheck), advertiser: " + advertiserName + ", advertiserId: " + advertiserId + ", offer id:" + offerId);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiser", advertiserName);
        params.put("advertiserid", advertiserId);
        params.put("offerid", offerId);
        RangersAppLogHelper.reportEventWithMap(context, "o_offerwall_offerfinish_selfcheck", params);
    }

    /**
     * Same fields as reportOfferFinishClient2 plus offer_type, sent as o_offerwall_offerfinish.
     */
    public static void reportOfferFinishServer2(Context context, String advertiserName, long advertiserId, long offerId, String offerCategory) {
        LogUtil2.log("EventReport", "reportOfferFinishServer(o_offerwall_offerfinish), advertiser: " + advertiserName + ", advertiserId: " + advertiserId + ", offer id:" + offerId);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiser", advertiserName);
        params.put("offerid", offerId);
        params.put("advertiserid", advertiserId);
        params.put("offer_type", offerCategory);
        RangersAppLogHelper.reportEventWithMap(context, "o_offerwall_offerfinish", params);
    }

    public static void reportOfferWallAdvertiserClick2(Context context, String advertiserName) {
        LogUtil2.log("EventReport", "reportOfferWallAdvertiserClick(o_offerwall_advertiser_click), advertiser: " + advertiserName);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiser", advertiserName);
        RangersAppLogHelper.reportEventWithMap(context, "o_offerwall_advertiser_click", params);
    }

    /**
     * Advertiser name, id and package name always go in the map; packageName also drives the
     * version lookup below.
     */
    public static void reportOfferInstall2(Context context, String advertiserName, long advertiserId, String packageName) {
        LogUtil2.log("EventReport", "reportOfferInstall(o_advertiser_install_selfcheck), advertiser: " + advertiserName + ", advertiserId: " + advertiserId + ", packageName: " + packageName);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiser", advertiserName);
        params.put("advertiserid", advertiserId);
        params.put("package_name", packageName);
        // Version fields are added only when AppUtil2 returns package info; when the lookup yields
        // null, the event still goes out with its three base keys.
        PackageInfo packageInfo = AppUtil2.getPackageInfo2(context, packageName);
        if (packageInfo != null) {
            params.put("ver_code", packageInfo.versionCode);
            params.put("ver_name", packageInfo.versionName);
        }
        RangersAppLogHelper.reportEventWithMap(context, "o_advertiser_install_selfcheck", params);
    }

    /**
     * Same as reportOfferInstall2 plus the installer name and the valid flag, which is boxed to
     * Boolean in the map.
     */
    public static void reportOfferInstallTotal2(Context context, String advertiserName, String installerName, long advertiserId, String packageName, boolean valid) {
        LogUtil2.log("EventReport", "reportOfferInstallTotal(o_advertiser_install_installer), advertiser: " + advertiserName + ", advertiserId: " + advertiserId + ", installer: " + installerName + ", valid: " + valid + ", packageName: " + packageName);
        Map<String, Object> params = new HashMap<>();
        params.put("advertiser", advertiserName);
        params.put("advertiserid", advertiserId);
        params.put("package_name", packageName);
        params.put("installer", installerName);
        params.put("valid", valid);
        // Repeats the version lookup, so both install events carry ver_code and ver_name under the
        // same condition.
        PackageInfo packageInfo = AppUtil2.getPackageInfo2(context, packageName);
        if (packageInfo != null) {
            params.put("ver_code", packageInfo.versionCode);
            params.put("ver_name", packageInfo.versionName);
        }
        RangersAppLogHelper.reportEventWithMap(context, "o_advertiser_install_installer", params);
    }

    /**
     * Uses the parameterless reportEvent, so this event carries no map at all.
     */
    public static void reportNonInstallOffer2(Context context) {
        LogUtil2.log("EventReport", "reportNonInstallOffer(o_offerwall_offer_finish_noneinstall)");
        RangersAppLogHelper.reportEvent(context, "o_offerwall_offer_finish_noneinstall");
    }

    public static void reportOfferInstallNoop(Context context, String advertiserName, long offerId, String offerCategory) {
    }
}
