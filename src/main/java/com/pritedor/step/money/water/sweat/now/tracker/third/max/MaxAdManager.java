package com.pritedor.step.money.water.sweat.now.tracker.third.max;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts AppLovin MAX once per process and keeps one rewarded ad per ad unit id, so every caller
 * of an ad unit shares its loaded ad.
 */
public class MaxAdManager {

    public static final String TAG = "MaxAdManager";
    public static volatile MaxAdManager instance;

    public Context context;
    public final Map<String, MaxRewardedAd> rewardedAds = new HashMap<>();

    public static MaxAdManager getInstance() {
        if (instance == null) {
            synchronized (MaxAdManager.class) {
                if (instance == null) {
                    instance = new MaxAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * debug turns on the SDK's verbose log. Ads can be requested before initialisation ends; MAX
     * queues them.
     */
    public void init(Context context, boolean debug) {
        this.context = context.getApplicationContext();
        // The SDK reads its key from the manifest (applovin.sdk.key); without one it cannot start,
        // and ads then fail to load.
        try {
            AppLovinSdk sdk = AppLovinSdk.getInstance(this.context);
            sdk.setMediationProvider("max");
            sdk.getSettings().setVerboseLogging(debug);
            sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    LogUtil2.info(TAG, "onSdkInitialized: " + configuration);
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public synchronized MaxRewardedAd getRewardedAd(String adUnitId) {
        MaxRewardedAd rewardedAd = rewardedAds.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            rewardedAds.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }
}
