/*
 * Opens the SDK offer wall from a guest home and waits for the discover list to fill from the test
 * server. It then starts one game from its detail page, finds it on the ongoing tab, simulates the
 * store install so that the game's next task appears, and opens the finished games page. Each wait
 * goes through OfferWallUser.until, which idles the host one step at a time up to a limit and
 * fails when the condition never holds.
 */
package com.app.meta.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.discover.DiscoverFragment;
import com.app.meta.sdk.ui.finished.FinishedAdvActivity;
import com.app.meta.sdk.ui.ongoing.OnGoingFragment;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's own offer wall as a caller opens it (MetaSDK.startOfferWall): the same games as the
 * ticket tab, the started one on its "My Games" tab, and the finished games page.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaOfferWallActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void offerWallListsTheGamesAndTheStartedOneOnGoing() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        MetaSDK.getInstance().startOfferWall(home);
        MetaOfferWallActivity wall = host.waitFor(MetaOfferWallActivity.class, 5);
        DiscoverFragment discover = OfferWallUser.fragment(wall, DiscoverFragment.class);
        // The list starts empty and fills once the server answers.
        OfferWallUser.until(host, 8, () -> discover.adapter.getItemCount() > 0);
        assertEquals(20, discover.adapter.getItemCount());
        // getItem returns Object, so the cast relies on positions 0 and 4 being advertisers.
        assertEquals("Marble Garden Match", ((MetaAdvertiser) discover.adapter.getItem(0)).getName());
        assertEquals("Lucky Reel Party", ((MetaAdvertiser) discover.adapter.getItem(4)).getName());

        // a started game moves to "My Games" with the offer to do next
        OfferWallUser.tap(OfferWallUser.gameRow(host, discover, "Word Lantern"), "Word Lantern");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        // The detail page settles before the baseline event count is read.
        host.idle(1);
        // A baseline, so the wait below detects only the event caused by Play.
        int starts = AppHost.server.eventCount("install_start");
        UserSteps.tap(detail, detail.getString(R.string.meta_sdk_adv_detail_play));
        // Play asks for confirmation, and OK goes on with the start.
        UserSteps.tap(detail, detail.getString(R.string.meta_sdk_comm_ok));
        OfferWallUser.until(host, 8, () -> AppHost.server.eventCount("install_start") > starts);
        // Switches the wall to its My Games tab.
        wall.findViewById(ViewIds.menu_accepted_task).performClick();
        host.idle(2);
        // Searched only after idling, once the tab's fragment has been added, nested fragments
        // included.
        OnGoingFragment ongoing = OfferWallUser.fragment(wall, OnGoingFragment.class);
        OfferWallUser.until(host, 8, () -> ongoing.adapter.getItemCount() > 0);
        assertEquals(1, ongoing.adapter.getItemCount());
        List<String> mine = AppHost.texts(wall);
        // The failure message shows every text that was on screen.
        assertTrue(mine.toString(), mine.containsAll(Arrays.asList("Word Lantern", "Install and open", "150")));
        // installed from the store, the install is paid: the next task is the check-in
        OfferWallUser.storeInstalled("com.example.wordlantern");
        OfferWallUser.until(host, 10, () -> AppHost.texts(wall).containsAll(Arrays.asList("Open the game 3 days", "750")));

        // the finished games page (FinishedAdvActivity.start): none finished yet
        FinishedAdvActivity.start(wall);
        FinishedAdvActivity finished = host.waitFor(FinishedAdvActivity.class, 5);
        // Waits until the page shows any text at all.
        OfferWallUser.until(host, 8, () -> !AppHost.texts(finished).isEmpty());
        // The empty-content description is the only text, so no finished game is listed.
        assertEquals(Arrays.asList(finished.getString(R.string.meta_sdk_empty_content_desc)), AppHost.texts(finished));
    }
}
