package com.pritedor.step.money.water.sweat.now.tracker.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The daily offer-task row. Its progress is the offers the user completed today on the
 * offer wall (install and sign-in offers not counted); a claim runs the task's mission for its
 * coins, once per completed offer, recorded in RichOX user data daily_offer_tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyOfferTaskTest {

    static final int PANEL = R.id.earn_coin_task_status_panel;

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void aCompletedOfferIsClaimedOnce() {
        CoinTab tab = new CoinTab();
        // Nothing done yet: "Go" leads to the offer wall (the ticket tab).
        View row = tab.row(R.id.daily_offer_task_view, null);
        assertTrue(CoinTab.shows(row, R.id.earn_coin_status_go));
        tab.tap(row, PANEL, 2);
        assertEquals(R.id.navigation_ticket, tab.home.navController.getCurrentDestination().getId());

        // On the offer wall the user installs a game and activates it; the SDK reports both
        // offers done and the user takes their rewards. The app then refreshes its offers.
        Context context = tab.home.getApplicationContext();
        OfferWallManagerImpl sdk = OfferWallManagerImpl.getInstance();
        long[][] offers = {{301011, 0}, {301012, 1}};
        for (long[] offer : offers) {
            sdk.reportOfferFinish(context, "36K6M9", 20101, offer[0], offer[1] == 0 ? "install" : "activate", "");
            tab.host.idle(8);
            sdk.receiveOfferReward(context, "36K6M9", offer[0], null);
            tab.host.idle(2);
        }
        AppHost.click(tab.home, R.id.menu_coin);
        OfferWallManager2.getInstance().refreshOffers(context);
        tab.host.idle(2);
        double coins = tab.coins();

        // One offer counts (the install does not): claim its 300 coins.
        row = tab.row(R.id.daily_offer_task_view, null);
        assertEquals("Finish an offer task (1/3)", CoinTab.title(row));
        assertTrue(CoinTab.shows(row, R.id.earn_coin_status_reward));
        tab.tap(row, PANEL, 4);
        assertEquals(300, CoinTab.closeRewardDialog()[0]);
        assertEquals(coins + 300, tab.coins(), 0);
        assertTrue(CoinTab.shows(row, R.id.earn_coin_status_go));
        assertTrue(userData(tab, "daily_offer_tasks").contains("\"id_list\":[\"301012\"]"));

        // A device that lost its count offers the claim again; the server's record refuses it.
        TimedTaskTest.forget(tab, 9);
        OfferWallManager2.getInstance().refreshOffers(context);
        tab.host.idle(4);
        assertTrue(CoinTab.shows(row, R.id.earn_coin_status_reward));
        tab.tap(row, PANEL, 3);
        assertEquals("Already rewarded", CoinTab.toast());
        assertTrue(CoinTab.shows(row, R.id.earn_coin_status_go));
        assertEquals(coins + 300, tab.coins(), 0);
    }

    static String userData(CoinTab tab, String key) {
        AtomicReference<String> value = new AtomicReference<>();
        RichOXManager.getInstance().getUserData(key, new RichoxCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                value.set(data.getValue());
            }

            @Override
            public void onFailed(int code, String message) {
                value.set("failed " + code);
            }
        });
        tab.host.idle(2);
        return value.get();
    }
}
