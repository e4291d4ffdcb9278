/*
 * Maps AppLovin MAX ad callbacks onto the app's own ad model. A MaxAd's network name is matched to
 * a Network constant, and that result decides which placement string goes into a
 * SecondaryLineItem, together with a revenue value scaled by 1000. getAdFormatType separately
 * folds MAX format labels into four integer buckets, or -1 when no bucket matches.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.max.notaurusx.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.pritedor.step.money.water.sweat.now.tracker.third.max.notaurusx.common.Network;
import com.pritedor.step.money.water.sweat.now.tracker.third.max.notaurusx.common.SecondaryLineItem;

public class MaxNetworkHelper {

    /**
     * Matches on exact, case-sensitive strings, so a name spelled differently from these cases,
     * such as "admob", falls through to UNKNOWN. A null name makes the String switch throw
     * NullPointerException.
     */
    public static Network networkFromName(String networkName) {
        switch (networkName) {
            case "Google AdMob":
                return Network.ADMOB;
            case "Facebook":
                return Network.FACEBOOK;
            case "Google Ad Manager":
                return Network.DFP;
            case "AppLovin":
                return Network.APPLOVIN;
            case "APPLOVIN_EXCHANGE":
                return Network.APPLOVIN_EXCHANGE;
            case "Unity Ads":
                return Network.UNITY;
            case "IronSource":
                return Network.IRON_SOURCE;
            case "Vungle":
                return Network.VUNGLE;
            case "Maio":
                return Network.MAIO;
            case "Chartboost":
                return Network.CHARTBOOST;
            case "MoPub":
                return Network.MOPUB;
            case "InMobi":
                return Network.INMOBI;
            case "TapJoy":
                return Network.TAPJOY;
            case "Fyber":
                return Network.FYBER;
            case "AdColony":
                return Network.ADCOLONY;
            case "Pangle":
                return Network.PANGLE;
            case "Nend":
                return Network.NEND;
            case "Mintegral":
                return Network.MINTEGRAL;
            default:
                return Network.UNKNOWN;
        }
    }

    public static SecondaryLineItem createSecondaryLineItem(String logTag, MaxAd maxAd) {
        final Network network = networkFromName(maxAd.getNetworkName());
        // For AppLovin's own demand (APPLOVIN and APPLOVIN_EXCHANGE) the ad unit id is used as the
        // placement. Every other network contributes its network-side placement id.
        final String placementFromAd = (network == Network.APPLOVIN || network == Network.APPLOVIN_EXCHANGE) ? maxAd.getAdUnitId() : maxAd.getNetworkPlacement();
        // Scales revenue by 1000, so 0.0025 becomes 2.5. Zero or negative revenue is stored as 0
        // rather than scaled.
        final double priceFromAd = maxAd.getRevenue() > 0 ? maxAd.getRevenue() * 1000 : 0;
        final SecondaryLineItem item = SecondaryLineItem
                .builder()
                .setNetwork(network)
                .setPlacement(placementFromAd)
                .setRevenue(priceFromAd)
                .build();
        Log.d(logTag, "generateSecondaryLineItem: " + item);
        return item;
    }

    // 1 = banner, 2 = interstitial, 3 = native, 4 = rewarded, -1 = unknown
    public static int getAdFormatType(MaxAd maxAd) {
        // Comparisons go through format labels rather than object identity. For example, an MREC
        // ad lands in bucket 1 with banners, and a rewarded interstitial lands in bucket 4 with
        // rewarded ads.
        final String adFormatLabel = maxAd.getFormat().getLabel();
        if (MaxAdFormat.BANNER.getLabel().equals(adFormatLabel)
                || MaxAdFormat.MREC.getLabel().equals(adFormatLabel)
                || MaxAdFormat.LEADER.getLabel().equals(adFormatLabel)) {
            return 1;
        } else if (adFormatLabel.equals(MaxAdFormat.INTERSTITIAL.getLabel())) {
            return 2;
        } else if (MaxAdFormat.NATIVE.getLabel().equals(adFormatLabel)) {
            return 3;
        } else if (MaxAdFormat.REWARDED.getLabel().equals(adFormatLabel)
                || MaxAdFormat.REWARDED_INTERSTITIAL.getLabel().equals(adFormatLabel)) {
            return 4;
        } else {
            return -1;
        }
    }
}
