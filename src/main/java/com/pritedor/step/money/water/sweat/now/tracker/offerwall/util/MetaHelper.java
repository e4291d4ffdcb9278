/*
 * Static helpers around the Meta offer-wall SDK. They open an advertiser detail page, drop
 * form-type advertisers when a remote switch asks for it, and build paging parameters for
 * offer-wall requests. They also recognise use-time offer types, supply a default play duration,
 * show the token-invalid dialog (keeping it in a static field), and adjust the SDK's init config.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.util;

import android.app.Activity;
import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.TokenInvalidDialog;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseSwitchHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class MetaHelper {
    /**
     * Holds the most recently shown dialog; each showTokenInvalidDialog call replaces it.
     */
    public static TokenInvalidDialog dialog;

    public static void openAdvertiserDetail(Context context, MetaAdvertiser metaAdvertiser) {
        AdvertiserDetailActivity.start(context, metaAdvertiser);
    }

    /**
     * When the switch is off, the same list object is returned unchanged. When it is on, a new
     * list is returned that keeps the order but drops form-type entries, so an empty input gives
     * an empty list.
     */
    public static List<MetaAdvertiser> filterFormAdvertisers(List<MetaAdvertiser> list) {
        if (!FirebaseSwitchHelper.getInstance().isFormOfferHidden()) {
            return list;
        }
        ArrayList arrayList = new ArrayList();
        for (MetaAdvertiser metaAdvertiser : list) {
            if (!metaAdvertiser.isFormType()) {
                arrayList.add(metaAdvertiser);
            }
        }
        return arrayList;
    }

    public static MetaOfferWallManager.RequestOfferWallParam buildOfferWallParam(String status, int offset, int count) {
        MetaOfferWallManager.RequestOfferWallParam requestOfferWallParam = new MetaOfferWallManager.RequestOfferWallParam();
        requestOfferWallParam.setStatus(status);
        requestOfferWallParam.setOffset(offset);
        requestOfferWallParam.setCount(count);
        return requestOfferWallParam;
    }

    /**
     * Comma-joined form of the two types that isUseTimeType accepts.
     */
    public static String getUseTimeTypes() {
        return "use_time,use_time_v2";
    }

    /**
     * Any value of zero or below falls back to 300000, so a duration of -1 returns 300000 and
     * 120000 returns 120000.
     */
    public static long getPlayDurationOrDefault(MetaOffer metaOffer) {
        long playDuration = metaOffer.getPlayDuration();
        return playDuration <= 0 ? 300000L : playDuration;
    }

    public static boolean isUseTimeType(String type) {
        // Matches without regard to case, so "USE_TIME_V2" also counts.
        return type.equalsIgnoreCase("use_time") || type.equalsIgnoreCase("use_time_v2");
    }

    public static void showTokenInvalidDialog(Activity activity) {
        TokenInvalidDialog tokenInvalidDialog = new TokenInvalidDialog(activity);
        dialog = tokenInvalidDialog;
        tokenInvalidDialog.show();
    }

    /**
     * Turns the flag on only when the version code recorded at first install is below 22703. For
     * example, 22600 sets it, while 22703 or higher leaves the config untouched.
     */
    public static void configureRemovePlayerDialog(Context context) {
        int initAppVerCode = PlayWellUserManager.getInstance().getInitAppVerCode(context);
        if (initAppVerCode < 22703) {
            LogUtil2.log("MetaHelper", "setShowRemovePlayerDialog");
            MetaSDK.getInstance().getInitConfig().setShowRemovePlayerDialog(true);
        }
    }

    public static void setOfferWallId3(String offerWallId) {
        MetaSDK.getInstance().getInitConfig().setOfferWallId(offerWallId);
    }
}
