/*
 * Lazily made singleton that sets up the offer-wall SDK and forwards requests to it. init2 fills
 * an init config and starts the SDK, and isInitialized asks the SDK whether that has happened. The
 * config takes the user id, media source, remote-config values, an asset-to-icon map, invite
 * settings and the server URL property. The other methods pass straight to the SDK's offer-wall
 * manager. requestOfferWall2 also reports a request event before the call, then a success or error
 * event from the listener.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.invite.InviteConfig;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.event.OfferEventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.ConfigSwitchHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.EnableSwitchHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.LinkedHashMap;

public class OfferWallManager {
    public static volatile OfferWallManager instance;
    /** System property with the base URL of the offer-wall, PlayWell and RichOX servers; unset, the SDKs' own hosts stand. */
    public static final String SERVER_URL_PROPERTY = "app.server.url";
    public final String tag = "OfferWallManager";


    public OfferWallManager() {
    }

    /**
     * Double-checked creation; the volatile field makes the new object visible to threads that
     * skip the lock.
     */
    public static OfferWallManager getInstance() {
        if (instance == null) {
            synchronized (OfferWallManager.class) {
                if (instance == null) {
                    instance = new OfferWallManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return MetaSDK.getInstance().hasInit();
    }

    public void init2(Context context, String appId, String positionId, boolean isDebugMode) {
        MetaSDK.InitConfig config = new MetaSDK.InitConfig();
        config.setAppId(appId);
        config.setOfferWallId(positionId);
        config.setPartnerUserId(RichOXManager.getInstance().getUserId(context));
        config.setMediaSource(CacheManager2.instance.getAfMediaSource(context));
        config.setShowAdvertiserDetailAdTag(ConfigSwitchHelper.getInstance().isEnabled());
        config.setOfferWallStyleCheckVersion(22607);
        config.setTimeCheatConfig(RemoteConfigHelper.getInstance().getTimeCheatConfig());
        config.setRedirectConfig(RemoteConfigHelper.getInstance().getRedirectConfig());
        // LinkedHashMap keeps insertion order, so the SDK receives diamond, ticket and coin in
        // that order, each with its drawable resource.
        LinkedHashMap<String, Integer> assetInfo = new LinkedHashMap<>();
        assetInfo.put("diamond", R.drawable.ic_diamond);
        assetInfo.put("ticket", R.drawable.ic_f_ticket);
        assetInfo.put("coin", R.drawable.ic_f_coins);
        config.setExchangeAssetInfo(assetInfo);

        config.setDebugMode(false);

        // Read here to feed the log line below.
        boolean enable = isAttributionEnabled(context);
        InviteConfig inviteConfig = new InviteConfig();
        inviteConfig.setShareUrl("https://us.rewards.example/invite/");
        config.setInviteConfig(inviteConfig);
        config.setEnableAdvertiserDetailFeedback(true);
        // The offer-wall server and the PlayWell server are given the same property value.
        config.setServerUrl(System.getProperty(SERVER_URL_PROPERTY));
        config.setPlayWellServerUrl(System.getProperty(SERVER_URL_PROPERTY));
        LogUtil2.log(tag, "offer wall attribution enable : " + enable);
        MetaSDK.getInstance().init(context, config);
    }


    /**
     * Pass-through to the SDK manager; no state is kept here.
     */
    public void reportAdvertiserShow2(Context context, MetaAdvertiser advertiser) {
        MetaOfferWallManager.getInstance().reportAdvertiserShow(context, advertiser);
    }

    public void requestKeepPlaying2(Context context, MetaOfferWallManager.RequestOfferWallParam param, MetaOfferWallManager.RequestOfferWallListener listener) {
        MetaOfferWallManager.getInstance().requestKeepPlaying(context, param, listener);
    }

    /**
     * page and freeCoins2 go to the SDK unchanged, and every event this method reports is tagged
     * "init".
     */
    public void requestOfferWall2(Context context, String position, int page, int freeCoins2, OfferWallCallback<MetaOfferWall> callback) {
        OfferEventReporter.reportOfferWallRequest2(context, "init");
        MetaOfferWallManager.getInstance().requestOfferWall(context, position, page, freeCoins2, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onSuccess(MetaOfferWall metaOfferWall) {
                if (callback != null) {
                    callback.onSuccess(metaOfferWall);
                }
                // Reported after the callback returns, with the wall's count; if the callback
                // throws, this report is skipped.
                OfferEventReporter.reportOfferWallRequestSuccess2(context, metaOfferWall.getCount(), "init");
            }

            @Override
            public void onFail(int code, String msg) {
                // The error event is sent only inside this null check, so a call with no callback
                // reports the request but no error.
                if (callback != null) {
                    callback.onFailed(code, msg);
                    OfferEventReporter.reportOfferWallRequestError2(context, code, msg, "init");
                }
            }
        });
    }

    /**
     * Returns false when the remote enable switch is off and true otherwise; the local variable
     * holds only the false result.
     */
    public boolean isAttributionEnabled(Context context) {
        boolean enable = false;
        if (!EnableSwitchHelper.getInstance().isEnabled()) {
            return enable;
        }
        return true;
    }

}
