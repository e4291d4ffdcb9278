package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.OfferWallUser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.DiscoverTitleItem;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.SurveyItem;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.TicketItem;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.VipPrivilegeItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ticket tab as a new user sees it: the ticket row and title above the server's offer list,
 * impressions and clicks reported, refresh and load-more.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void ticketTabListsTheServersGames() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        OfferWallUser.windowShown(home);
        MineDiscoverFragment tab = OfferWallUser.fragment(home, MineDiscoverFragment.class);
        List<Object> rows = tab.adapter.getDataList();
        // the ticket row, the day's check-in, the VIP banner and the title above the games
        assertEquals(Arrays.asList(TicketItem.class, SurveyItem.class, VipPrivilegeItem.class, DiscoverTitleItem.class),
                Arrays.asList(rows.get(0).getClass(), rows.get(1).getClass(), rows.get(2).getClass(), rows.get(3).getClass()));
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).containsAll(Arrays.asList("My tickets", "Discover games")));

        // every game scrolled into view once: its name and coins (the install offer's excluded),
        // one impression each, reported in one batch of advertiser_show events
        List<String> seen = new ArrayList<>();
        int shows = AppHost.server.eventCount("advertiser_show");
        for (int i = 4; i < rows.size(); i++) {
            OfferWallUser.row(host, tab.recyclerView, i);
            seen.addAll(AppHost.texts(home));
        }
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Marble Garden Match", "2,400", "Word Lantern", "780",
                "Harbor Solitaire", "1,600", "Pocket Bakery Tycoon", "3,200", "Lucky Reel Party", "20")));
        OfferWallUser.until(host, 10, () -> AppHost.server.eventCount("advertiser_show") == shows + 20
                && AppHost.server.trackingHits("impression/20215") == 1);
        for (long id = 20101; id <= 20105; id++) {
            assertEquals(1, AppHost.server.trackingHits("impression/" + id));
        }

        // load more: the server has no further page, the list stays; a pull refreshes it
        tab.refreshLayout.autoLoadMore();
        host.idle(2);
        assertEquals(24, tab.adapter.getItemCount());
        assertEquals(20, tab.viewModel.offset);

        // a tap opens the game's page; the list click is tracked
        OfferWallUser.tap(OfferWallUser.gameRow(host, tab, "Marble Garden Match"), "Marble Garden Match");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        OfferWallUser.until(host, 8, () -> AppHost.server.trackingHits("list_click/20101") == 1
                && AppHost.server.trackingHits("detail_impression/20101") == 1);
    }
}
