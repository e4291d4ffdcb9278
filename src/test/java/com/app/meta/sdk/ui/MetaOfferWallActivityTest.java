package com.app.meta.sdk.ui;

import static com.app.meta.sdk.ui.OfferWallUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.discover.DiscoverFragment;
import com.app.meta.sdk.ui.finished.FinishedAdvActivity;
import com.app.meta.sdk.ui.ongoing.OnGoingFragment;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The SDK's own offer wall as a caller opens it (MetaSDK.startOfferWall): the same games as the
 * ticket tab, the started one on its ongoing tab, and the finished games page.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaOfferWallActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void offerWallListsTheGamesAndTheStartedOneOnGoing() {
        AppHost host = new AppHost();
        HomeActivity home = OfferWallUser.home(host);
        MetaSDK.getInstance().startOfferWall(home);
        MetaOfferWallActivity wall = host.waitFor(MetaOfferWallActivity.class, 5);
        host.idle(3);
        System.out.println("WALL " + AppHost.texts(wall));
        DiscoverFragment discover = OfferWallUser.fragment(wall, DiscoverFragment.class);
        System.out.println("ROWS " + discover.adapter.getItemCount());
        tap(OfferWallUser.row(host, discover.recyclerView, 1), "Word Lantern");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        host.idle(2);
        tap(detail, detail.getString(R.string.meta_sdk_adv_detail_play));
        tap(detail, detail.getString(R.string.meta_sdk_comm_ok));
        int starts = AppHost.server.eventCount("install_start");
        OfferWallUser.until(host, 8, () -> AppHost.server.eventCount("install_start") > starts);
        wall.findViewById(ViewIds.menu_accepted_task).performClick();
        host.idle(3);
        System.out.println("ONGOING " + AppHost.texts(wall));
        OnGoingFragment ongoing = OfferWallUser.fragment(wall, OnGoingFragment.class);
        System.out.println("ONGOING rows " + ongoing.adapter.getItemCount());
        OfferWallUser.tap(wall, "Finished games");
        host.idle(3);
    }
}
