/*
 * Follows one started game from the ticket tab to its reward. The user opens Harbor Solitaire and
 * plays it, and play and install records are then planted for its package. The tab's keep-playing
 * strip then leads to the ongoing list, to the game page where the stage reward is claimed, to the
 * reward history, and to the empty finished list. The ongoing activity stays open throughout and
 * launches both the history and the finished pages, so the steps must run in this order.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.meta.sdk.ui.OfferWallUser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.MineDiscoverFragment;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallFinishActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallOngoingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A game the user started shows in the ticket tab's keep-playing strip; from there the ongoing
 * list, the game's page where its stage reward is claimed, and the history of rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class OngoingHistoryTest {

    /**
     * The package whose play and install times are recorded for Harbor Solitaire.
     */
    private static final String GAME = "com.example.harborsolitaire";

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void startedGameIsOngoingAndItsRewardInTheHistory() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        MineDiscoverFragment tab = OfferWallUser.fragment(home, MineDiscoverFragment.class);
        OfferWallUser.tap(OfferWallUser.gameRow(host, tab, "Harbor Solitaire"), "Harbor Solitaire");
        AdvertiserDetailActivity first = host.waitFor(AdvertiserDetailActivity.class, 5);
        host.idle(2);
        // Marks when the game page opened; the wait further down is measured from this time.
        long opened = System.currentTimeMillis();
        UserSteps.tap(first, first.getString(R.string.meta_sdk_adv_detail_play));
        UserSteps.tap(first, first.getString(R.string.meta_sdk_comm_ok));
        // Waits for the attribution hit for the game's offer id before any play time is recorded.
        OfferWallUser.until(host, 5, () -> AppHost.server.trackingHits("attribution/20103") > 0);
        long now = System.currentTimeMillis();
        // Sixteen minutes of play ending a second ago, after an install seventeen minutes ago, so
        // the install comes before the play.
        OfferWallUser.played(GAME, now - 16 * 60000, now - 1000);
        OfferWallUser.storeInstalled(GAME, now - 17 * 60000);
        host.idle(3);

        // back on the ticket tab: the keep-playing strip, its "more" opens the ongoing list
        OfferWallUser.leaveAndReturn(host, home);
        tab.refreshLayout.autoRefresh();
        host.idle(3);
        // Finds the strip by where its section object sits in the adapter's list, and scrolls that
        // row into view.
        View strip = OfferWallUser.row(host, tab.recyclerView, tab.adapter.getDataList().indexOf(tab.advertiserSection));
        assertTrue(AppHost.texts(home).contains("Keep playing"));
        strip.findViewById(R.id.my_app_4).performClick();
        OfferWallOngoingActivity ongoing = host.waitFor(OfferWallOngoingActivity.class, 5);
        OfferWallUser.until(host, 5, () -> AppHost.texts(ongoing).contains("Harbor Solitaire"));
        List<String> card = AppHost.texts(ongoing);
        // The card lists the task, its 15-minute stage and the 400-coin reward.
        assertTrue(card.toString(), card.containsAll(Arrays.asList("Play 1 hour", "0/15 min", "400")));

        // the card's game page: the played time is counted, the stage reward claimed
        OfferWallUser.sleep(Math.max(0, 15500 - (System.currentTimeMillis() - opened)));
        ongoing.findViewById(R.id.offer_wall_card_detail).performClick();
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        String claim = detail.getString(R.string.meta_sdk_comm_claim);
        // The claim button is given up to 20 s to appear.
        OfferWallUser.until(host, 20, () -> AppHost.texts(detail).contains(claim));
        UserSteps.tap(detail, claim);
        host.idle(4);

        // the history lists the reward; the finish card opens the finished games (none yet)
        ongoing.findViewById(R.id.offer_wall_history).performClick();
        OfferWallHistoryActivity history = host.waitFor(OfferWallHistoryActivity.class, 5);
        OfferWallUser.until(host, 8, () -> history.adapter.getItemCount() == 1);
        host.idle(1);
        List<String> record = AppHost.texts(history);
        assertTrue(record.toString(), record.containsAll(Arrays.asList("Harbor Solitaire", "Play 1 hour", "+400")));
        // Row 1 of the ongoing list is the finish card.
        OfferWallUser.row(host, ongoing.recyclerView, 1).performClick();
        OfferWallFinishActivity finished = host.waitFor(OfferWallFinishActivity.class, 5);
        host.idle(3);
        // No game is finished yet, so the empty view shows.
        assertEquals(View.VISIBLE, finished.emptyView.getVisibility());
    }

}
