package com.pritedor.step.money.water.sweat.now.tracker.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.third.max.MaxAdManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.max.MaxRewardedAd;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/**
 * The watch-video row over the served AppLovin SDK. No ad loads here, so the app's own
 * timeout runs and pays nothing; the rewarded path is reached by AppLovin's listener calls on the
 * app's ad (MaxRewardedAdListener), as the SDK makes them for a loaded and shown ad.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTaskTest {

    static final int PANEL = R.id.earn_coin_status_panel;

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void noAdTimesOutAndAShownAdPays() {
        CoinTab tab = new CoinTab();
        View video = tab.row(R.id.daily_task_view, "Watch a video");
        MaxRewardedAd ad = MaxAdManager.getInstance().getRewardedAd("YOUR_AD_UNIT_ID");

        // No ad within 10 s: the app's timeout, no reward.
        tab.tap(video, PANEL, 11);
        assertEquals("Network error. Please try again.", CoinTab.toast());
        assertEquals(0, tab.coins(), 0);
        assertTrue(CoinTab.shows(video, R.id.earn_coin_status_reward));

        // AppLovin reports a failed load: "not ready", and no timeout afterwards.
        ShadowToast.reset();
        tab.tap(video, PANEL, 1);
        ad.onAdLoadFailed("YOUR_AD_UNIT_ID", sdkObject(MaxError.class));
        tab.host.idle(11);
        assertEquals("The video is not ready yet. Please try again later.", CoinTab.toast());
        assertEquals(1, ShadowToast.shownToastCount());

        // A loaded ad the user closes before it is displayed pays nothing.
        MaxAd maxAd = sdkObject(MaxAd.class);
        tab.tap(video, PANEL, 1);
        ad.onAdLoaded(maxAd);
        ad.onAdHidden(maxAd);
        tab.host.idle(3);
        assertEquals(0, tab.coins(), 0);
        assertEquals("Watch a video (0/5)", CoinTab.title(video));

        // Loaded, displayed, watched, closed: the mission pays 200 + 0..199, then the cooldown.
        ShadowToast.reset();
        tab.tap(video, PANEL, 1);
        ad.onAdLoaded(maxAd);
        ad.onAdDisplayed(maxAd);
        ad.onUserRewarded(maxAd, null);
        ad.onAdHidden(maxAd);
        tab.host.idle(3);
        int reward = CoinTab.closeRewardDialog()[0];
        assertTrue("reward " + reward, reward >= 200 && reward <= 399);
        assertEquals(reward, tab.coins(), 0);
        assertEquals("Watch a video (1/5)", CoinTab.title(video));
        assertTrue(CoinTab.shows(video, R.id.earn_coin_status_ongoing));
        tab.host.idle(10);
        assertEquals(0, ShadowToast.shownToastCount());

        // The cooldown is the server's: a device that lost its record still waits, no ad asked.
        TimedTaskTest.forget(tab, 5);
        assertEquals("Watch a video (0/5)", CoinTab.title(video));
        tab.tap(video, PANEL, 3);
        assertEquals("The task is in progress.", CoinTab.toast());
        assertEquals("Watch a video (1/5)", CoinTab.title(video));
        assertEquals(reward, tab.coins(), 0);
    }

    /** An object of the SDK's interface, as AppLovin hands them to its listeners. */
    static <T> T sdkObject(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) ->
                method.getReturnType() == String.class ? "AppLovin"
                        : method.getReturnType() == double.class ? 0.0
                        : method.getReturnType() == int.class ? -1
                        : method.getReturnType() == long.class ? 0L
                        : method.getReturnType() == boolean.class ? false : null));
    }
}
