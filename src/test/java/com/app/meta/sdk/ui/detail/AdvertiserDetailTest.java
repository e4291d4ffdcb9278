package com.app.meta.sdk.ui.detail;

import static com.app.meta.sdk.ui.OfferWallUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pritedor.record.reward.tracker.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.meta.installprogress.InstallingProgressActivity;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.app.meta.sdk.ui.OfferWallUser;
import com.app.meta.sdk.ui.discover.DiscoverFragment;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A game's detail page as a new user reaches it from the ticket tab: start (the click URL's
 * redirects to the store), the install, play time from the phone's usage stats, and the rewards
 * the server credits.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserDetailTest {

    private static final String GAME = "com.example.luckyreel";

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void installAndPlayTimeEarnTheGamesRewards() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = OfferWallUser.home(host);
        DiscoverFragment discover = OfferWallUser.fragment(home, DiscoverFragment.class);
        int row = position(discover, "Lucky Reel Party");
        tap(OfferWallUser.row(host, discover.recyclerView, row), "Lucky Reel Party");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        host.idle(2);
        long opened = System.currentTimeMillis();

        // Play Now: the start tip once, then the click URL is followed through the tracker's
        // redirects to the store page of the game
        tap(detail, detail.getString(R.string.meta_sdk_adv_detail_play));
        tap(detail, detail.getString(R.string.meta_sdk_comm_ok));
        host.idle(4);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=" + GAME + "&referrer="));
        assertEquals(1, AppHost.server.trackingHits("redirect/20105"));
        assertEquals(1, AppHost.server.trackingHits("attribution/20105"));

        // the store installs it: the installing page shows the progress, the install closes it
        // and opens the game
        OfferWallUser.storeInstalling(GAME, 0.42f);
        InstallingProgressActivity installing = host.waitFor(InstallingProgressActivity.class, 10);
        host.idle(8);
        assertTrue(AppHost.texts(installing).toString(), AppHost.texts(installing).contains("Installing 42%"));
        long now = System.currentTimeMillis();
        OfferWallUser.played(GAME, now - 11 * 60000, now - 1000);
        OfferWallUser.storeInstalled(GAME);
        host.idle(4);
        assertTrue(installing.isFinishing());
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GAME, game.getPackage());

        // back from the game: the played time is reported, the stage is done, its reward claimed
        OfferWallUser.sleep(Math.max(0, 15500 - (System.currentTimeMillis() - opened)));
        OfferWallUser.leaveAndReturn(host, detail);
        host.idle(20);
        System.out.println(AppHost.texts(detail));
        tap(detail, detail.getString(R.string.meta_sdk_comm_claim));
        host.idle(12);
        System.out.println(AppHost.texts(detail));
        assertEquals(10.0, asset("ticket"), 0.001);
        assertEquals(100.0, asset("coin"), 0.001);
    }

    static int position(DiscoverFragment discover, String name) {
        for (int i = 0; i < discover.adapter.getItemCount(); i++) {
            Object item = discover.adapter.getItem(i);
            if (item instanceof MetaAdvertiser && name.equals(((MetaAdvertiser) item).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    static double asset(String name) {
        List<AssetStock> assets = RichOXManager.getInstance().getAssetStocks().getValue();
        for (AssetStock asset : assets) {
            if (asset.mAssetName.equals(name)) {
                return asset.mAssetAmount;
            }
        }
        return -1;
    }
}
