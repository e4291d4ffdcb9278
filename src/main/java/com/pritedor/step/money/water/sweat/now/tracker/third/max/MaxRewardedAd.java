package com.pritedor.step.money.water.sweat.now.tracker.third.max;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.taichi.TaiChiHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.max.notaurusx.max.MaxNetworkHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

/**
 * One MAX rewarded ad unit. The MAX ad is created on the first load, with the activity at hand,
 * and reloaded after each show. Load results go to the load listener set at that time, show
 * results to the listener given to showAd; paid revenue goes to TaiChiHelper.
 */
public class MaxRewardedAd implements MaxRewardedAdListener, MaxAdRevenueListener {

    public static final String TAG = "MaxRewardedAd";

    public interface MaxAdLoadListener {
        void onAdLoaded(MaxAd ad);

        void onAdLoadFailed(MaxError error);
    }

    public interface MaxAdShowListener {
        void onAdDisplayed(MaxAd ad);

        void onAdHidden(MaxAd ad);
    }

    public final String adUnitId;
    public com.applovin.mediation.ads.MaxRewardedAd rewardedAd;
    public MaxAdLoadListener loadListener;
    public MaxAdShowListener showListener;
    public Context context;

    public MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * MAX needs an activity: the given context when it is one, else the current activity. With
     * neither, nothing is requested and the load listener is told of the failure.
     */
    public void load(Context context) {
        this.context = context.getApplicationContext();
        if (rewardedAd == null) {
            Activity activity = context instanceof Activity ? (Activity) context : AppContext.getCurrentActivity();
            if (activity == null) {
                LogUtil2.warn(TAG, "load: no activity");
                if (loadListener != null) {
                    loadListener.onAdLoadFailed(null);
                }
                return;
            }
            try {
                rewardedAd = com.applovin.mediation.ads.MaxRewardedAd.getInstance(adUnitId, activity);
            } catch (Exception | Error e) {
                // No usable SDK (no key): the load fails.
                e.printStackTrace();
                if (loadListener != null) {
                    loadListener.onAdLoadFailed(null);
                }
                return;
            }
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(this);
        }
        rewardedAd.loadAd();
    }

    public void setLoadListener(MaxAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * An ad that is not ready is reported as hidden without being displayed.
     */
    public void showAd(MaxAdShowListener showListener) {
        this.showListener = showListener;
        if (isReady()) {
            rewardedAd.showAd();
        } else if (showListener != null) {
            showListener.onAdHidden(null);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LogUtil2.info(TAG, "onAdLoaded: " + ad.getNetworkName());
        if (loadListener != null) {
            loadListener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogUtil2.warn(TAG, "onAdLoadFailed: " + adUnitId + ", " + error);
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (showListener != null) {
            showListener.onAdDisplayed(ad);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        MaxAdShowListener listener = showListener;
        showListener = null;
        if (listener != null) {
            listener.onAdHidden(ad);
        }
        // The next show needs a new ad.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        LogUtil2.warn(TAG, "onAdDisplayFailed: " + error);
        MaxAdShowListener listener = showListener;
        showListener = null;
        if (listener != null) {
            listener.onAdHidden(ad);
        }
        rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        MaxNetworkHelper.createSecondaryLineItem(TAG, ad);
        if (context != null) {
            TaiChiHelper.instance.reportRevenueWithinPeriod(context, ad.getRevenue());
        }
    }
}
